/*
 * Points the shapes panel at the bundled borders: its frame images are read from
 * assets/frames/borders, by the file names listed in Constants.borderNames.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The borders frame panel: the shapes panel listing frames/borders.
 */
public abstract class BorderPanel extends ShapePanel {

    public BorderPanel(Context context, AttributeSet attrs, int size) {
        super(context, attrs, size);
    }

    @Override
    public String getFramesFolder() {
        return "frames/borders";
    }

    @Override
    public String[] getFrameFiles() {
        return Constants.borderNames;
    }
}
