/*
 * Tests ConfirmDialog, a three-button dialog that takes one DialogCallback per button. The show
 * helper builds and shows a dialog whose callbacks each append their own name to a shared list, so
 * the order of the list records which button fired. The test checks four things. Back is ignored
 * while the dialog is not cancelable. Each button is visible, runs only its own callback and
 * dismisses the dialog. Back dismisses a cancelable dialog without running any callback.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.syneno.signaturecreator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    private static ConfirmDialog show(Activity activity, boolean cancelable, final List<String> calls) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitle("Save");
        dialog.setMessage("Save this design?");
        dialog.setPositiveText("Save");
        dialog.setNegativeText("Exit");
        dialog.setNeutralText("Cancel");
        dialog.setCancelable(cancelable);
        // The loop variable is final, so each anonymous callback captures its own name; the if
        // chain then hands each callback to the setter with the matching name.
        for (final String name : new String[]{"positive", "negative", "neutral"}) {
            DialogCallback callback = new DialogCallback() {
                @Override
                public void onClick() {
                    calls.add(name);
                }
            };
            if (name.equals("positive")) {
                dialog.setPositiveListener(callback);
            } else if (name.equals("negative")) {
                dialog.setNegativeListener(callback);
            } else {
                dialog.setNeutralListener(callback);
            }
        }
        dialog.show();
        return dialog;
    }

    @Test
    public void eachButtonRunsItsOwnCallbackAndClosesAndBackClosesOnlyACancelableOne() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<String> calls = new ArrayList<>();
        // Each button id gets a freshly shown, non-cancelable dialog, so every click happens on a
        // dialog that is still open.
        for (int id : new int[]{R.id.confirm_positive, R.id.confirm_negative, R.id.confirm_neutral}) {
            ConfirmDialog dialog = show(activity, false, calls);
            // Back comes first, so the isShowing check proves back was ignored before the button
            // is clicked.
            dialog.onBackPressed();
            assertTrue(dialog.isShowing());
            View button = dialog.findViewById(id);
            assertEquals(View.VISIBLE, button.getVisibility());
            button.performClick();
            assertFalse(dialog.isShowing());
        }
        // The list matches the order of the ids only if each button fired its own callback and
        // nothing else.
        assertEquals(Arrays.asList("positive", "negative", "neutral"), calls);

        ConfirmDialog cancelable = show(activity, true, calls);
        cancelable.onBackPressed();
        assertFalse(cancelable.isShowing());
        // The size is still 3 after the back press, so dismissing a cancelable dialog this way
        // calls none of the three callbacks.
        assertEquals(3, calls.size());
    }
}
