/*
 * Drives the main screen under Robolectric and reads each Intent it starts from the activity's
 * shadow. The first test covers the four buttons. The second covers the More popup list, whose
 * entries open the developer page, the privacy page, the store listing and a share chooser. The
 * third test takes away what those entries need, one at a time: a matching activity, an active
 * network and a writable media store. It then checks the toast that appears in place of each page
 * or chooser.
 */
package com.syneno.signaturecreator.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import com.syneno.signaturecreator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit makes a new instance for every test method, so each test gets its own application
     * handle and a newly set-up main screen.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    /**
     * Each call takes the Intent off the shadow's queue of started activities, so the next call
     * sees only what its own click started; null means the click started nothing.
     */
    private Intent click(int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Opens the More popup and taps its entry: 0 more, 1 privacy, 2 rate, 3 share. */
    private Intent pick(int entry) {
        main.findViewById(R.id.btnMore).performClick();
        // The popup is found as the latest one the application shadow recorded, so the button
        // click above has to come first.
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        // Only the position is used here; no row view is passed and the id is 0.
        list.performItemClick(null, entry, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void buttonsOpenEditorSavedDesignsSavedImagesAndStore() {
        assertEquals(CreateQuotes.class.getName(), click(R.id.btnCreate).getComponent().getClassName());
        Intent designs = click(R.id.btnSavedTemplates);
        assertEquals(SavedQuotesActivity.class.getName(), designs.getComponent().getClassName());
        assertEquals("Saved Designs", designs.getStringExtra("title"));
        assertEquals(SavedImagesActivity.class.getName(), click(R.id.btnSavedImages).getComponent().getClassName());
        assertEquals(SignatureStoreActivity.class.getName(), click(R.id.btnSignatureStore).getComponent().getClassName());
    }

    @Test
    public void menuOpensPrivacyRateDeveloperAndShare() {
        // Every pick reopens the popup, so the entries can be checked in any order.
        assertEquals(WebActivity.class.getName(), pick(1).getComponent().getClassName());
        assertEquals("https://play.google.com/store/apps/details?id=com.syneno.signaturecreator&hl=en", pick(2).getDataString());
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Dev+Studio", pick(0).getDataString());
        // The share entry starts a chooser, and the send Intent it offers travels inside
        // EXTRA_INTENT.
        Intent share = pick(3).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(app.getString(R.string.tellafriend) + "com.syneno.signaturecreator", share.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        // sharing again offers the same stored image, not another copy
        Intent again = pick(3).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(share.getParcelableExtra(Intent.EXTRA_STREAM), again.getParcelableExtra(Intent.EXTRA_STREAM));
        // One insert for two shares means the image is written to the media store on the first
        // share only.
        assertEquals(1, shadowOf(app.getContentResolver()).getInsertStatements().size());
    }

    @Test
    public void menuTellsWhenNothingOpensThePagesOrThereIsNoNetwork() {
        // With activity checking on, starting an Intent that nothing resolves fails, so neither
        // store page can open.
        shadowOf(app).checkActivities(true);
        pick(2);
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
        pick(0);
        // The developer page fails the same way and adds a second toast; only the count is
        // checked.
        assertEquals(2, shadowOf(app).getShownToasts().size());
        // Without an active network, the privacy page is refused and a toast is shown instead.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pick(1);
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        pick(0);
        // Even with no network, the developer entry still ends in a toast, which brings the total
        // to four.
        assertEquals(4, shadowOf(app).getShownToasts().size());
        // the media store cannot take the share image
        shadowOf(app.getContentResolver()).registerOutputStreamSupplier(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), () -> {
            throw new IllegalStateException("disk full");
        });
        // When the image cannot be stored, no chooser is started.
        assertNull(pick(3));
        assertEquals("The share image could not be stored", ShadowToast.getTextOfLatestToast());
    }
}
