package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.syneno.signaturecreator.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Lists the images bundled in assets/emoji; the chosen one is decoded and handed over as a
 * Bitmap. StickerPanel lists assets/stickers the same way.
 */
public abstract class EmojiPanel extends RelativeLayout {
    public Context context;
    public String[] names;

    /**
     * names are the files to list; null lists every file in the panel's asset folder.
     */
    public EmojiPanel(Context context, AttributeSet attrs, String[] names) {
        super(context, attrs);
        this.context = context;
        // Inflated into this panel, so the layout's own size applies.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_emoji_list, this);
        view.findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose();
            }
        });
        if (names == null) {
            try {
                names = context.getAssets().list(getFolder());
            } catch (IOException e) {
                // A folder that cannot be read lists nothing instead of failing.
                names = new String[0];
            }
        }
        // Stored after it is resolved, so the click handlers index the same array that was listed.
        this.names = names;
        LinearLayout list = (LinearLayout) view.findViewById(R.id.ll_emoji_list);
        for (int i = 0; i < names.length; i++) {
            // Inflated with no parent, so the layout's own width and height are not applied.
            View item = LayoutInflater.from(context).inflate(R.layout.item_imoji_list, null);
            ImageView imageView = (ImageView) item.findViewById(R.id.iv_emoji);
            Picasso.get().load("file:///android_asset/" + getFolder() + "/" + names[i]).fit().centerInside().into(imageView);
            // The tag carries the index the click handler uses to find the name.
            item.setTag(i);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Decodes on the main thread at click time; a listed name that cannot be
                    // opened throws.
                    onItemSelected(loadBitmap(EmojiPanel.this.names[(Integer) v.getTag()]));
                }
            });
            list.addView(item);
        }
    }

    /**
     * Called from the constructor, before subclass fields are set, so an override must not rely on
     * them. It is used for both listing and loading.
     */
    public String getFolder() {
        return "emoji";
    }

    /**
     * Decodes one of the listed images.
     */
    public Bitmap loadBitmap(String name) {
        try (InputStream in = context.getAssets().open(getFolder() + "/" + name)) {
            // decodeStream gives null for data it cannot decode.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public abstract void onItemSelected(Bitmap bitmap);

    public abstract void onClose();
}
