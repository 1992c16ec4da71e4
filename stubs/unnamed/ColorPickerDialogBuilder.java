/*
 * Stand-in for the QuadFlask colour picker's ColorPickerDialogBuilder: a dialog holding the colour
 * wheel and a brightness slider; ok hands the chosen colour to the listener.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class ColorPickerDialogBuilder {
    private final AlertDialog.Builder builder;
    private final ColorPickerView pickerView;
    private final SeekBar lightnessSlider;

    private ColorPickerDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
        pickerView = new ColorPickerView(context);
        lightnessSlider = new SeekBar(context);
        lightnessSlider.setMax(100);
        lightnessSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    pickerView.setValue(progress / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, 0);
        layout.addView(pickerView);
        layout.addView(lightnessSlider);
        builder.setView(layout);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int color) {
        pickerView.setColor(color);
        lightnessSlider.setProgress(Math.round(pickerView.getValue() * 100));
        return this;
    }

    /** The one wheel drawn here is the flower of dots. */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE type) {
        // The argument is ignored in this stub, unlike the library, whose wheel types also include
        // a plain circle wheel.
        return this;
    }

    /** The number of rings of dots from the centre out. */
    public ColorPickerDialogBuilder density(int density) {
        pickerView.setDensity(density);
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(String text, final ColorPickerClickListener listener) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int color = pickerView.getColor();
                listener.onClick(dialog, color, new Integer[]{color});
            }
        });
        return this;
    }

    public AlertDialog build() {
        return builder.create();
    }
}
