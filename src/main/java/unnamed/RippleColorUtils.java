package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

public class RippleColorUtils {

    public static final String TAG = RippleColorUtils.class.getSimpleName();
    public static final boolean isLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    /**
     * State set used to look up the color an enabled view shows when pressed.
     */
    public static final int[] enabledPressedStates = {
            android.R.attr.state_enabled, android.R.attr.state_pressed
    };

    /**
     * Returns the given list unchanged, or a transparent list for null. Logs a warning when the
     * default color is transparent but the pressed color is not.
     */
    public static ColorStateList sanitizeColorStateList(ColorStateList colorStateList) {
        if (colorStateList == null) {
            return ColorStateList.valueOf(Color.TRANSPARENT);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1
                || Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            // The warning only applies from L MR1 through O MR1.
            return colorStateList;
        }

        int defaultColor = colorStateList.getDefaultColor();
        // The lookup falls back to 0, which has zero alpha, so a list with no pressed entry never
        // triggers the warning.
        if (Color.alpha(defaultColor) == 0 // The default color has no alpha
                && Color.alpha(colorStateList.getColorForState(enabledPressedStates, 0)) != 0) {
            Log.w(TAG, "Use a non-transparent color for the default color as it will be used to finish ripple animations.");
        }
        return colorStateList;
    }

    /**
     * True only when the set holds state_enabled plus at least one of focused, pressed or hovered;
     * an empty set gives false.
     */
    public static boolean hasEnabledInteractiveState(int[] stateSet) {
        boolean hasEnabledState = false;
        boolean hasInteractiveState = false;
        for (int state : stateSet) {
            if (state == android.R.attr.state_enabled) {
                hasEnabledState = true;
            } else if (state == android.R.attr.state_focused
                    || state == android.R.attr.state_pressed
                    || state == android.R.attr.state_hovered) {
                hasInteractiveState = true;
            }
        }
        return hasEnabledState && hasInteractiveState;
    }
}
