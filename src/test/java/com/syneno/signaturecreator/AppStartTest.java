/*
 * Runs a cold start under Robolectric with native graphics. It builds the launcher activity from
 * the package's launch intent, accepts the splash's consent dialog, grants the permissions the
 * splash then asks for, and advances the main looper's clock until the splash hands off to the
 * main screen. Both screens are rendered to PNG files under target/.
 */
package com.syneno.signaturecreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/** Starts the app as the launcher would, answers the storage prompt, and screenshots each screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void splashAsksForStorageThenOpensMainAfterAccept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Picasso gets its context from this content provider, which Robolectric does not start on
        // its own.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertEquals("SplashActivity", splash.getClass().getSimpleName());
        clickText(ShadowDialog.getLatestDialog(), "Accept");
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // Drops activities started so far, so the getNextStartedActivity calls below see only what
        // follows the permission result.
        shadowOf(splash).clearNextStartedActivities();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // Two zeros are PERMISSION_GRANTED for two requested permissions, matching the grant just
        // made.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        // The timing brackets the splash delay: nothing has started after 1400 ms, and the main
        // screen has started after 100 ms more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        screenshot(splash);
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Robolectric only records started intents, so the main screen is built here from the
        // splash's intent.
        Activity main = start(shadowOf(splash).getNextStartedActivity());
        assertEquals("MainActivity", main.getClass().getSimpleName());
        screenshot(main);
    }

    /** Taps the dialog's view showing the text (or its clickable parent), as the user would. */
    public static void clickText(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        // A button's text view may not be clickable itself, so the tap goes to its nearest
        // clickable ancestor.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        // Loads the intent's target class by name; setup then runs create, start, resume and
        // visible, so the window is laid out.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void screenshot(Activity activity) throws Exception {
        View view = activity.getWindow().getDecorView();
        // createBitmap rejects zero sizes, so this needs the laid-out decor view that setup's
        // visible step gives.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // FileOutputStream does not create folders; target/ must already exist under the working
        // directory.
        try (FileOutputStream out = new FileOutputStream("target/" + activity.getClass().getSimpleName() + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
