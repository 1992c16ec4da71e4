/*
 * Runs the save screen, the saved-designs list and the saved-images list as a user reaches them
 * from the main screen. Native graphics mode is on, so bitmaps and JPEG files are real. Each step
 * builds the next activity from the Intent the previous one started. Permission answers and
 * activity results are fed back by hand through Robolectric shadows. Setup resets shared static
 * flags, runs AsyncTask work inline and registers Picasso's provider. The tests then assert on the
 * SignatureCreator/Images and SignatureCreator/Designs folders of the emulated external storage.
 */
package com.syneno.signaturecreator.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.squareup.picasso.PicassoProvider;
import com.syneno.signaturecreator.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import unnamed.AppState;

/** Save screen, saved designs and saved images, each run from the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedScreensTest {
    /**
     * File.list() returns null while a folder does not exist, and several assertions below rely on
     * that.
     */
    private final File images = new File(Environment.getExternalStorageDirectory(), "SignatureCreator/Images");
    private final File designs = new File(Environment.getExternalStorageDirectory(), "SignatureCreator/Designs");
    private MainActivity main;

    @Before
    public void startApp() {
        // a fresh app start: nothing waits for a design yet
        AppState.newQuoteRequested = AppState.launchedFromSavedImages = false;
        // FileProvider caches its roots, which belong to an earlier test's external storage
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Gives Picasso the context it needs to load thumbnails and previews in the lists.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Background work now runs on the calling thread, but results are still posted to the main
        // looper, which is why the tests idle it after saves and deletes.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void saveScreenSavesSharesAndSavesTheDesignTheEditorThenUpdates() throws Exception {
        main.findViewById(R.id.btnCreate).performClick();
        // The editor is built from the Intent the Create button started, so it gets the same
        // extras a real launch would.
        ActivityController<CreateQuotes> editor = Robolectric.buildActivity(CreateQuotes.class, shadowOf(main).getNextStartedActivity()).setup();
        editor.get().findViewById(R.id.tv_save_quote).performClick();
        Intent toSave = shadowOf(editor.get()).getNextStartedActivity();
        // Pausing and stopping the editor matches what happens while the save screen covers it,
        // and the editor is resumed later.
        editor.pause().stop();
        ActivityController<SaveActivity> saveScreen = Robolectric.buildActivity(SaveActivity.class, toSave).setup();
        SaveActivity save = saveScreen.get();

        save.findViewById(R.id.ll_save).performClick();
        assertNull(images.list()); // nothing is written before the storage answer
        // Grants the storage request the save click made; the save only runs inside the permission
        // callback.
        grant(save);
        String[] saved = images.list();
        // The assertion message is the file name, so a failure shows what was written; exactly one
        // file is expected, named quote plus fourteen digits plus .jpg.
        assertTrue(saved[0], saved.length == 1 && saved[0].matches("quote\\d{14}\\.jpg"));
        BitmapFactory.Options jpeg = new BitmapFactory.Options();
        // Decoding fills in the options' MIME type and width, which prove the file is a JPEG as
        // wide as the shown bitmap.
        BitmapFactory.decodeFile(new File(images, saved[0]).getPath(), jpeg);
        assertEquals("image/jpeg", jpeg.outMimeType);
        assertEquals(save.quoteBitmap.getWidth(), jpeg.outWidth);
        assertEquals("Yay! The signature image has been saved successfully.", ShadowToast.getTextOfLatestToast());

        // Clearing the queue makes sure the next Intent read comes from the share tap.
        shadowOf(save).clearNextStartedActivities();
        save.findViewById(R.id.ll_share).performClick();
        Intent share = shadowOf(save).getNextStartedActivity();
        // Sharing writes a fixed quote.jpg beside the timestamped file and hands it out as a
        // FileProvider content Uri.
        assertTrue(new File(images, "quote.jpg").isFile());
        assertEquals("content://com.syneno.signaturecreator.fileprovider/external_files/SignatureCreator/Images/quote.jpg",
                share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertEquals("image/jpeg", share.getType());

        // rotated, with storage taken back in the settings
        save = saveScreen.recreate().get();
        shadowOf(save.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        save.findViewById(R.id.ll_save_design_click).performClick();
        assertFalse(designs.exists());
        grant(save);
        // Runs the result that the inline background save posted.
        shadowOf(Looper.getMainLooper()).idle();
        // The new design folder is named by the editor's static pendingFolder, and it must be the
        // only folder present.
        String folder = CreateQuotes.pendingFolder;
        assertEquals(Arrays.asList(folder), Arrays.asList(designs.list()));
        assertTrue(new File(designs, folder + "/quotedata.json").isFile() && new File(designs, folder + "/icon").isFile());
        assertEquals("Yay! The signature template has been saved successfully.", ShadowToast.getTextOfLatestToast());
        save.findViewById(R.id.tv_back).performClick();
        assertTrue(save.isFinishing());

        // Bringing the editor back to the front after its result file is deleted shows that Update
        // rewrites that same folder and does not add a new one.
        editor.restart().start().resume();
        new File(designs, folder + "/quotedata.json").delete();
        editor.get().findViewById(R.id.ll_update_design).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(folder), Arrays.asList(designs.list()));
        assertTrue(new File(designs, folder + "/quotedata.json").isFile());
    }

    @Test
    public void savedDesignsListOpenUpdateAndDelete() throws Exception {
        SavedQuotesActivity list = open(R.id.btnSavedTemplates, SavedQuotesActivity.class);
        // The empty list shows its note with a playing animation before any design exists.
        assertEmptyNote(list);
        list.findViewById(R.id.llnew).performClick();
        // The New tap starts the editor for a result; answering the Back dialog positively saves a
        // design, which the list picks up on return.
        edit(list, R.id.confirm_positive);
        // The toast's private context field shows that the list activity, not the editor, raised
        // the message.
        assertSame(list, ReflectionHelpers.getField(ShadowToast.getLatestToast(), "mContext"));
        assertEquals(View.GONE, list.findViewById(R.id.ll_no_quotes_note).getVisibility());
        String newest = list.savedQuotes.get(0);
        new File(designs, "20200101000000").mkdirs();
        // Empty folders with timestamp names; the reopened list is sorted newest name first, so
        // the design saved just now comes before both.
        new File(designs, "20240101000000").mkdirs();

        list = open(R.id.btnSavedTemplates, SavedQuotesActivity.class);
        assertEquals(Arrays.asList(newest, "20240101000000", "20200101000000"), list.savedQuotes);
        ImageView icon = (ImageView) item(list, 0, R.id.iv_icon);
        // Picasso loads the icon asynchronously, and the tap is only checked once it shows.
        waitFor(() -> icon.getDrawable() != null);
        icon.performClick();
        assertEquals(newest, shadowOf(list).peekNextStartedActivity().getStringExtra("folder"));
        // Opening an existing folder makes the Back dialog read Update instead of Save.
        assertEquals("Update", edit(list, R.id.confirm_positive));
        assertEquals("Yay! Signature template has been updated successfully.", ShadowToast.getTextOfLatestToast());
        // Still three folders: the update was written in place.
        assertEquals(3, designs.list().length);

        // Each pass deletes the top row and idles so the background delete finishes and the list
        // rebinds. For example, the counts run 2, 1, 0.
        for (int left = 2; left >= 0; left--) {
            item(list, 0, R.id.tv_delete).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(left, designs.list().length);
        }
        assertFalse(new File(designs, newest).exists());
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_no_quotes_note).getVisibility());
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.rv_saved_quotes_list)).getChildCount());
    }

    @Test
    public void savedImagesListPreviewDeleteAndNewDesign() throws Exception {
        SavedImagesActivity list = open(R.id.btnSavedImages, SavedImagesActivity.class);
        assertEmptyNote(list);
        // Tapping the empty note also starts the editor for a result, just as New does on the
        // designs list.
        list.findViewById(R.id.ll_no_quotes_note).performClick();
        edit(list, R.id.confirm_positive);
        // A new design reports saved, unlike the updated message seen when an existing folder is
        // edited.
        assertEquals("Yay! Signature template has been saved successfully.", ShadowToast.getTextOfLatestToast());
        assertSame(list, ReflectionHelpers.getField(ShadowToast.getLatestToast(), "mContext"));

        images.mkdirs();
        // Written out of order so that the list must sort them; names descend as 2025, 2024, 2020.
        for (String time : new String[]{"20240101000000", "20200101000000", "20250101000000"}) {
            try (FileOutputStream out = new FileOutputStream(new File(images, "quote" + time + ".jpg"))) {
                Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        list = open(R.id.btnSavedImages, SavedImagesActivity.class);
        assertEquals(Arrays.asList("quote20250101000000.jpg", "quote20240101000000.jpg", "quote20200101000000.jpg"),
                Arrays.asList(list.imagePaths.stream().map(p -> new File(p).getName()).toArray()));
        ImageView thumb = (ImageView) item(list, 0, R.id.iv_icon);
        // The thumbnail must be loaded before the tap opens the full-size preview.
        waitFor(() -> thumb.getDrawable() != null);
        thumb.performClick();
        View preview = list.findViewById(R.id.rl_preview);
        ImageView full = list.findViewById(R.id.iv_preview);
        assertEquals(View.VISIBLE, preview.getVisibility());
        waitFor(() -> full.getDrawable() != null);
        // Tapping the full picture hides the preview again.
        full.performClick();
        assertEquals(View.GONE, preview.getVisibility());

        item(list, 0, R.id.tv_delete).performClick();
        // The first delete removes the file and toasts without idling the looper.
        assertFalse(new File(images, "quote20250101000000.jpg").exists());
        assertEquals("Yay! Signature image deleted successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, images.list().length);
        for (int left = 1; left >= 0; left--) {
            // Before each later delete, idling lets the list rebind row 0 to the next image.
            shadowOf(Looper.getMainLooper()).idle();
            item(list, 0, R.id.tv_delete).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, images.list().length);
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.rv_saved_quotes_list)).getChildCount());
    }

    /**
     * Idling after setup lets the list's first load and posted layout finish, so rows and the
     * empty note are in place.
     */
    private <T extends Activity> T open(int button, Class<T> type) {
        main.findViewById(button).performClick();
        T activity = Robolectric.buildActivity(type, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The user grants the storage prompt the save screen shows. */
    private static void grant(SaveActivity save) {
        // Reads the last request from the activity shadow, so the storage request must already
        // have been made.
        ShadowActivity.PermissionsRequest asked = shadowOf(save).getLastRequestedPermission();
        // The shadow grant makes later permission checks agree with the callback below.
        shadowOf(save.getApplication()).grantPermissions(asked.requestedPermissions);
        // Two zeros are PERMISSION_GRANTED, one for each of the two storage permissions the
        // request holds.
        save.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
    }

    private static void assertEmptyNote(Activity list) {
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_no_quotes_note).getVisibility());
        LottieAnimationView animation = list.findViewById(R.id.animation_view);
        // A loaded composition with progress past zero shows that the animation is playing.
        assertTrue(animation.getComposition() != null && animation.getProgress() > 0);
    }

    /** Runs the editor the list started: Back, answer the dialog, the list gets its result. */
    private static String edit(Activity list, int answer) {
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        // Both lists start the editor with request code 100.
        assertEquals(100, started.requestCode);
        CreateQuotes editor = Robolectric.buildActivity(CreateQuotes.class, started.intent).setup().get();
        // Back in the editor raises the confirm dialog; its title is returned so callers can tell
        // Save from Update.
        editor.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String title = ((TextView) dialog.findViewById(R.id.confirm_title)).getText().toString();
        dialog.findViewById(answer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
        // The editor's result code and Intent are delivered to the list by hand, and the list
        // reloads on the idle below.
        shadowOf(list).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return title;
    }

    private static View item(Activity list, int position, int id) {
        RecyclerView rv = list.findViewById(R.id.rv_saved_quotes_list);
        // The row must already be bound and laid out for its view holder to be found.
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Picasso decodes on its own threads and hands the picture to the main looper. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up after at most 500 rounds of 10 ms sleep and 20 ms of looper time, then asserts.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // a frame: the layout Picasso's fit() waits for
        }
        assertTrue(done.getAsBoolean());
    }
}
