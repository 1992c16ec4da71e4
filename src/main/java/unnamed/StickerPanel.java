package unnamed;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Lists the images bundled in assets/stickers, as EmojiPanel does for assets/emoji.
 */
public abstract class StickerPanel extends EmojiPanel {

    public StickerPanel(Context context, AttributeSet attrs, String[] names) {
        super(context, attrs, names);
    }

    @Override
    public String getFolder() {
        // The asset folder the inherited EmojiPanel listing reads from.
        return "stickers";
    }
}
