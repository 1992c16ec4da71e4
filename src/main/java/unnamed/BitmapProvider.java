package unnamed;

import android.graphics.Bitmap;

/**
 * Carries a bitmap from one screen to the next as a sticky event.
 */
public class BitmapProvider {
    /**
     * Null until setBitmap is called.
     */
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        // Only the reference is stored; the bitmap itself is not copied.
        this.bitmap = bitmap;
    }
}
