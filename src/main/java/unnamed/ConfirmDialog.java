/*
 * Builds a title-less dialog from R.layout.dialog_confirm with a title, a message and positive,
 * negative and neutral buttons, which the caller labels, colours and wires to a DialogCallback
 * before showing the dialog. Every button press runs through close, so the dialog is gone before
 * the caller's code runs.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.syneno.signaturecreator.R;

/**
 * A question with up to three answers. A button shows once its text is set; pressed, it closes
 * the dialog and then runs its callback.
 */
public class ConfirmDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final Button positiveButton;
    private final Button negativeButton;
    private final Button neutralButton;
    private DialogCallback positiveListener;
    private DialogCallback negativeListener;
    private DialogCallback neutralListener;

    public ConfirmDialog(Context context) {
        super(context);
        // Must come before setContentView, because Android refuses a window feature requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        // The layout's own background is the dialog's colour, with no frame around it.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        titleView = (TextView) findViewById(R.id.confirm_title);
        messageView = (TextView) findViewById(R.id.confirm_message);
        positiveButton = (Button) findViewById(R.id.confirm_positive);
        negativeButton = (Button) findViewById(R.id.confirm_negative);
        neutralButton = (Button) findViewById(R.id.confirm_neutral);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(positiveListener);
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(negativeListener);
            }
        });
        neutralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(neutralListener);
            }
        });
    }

    /**
     * Dismisses first, so a callback that shows another dialog or ends the screen finds this one
     * closed; a visible button needs its listener set before it is pressed, since the callback is
     * called directly.
     */
    private void close(DialogCallback callback) {
        dismiss();
        callback.onClick();
    }

    /**
     * Writes into the layout's own title view, because the window title was turned off in the
     * constructor.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    /**
     * Colours the layout's root, the only background that shows, since the window's own background
     * is transparent.
     */
    public void setBackgroundColor(int color) {
        findViewById(R.id.confirm_root).setBackgroundColor(color);
    }

    public void setPositiveButtonColor(int color) {
        positiveButton.setBackgroundColor(color);
    }

    public void setPositiveTextColor(int color) {
        positiveButton.setTextColor(color);
    }

    public void setNegativeButtonColor(int color) {
        negativeButton.setBackgroundColor(color);
    }

    public void setNegativeTextColor(int color) {
        negativeButton.setTextColor(color);
    }

    /**
     * Setting the text is also what makes the button visible; a button never given text stays as
     * the layout has it.
     */
    public void setPositiveText(String text) {
        positiveButton.setText(text);
        positiveButton.setVisibility(View.VISIBLE);
    }

    public void setNegativeText(String text) {
        negativeButton.setText(text);
        negativeButton.setVisibility(View.VISIBLE);
    }

    public void setNeutralText(String text) {
        neutralButton.setText(text);
        neutralButton.setVisibility(View.VISIBLE);
    }

    /**
     * The listener is read only when the button is pressed, so it may be set before or after
     * show().
     */
    public void setPositiveListener(DialogCallback listener) {
        positiveListener = listener;
    }

    public void setNegativeListener(DialogCallback listener) {
        negativeListener = listener;
    }

    public void setNeutralListener(DialogCallback listener) {
        neutralListener = listener;
    }
}
