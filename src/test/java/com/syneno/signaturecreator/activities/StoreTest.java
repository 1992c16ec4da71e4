/*
 * Tests the signature store against a Python http.server. Each test starts its own server process
 * on a free loopback port, and stopServer destroys it afterwards. A Resources shadow replaces the
 * store_url string, so the app fetches its catalog and files from that server. Stores are opened
 * from the main screen or from the editor's panels. Tab 0 lists fonts and tab 1 lists templates.
 * Each test waits for both tabs to fill, then taps download buttons and reads the toasts, the
 * buttons' private state and progress, and the files stored under SignatureCreator on external
 * storage. VIP rows are checked through each adapter's interstitial ad.
 */
package com.syneno.signaturecreator.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.simplepass.loadingbutton.customViews.CircularProgressButton;

import com.facebook.ads.InterstitialAd;
import com.squareup.picasso.PicassoProvider;
import com.syneno.signaturecreator.AppStartTest;
import com.syneno.signaturecreator.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import unnamed.SignatureAdapter;
import unnamed.StoreFragment;
import unnamed.TemplateAdapter;

/**
 * The store's jobs, opened as a user opens it, against the store server (README) started on a free
 * port; the app's store_url string is pointed at that port.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StoreTest.StoreUrl.class)
public class StoreTest {
    /**
     * Stays null when a test starts no server, which stopServer checks.
     */
    private Process server;

    /** The store_url setting as the test's server gives it. */
    @Implements(Resources.class)
    public static class StoreUrl extends ShadowResources {
        /**
         * Static because Robolectric creates the shadow instances itself; startServer sets it
         * before any activity reads the string.
         */
        static String url;
        @RealObject Resources real;

        @Implementation
        protected CharSequence getText(int id) {
            // Only store_url is replaced. Every other id goes through the @Direct reflector, which
            // calls the real Resources.getText and not this shadow again.
            return id == R.string.store_url ? url : reflector(Texts.class, real).getText(id);
        }

        @ForType(Resources.class)
        interface Texts {
            @Direct
            CharSequence getText(int id);
        }
    }

    private void startServer(String folder) throws Exception {
        int port;
        // Port 0 lets the system pick a free port; the socket is closed so the server can bind
        // that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        StoreUrl.url = "http://127.0.0.1:" + port + "/";
        // Needs python3 on the path; the server serves the given folder on loopback only, with
        // stderr merged into stdout.
        server = new ProcessBuilder("python3", "-m", "http.server", "" + port, "--bind", "127.0.0.1",
                "--directory", folder).redirectErrorStream(true).start();
        // The server is ready once a TCP connection to its port succeeds.
        waitFor(() -> {
            try (Socket s = new Socket("127.0.0.1", port)) {
                return true;
            } catch (java.io.IOException e) {
                return false;
            }
        });
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.destroy();
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, each idling the main looper so posted network results run.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static SignatureStoreActivity openStore(Intent intent) {
        assertEquals(SignatureStoreActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SignatureStoreActivity.class, intent).setup().get();
    }

    private static SignatureStoreActivity openStoreFromMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnSignatureStore).performClick();
        return openStore(shadowOf(main).getNextStartedActivity());
    }

    private static RecyclerView list(SignatureStoreActivity store, int tab) {
        // Each tab's fragment comes from the pager adapter, and the helper reads that fragment's
        // list field.
        return ((StoreFragment) store.pagerAdapter.getItem(tab)).list;
    }

    private static View row(SignatureStoreActivity store, int tab, int position, int id) {
        return list(store, tab).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** N new, V VIP, D done, T thumbnail shown, per row; tabs split by |. */
    private static String rows(SignatureStoreActivity store) {
        // For example, a first font row with a visible new tag and a loaded bitmap thumbnail gives
        // NT.
        StringBuilder s = new StringBuilder();
        for (int tab = 0; tab < 2; tab++) {
            for (int i = 0; i < 3; i++) {
                s.append(row(store, tab, i, R.id.btnNewTag).getVisibility() == View.VISIBLE ? "N" : "")
                        .append(row(store, tab, i, R.id.btnVipTag).getVisibility() == View.VISIBLE ? "V" : "")
                        .append(row(store, tab, i, R.id.imageDone).getVisibility() == View.VISIBLE ? "D" : "")
                        .append(((ImageView) row(store, tab, i, R.id.thumb)).getDrawable() instanceof BitmapDrawable ? "T" : "")
                        .append(i < 2 ? "," : tab == 0 ? "|" : "");
            }
        }
        return s.toString();
    }

    @Test
    public void bothTabsListTheCatalogAndTheStoreSaysWhenTheServerIsDown() throws Exception {
        startServer("stubs/store");
        File mono = new File(Environment.getExternalStorageDirectory(), "SignatureCreator/Fonts/Mono/DejaVuSansMono-Oblique.ttf");
        mono.getParentFile().mkdirs();
        // This empty file in the Mono font folder marks one font as already stored, which gives
        // the single D in the expected rows.
        new FileOutputStream(mono).close();
        SignatureStoreActivity store = openStoreFromMain();
        waitFor(() -> list(store, 0).getChildCount() == 3 && list(store, 1).getChildCount() == 3
                && rows(store).replaceAll("[^T]", "").length() == 6);
        assertEquals("NT,DT,VT|NT,VT,T", rows(store));

        server.destroy();
        // Waiting for the process to exit makes sure the port is closed before the next store
        // loads.
        server.waitFor();
        SignatureStoreActivity down = openStoreFromMain();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("The store could not be loaded, please check your internet connection and try again later.",
                ShadowToast.getTextOfLatestToast());
        // When loading fails, the font tab lists no rows.
        assertEquals(0, list(down, 0).getChildCount());
    }

    /** The download button's state and progress, as the user sees them. */
    private static String state(View button) throws Exception {
        // Text plus the button's private state and progress fields. For example, Download IDLE 0.0
        // before a tap, and DONE 100.0 with empty text after a finished download.
        StringBuilder s = new StringBuilder(((CircularProgressButton) button).getText());
        for (String name : new String[] {"state", "progress"}) {
            Field field = CircularProgressButton.class.getDeclaredField(name);
            field.setAccessible(true);
            s.append(" ").append(field.get(button));
        }
        return s.toString();
    }

    /** Taps a row's download button and waits for the message at its end. */
    private static String download(SignatureStoreActivity store, int tab, int position) throws Exception {
        View button = row(store, tab, position, R.id.btnDownload);
        // A download ends with a toast on success or failure, so a rise in the count marks its
        // end.
        int toasts = ShadowToast.shownToastCount();
        button.performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        return state(button);
    }

    private static File stored(String path) {
        return new File(Environment.getExternalStorageDirectory(), "SignatureCreator/" + path);
    }

    private static void menu(CreateQuotes editor, int entry) {
        // Menu entry 2 opens the template panel and entry 0 the text panel, and the idle lets the
        // panel appear.
        editor.menuList.findViewHolderForAdapterPosition(entry).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean shows(View panel, String text) {
        ArrayList<View> found = new ArrayList<>();
        panel.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void freeTemplateAndFontDownloadAndShowInTheEditorPanels() throws Exception {
        startServer("stubs/store");
        // Picasso needs its provider for the editor's thumbnails.
        Robolectric.setupContentProvider(PicassoProvider.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnCreate).performClick();
        ActivityController<CreateQuotes> controller = Robolectric.buildActivity(CreateQuotes.class,
                shadowOf(main).getNextStartedActivity()).setup();
        CreateQuotes editor = controller.get();

        menu(editor, 2);
        editor.templatePanel.storeLayout.performClick();
        SignatureStoreActivity store = openStore(shadowOf(editor).getNextStartedActivity());
        // The store launched from the template panel opens on the template tab; the editor is
        // stopped while the store covers it.
        controller.pause().stop();
        assertEquals(1, store.viewPager.getCurrentItem());
        waitFor(() -> list(store, 1).getChildCount() == 3);
        assertEquals(" DONE 100.0", download(store, 1, 2));
        assertEquals("Yay! Template downloaded successfully.", ShadowToast.getTextOfLatestToast());
        // Equal lengths show that the whole stub file was stored, under a folder named after the
        // template.
        assertEquals(new File("stubs/store/templates/rose_1.png").length(), stored("Templates/Rose/rose_1.png").length());
        // After resuming, the editor's template panel lists the new template.
        controller.restart().resume();
        assertTrue(shows(editor.templatePanel, "Rose"));

        menu(editor, 0);
        editor.textPanel.fontStoreButton.performClick();
        SignatureStoreActivity fonts = openStore(shadowOf(editor).getNextStartedActivity());
        controller.pause().stop();
        assertEquals(0, fonts.viewPager.getCurrentItem());
        waitFor(() -> list(fonts, 0).getChildCount() == 3);
        assertEquals(" DONE 100.0", download(fonts, 0, 0));
        assertEquals("Yay! Signature downloaded successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals(new File("stubs/store/fonts/DejaVuSerif-Italic.ttf").length(), stored("Fonts/Serif/DejaVuSerif-Italic.ttf").length());
        // After resuming, the editor's font style list shows the new font's folder name.
        controller.restart().resume();
        assertTrue(shows(editor.textPanel.fontStyleList, "Serif"));
    }

    @Test
    public void vipItemsAskForAnAdAndDownloadOnlyWhenItIsDismissed() throws Exception {
        startServer("stubs/store");
        SignatureStoreActivity store = openStoreFromMain();
        waitFor(() -> list(store, 0).getChildCount() == 3 && list(store, 1).getChildCount() == 3);
        // The VIP row is row 2 of the font tab and row 1 of the template tab, which is what 2 -
        // tab picks.
        String[] files = {"Fonts/Light/DejaVuSans-ExtraLight.ttf", "Templates/Sky/sky_2.png"};
        for (int tab = 0; tab < 2; tab++) {
            View button = row(store, tab, 2 - tab, R.id.btnDownload);
            RecyclerView.Adapter<?> adapter = list(store, tab).getAdapter();
            InterstitialAd ad = tab == 0 ? ((SignatureAdapter) adapter).interstitialAd : ((TemplateAdapter) adapter).interstitialAd;
            button.performClick();
            // Cancelling leaves the button idle and the loaded ad unused.
            AppStartTest.clickText(ShadowDialog.getLatestDialog(), "Cancel");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Download IDLE 0.0", state(button));
            assertTrue(ad.isAdLoaded());

            int toasts = ShadowToast.shownToastCount();
            button.performClick();
            AppStartTest.clickText(ShadowDialog.getLatestDialog(), "Watch Ad");
            // Watch Ad uses up the loaded ad, and right after the tap the button is still idle;
            // the download only finishes later.
            assertFalse(ad.isAdLoaded());
            assertEquals("Download IDLE 0.0", state(button));
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals(" DONE 100.0", state(button));
            assertTrue(stored(files[tab]).exists());
        }
    }

    @Test
    public void aVipDownloadStartsWhenNoAdHasLoaded() throws Exception {
        startServer("stubs/store");
        SignatureStoreActivity store = openStoreFromMain();
        waitFor(() -> list(store, 0).getChildCount() == 3 && list(store, 1).getChildCount() == 3);
        // a new ad in each tab whose load has not finished
        ((SignatureAdapter) list(store, 0).getAdapter()).createAd();
        ((TemplateAdapter) list(store, 1).getAdapter()).createAd();
        for (int tab = 0; tab < 2; tab++) {
            View button = row(store, tab, 2 - tab, R.id.btnDownload);
            int toasts = ShadowToast.shownToastCount();
            button.performClick();
            AppStartTest.clickText(ShadowDialog.getLatestDialog(), "Watch Ad");
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals(" DONE 100.0", state(button));
        }
    }

    @Test
    public void aFileMissingOnTheServerRevertsTheButtonAndTellsTheError() throws Exception {
        // A copy of the stubs in a temporary folder under target, minus the two files deleted
        // below, so requests for those files fail on the server.
        File folder = Files.createTempDirectory(new File("target").toPath(), "store").toFile();
        new ProcessBuilder("cp", "-r", "stubs/store/.", folder.getPath()).start().waitFor();
        new File(folder, "fonts/DejaVuSerif-Italic.ttf").delete();
        new File(folder, "templates/rose_1.png").delete();
        startServer(folder.getPath());
        SignatureStoreActivity store = openStoreFromMain();
        waitFor(() -> list(store, 0).getChildCount() == 3 && list(store, 1).getChildCount() == 3);
        // The font tab's row 0 and the template tab's row 2 point at the deleted files; each
        // button returns to idle and nothing is stored.
        assertEquals("Download IDLE 0.0", download(store, 0, 0));
        assertEquals("Download failed, please check your internet connection and try again later.", ShadowToast.getTextOfLatestToast());
        assertFalse(stored("Fonts/Serif/DejaVuSerif-Italic.ttf").exists());
        assertEquals("Download IDLE 0.0", download(store, 1, 2));
        assertFalse(stored("Templates/Rose/rose_1.png").exists());
    }
}
