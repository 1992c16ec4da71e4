package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.FileNotFoundException;

/**
 * Lets the user choose an image from the gallery apps and decodes the choice, scaled down toward
 * the given size.
 */
public class ImagePicker {
    private final Activity activity;
    private final String title;
    /**
     * Target size handed to decodeScaledUri.
     */
    private final int size;

    public ImagePicker(Activity activity, String title, int size) {
        this.activity = activity;
        this.title = title;
        this.size = size;
    }

    /** The pick comes back to the activity's onActivityResult under requestCode. */
    public void pick(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // A chooser titled with title, so the user picks the app each time.
        activity.startActivityForResult(Intent.createChooser(intent, title), requestCode);
    }

    /** The picked image, or null when it cannot be read. */
    public Bitmap getBitmap(int requestCode, int resultCode, Intent data) {
        try {
            // requestCode and resultCode are not read; data must carry the picked image's Uri.
            return ImageTemplateUtils.decodeScaledUri(activity, data.getData(), size);
        } catch (FileNotFoundException e) {
            // An unreadable Uri gives null rather than an exception.
            return null;
        }
    }
}
