/*
 * Specialises the frame panel for shapes. It takes frame images from the "frames/shapes" asset
 * folder, named by Constants.shapeNames, and turns the base layout's padding row into a visible
 * frame-width slider. Slider moves reach subclasses through onFrameWidthChanged. setDetails keeps
 * the slider in step with the FrameOption being shown.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.syneno.signaturecreator.R;

/**
 * The shapes frame panel: FrameShapeView listing frames/shapes, with its frame width control shown.
 * The frame width goes from 0 to size.
 */
public abstract class ShapePanel extends FrameShapeView {
    public SeekBar frameWidthSeekBar;

    public ShapePanel(Context context, AttributeSet attrs, int size) {
        super(context, attrs);
        // The width slider is the base layout's padding bar (sb_padding); its range 0..size is set
        // only here, from the constructor argument.
        frameWidthSeekBar = (SeekBar) paddingLayout.findViewById(R.id.sb_padding);
        frameWidthSeekBar.setMax(size);
        frameWidthSeekBar.setOnSeekBarChangeListener(this);
        paddingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public String getFramesFolder() {
        return "frames/shapes";
    }

    @Override
    public String[] getFrameFiles() {
        return Constants.shapeNames;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        // The base listener also serves the panel's other seek bars, such as opacity, so only
        // sb_padding moves are passed on as a frame width.
        if (seekBar.getId() == R.id.sb_padding) {
            onFrameWidthChanged(progress);
        }
    }

    @Override
    public void setDetails(FrameOption frameOption) {
        super.setDetails(frameOption);
        if (frameOption != null) {
            frameWidthSeekBar.setEnabled(frameOption.isEnabled());
            // For a disabled frame the slider is greyed out and keeps its last position rather
            // than jumping to the stored width.
            if (frameOption.isEnabled()) {
                frameWidthSeekBar.setProgress(frameOption.getFrameWidth());
            }
        }
    }

    public abstract void onFrameWidthChanged(int frameWidth);
}
