/* Stand-in for the QuadFlask colour picker's ColorPickerClickListener: the ok button's listener. */
package unnamed;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
