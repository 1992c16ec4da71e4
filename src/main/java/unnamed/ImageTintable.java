/*
 * Declares getters and setters for a view's image tint list and tint mode.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public interface ImageTintable {
    void setSupportImageTintList(ColorStateList tintList);

    ColorStateList getSupportImageTintList();

    void setSupportImageTintMode(PorterDuff.Mode tintMode);

    PorterDuff.Mode getSupportImageTintMode();
}
