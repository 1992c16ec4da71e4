package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ProgressBar;

/** A spinner over the activity while work runs; it cannot be cancelled by the user. */
public class ProgressHelper {
    private final Dialog dialog;

    public ProgressHelper(Activity activity) {
        dialog = new Dialog(activity);
        // Must come before setContentView; a window feature cannot be requested once content is
        // set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(activity));
        // Back presses and outside taps leave it open; only dismiss closes it.
        dialog.setCancelable(false);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
