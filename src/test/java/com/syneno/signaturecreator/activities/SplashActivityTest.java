/*
 * Checks the splash screen's consent dialog and storage request. Declining, or accepting and then
 * refusing the permissions, finishes the activity, and a refusal also shows a toast. When
 * permissions are already granted, no dialog appears, and pressing Back before the wait ends keeps
 * the main screen from starting.
 */
package com.syneno.signaturecreator.activities;

import static com.syneno.signaturecreator.AppStartTest.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void declineOrARefusedAnswerClosesTheApp() {
        SplashActivity declined = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Finds and clicks the dialog button by its text, using the helper from AppStartTest.
        clickText(ShadowDialog.getLatestDialog(), "Decline");
        assertTrue(declined.isFinishing());

        SplashActivity refused = Robolectric.buildActivity(SplashActivity.class).setup().get();
        clickText(ShadowDialog.getLatestDialog(), "Accept");
        // Request code 201 with two results of -1, PERMISSION_DENIED, which is the refusal path.
        refused.onRequestPermissionsResult(201, shadowOf(refused).getLastRequestedPermission().requestedPermissions, new int[]{-1, -1});
        assertTrue(refused.isFinishing());
        assertEquals("Permission not granted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backCancelsTheWaitForTheMainScreen() {
        // Granting both permissions up front lets the splash skip the consent dialog and go
        // straight to its wait.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Only created: the looping animation lets time run on once the screen is made visible.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        assertNull(ShadowDialog.getLatestDialog());
        splash.onBackPressed();
        // Two seconds of main-looper time pass after Back, and still no activity is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
