/*
 * Exercises the editor (CreateQuotes) end to end under Robolectric, starting mostly from the main
 * screen's Create button and driving it with taps, seek-bar drags, colour-picker dialogs and
 * hand-fed activity results. A FileProvider registered before each test turns files on emulated
 * storage into content Uris, as a gallery or file manager would. Tests check both the design state
 * (designDetails, frame styles, items) and what is drawn, and cover saving to SaveActivity,
 * storing a design on Back and reopening it, and adding a font. The main looper is idled after
 * each step so posted UI work has run before asserting.
 */
package com.syneno.signaturecreator.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;
import com.syneno.signaturecreator.R;
import com.yalantis.ucrop.UCropActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import unnamed.AppState;
import unnamed.BitmapProvider;
import unnamed.Constants;
import unnamed.FrameOption;
import unnamed.ImageTemplateUtils;
import unnamed.TemplateConfig;

/** The editor's design jobs, each run from the main screen's Create button as a user would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorDesignTest {
    /**
     * Authority of the FileProvider built in openEditor; content() must pass the same one for
     * getUriForFile to find the provider.
     */
    private static final String FILES = "com.syneno.signaturecreator.fileprovider";
    /**
     * Built once per test in openEditor; the Create button and several toasts are checked against
     * it.
     */
    private MainActivity main;
    private CreateQuotes editor;
    /**
     * editor and controller are replaced by every create call, so the helpers always act on the
     * most recently opened editor.
     */
    private ActivityController<CreateQuotes> controller;

    @Before
    public void openEditor() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        // the gallery / file manager hands over content Uris: the app's own FileProvider stands in
        // (its cached roots belong to an earlier test's external storage)
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // FileProvider requires grantUriPermissions to be true (and the provider not exported), or
        // it refuses to attach.
        ProviderInfo info = new ProviderInfo();
        info.authority = FILES;
        info.grantUriPermissions = true;
        // Registers the provider under FILES so content Uris from content() resolve back to files
        // when the editor opens them.
        Robolectric.buildContentProvider(FileProvider.class).create(info);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private CreateQuotes create(Intent intent) {
        // setup runs create, start, resume and visible; idle then runs whatever the editor posted
        // while starting.
        controller = Robolectric.buildActivity(CreateQuotes.class, intent).setup();
        editor = controller.get();
        idle();
        return editor;
    }

    private void createFromMain() {
        // The Create tap is only recorded, not launched, so its intent is taken from the main
        // screen and built here.
        main.findViewById(R.id.btnCreate).performClick();
        create(shadowOf(main).getNextStartedActivity());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the editor menu's entry n, scrolling it into view first. */
    private void menu(int n) {
        RecyclerView list = editor.menuList;
        // A RecyclerView binds only rows in view; scrolling and a fresh layout bind row n,
        // otherwise findViewHolderForAdapterPosition would return null.
        list.scrollToPosition(n);
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        list.findViewHolderForAdapterPosition(n).itemView.performClick();
        idle();
    }

    private void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** Taps what opens a colour picker and accepts it at the given colour (the last one picked). */
    private void pickColor(View root, int id, int color) {
        // apply updates the in-memory preferences at once, so the picker opened by the next tap
        // already sees this colour.
        PreferenceManager.getDefaultSharedPreferences(editor).edit().putInt(Constants.COLOR_PREF_KEY, color).apply();
        click(root, id);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void slide(View root, int id, int progress) {
        SeekBar bar = root.findViewById(id);
        // setProgress alone only calls onProgressChanged; the start and stop tracking calls around
        // it act out a full drag for listeners that respond when it begins or ends.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
        idle();
    }

    /** A file under external storage, as a picker app hands it over: a content Uri. */
    private Uri content(File file) {
        return FileProvider.getUriForFile(editor, FILES, file);
    }

    private static File png(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A solid 300 x 200 image, so any cropped or scaled part keeps the colour and the
            // square crop later comes out 200 x 200.
            ImageTemplateUtils.createColorBitmap(color, 300, 200).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private Bitmap shownBackground() {
        // Only image backgrounds are drawable bitmaps here; a solid colour is set as the view's
        // background and read through ColorDrawable instead.
        return ((BitmapDrawable) editor.backgroundImage.getDrawable()).getBitmap();
    }

    @Test
    public void backgroundPanelSetsEveryKindOfBackground() throws Exception {
        createFromMain();
        // Menu entries used here: 0 text, 2 background, 3 shapes, 4 masks, 5 borders.
        menu(2);
        assertEquals(View.VISIBLE, editor.templatesLayout.getVisibility());
        // the store entry opens the store on its Template tab; a template it downloads is listed
        click(editor.templatePanel, R.id.rl_store);
        assertTrue(AppState.openTemplateTab);
        assertEquals(SignatureStoreActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // Writes a file where a store download of a "Nature" template would go.
        File storeFile = png(new File(AppState.getTemplateDir("Nature"), "nature_1.png"), Color.MAGENTA);
        // The refresh flag together with pause and resume makes the editor rebuild its template
        // list, as it would on returning from the store.
        CreateQuotes.needsTemplatesRefresh = true;
        controller.pause().resume();
        View panel = editor.templatePanel;
        ViewGroup templates = panel.findViewById(R.id.ll_templates_list);
        // One entry for the downloaded folder comes first, then one per bundled asset; so bundled
        // template i sits at child i + 1, e.g. index 1 at child 2.
        assertEquals(1 + Constants.TEMPLATE_ASSETS.length, templates.getChildCount());
        templates.getChildAt(0).performClick();
        ViewGroup folder = panel.findViewById(R.id.ll_folder_templates_list);
        assertEquals(1, folder.getChildCount());
        folder.getChildAt(0).performClick();
        // Type 3 is an image file, by TemplateSettings' numbering.
        assertEquals(3, editor.designDetails.getTemplateType());
        assertEquals(storeFile.getPath(), editor.designDetails.getTemplatePath());
        assertEquals(Color.MAGENTA, shownBackground().getPixel(10, 10));
        // a bundled template, after the store's folder
        templates.getChildAt(2).performClick();
        assertEquals(1, editor.designDetails.getTemplateType());
        assertEquals(1, editor.designDetails.getTemplateIndex());
        // solid colour from the colour picker
        click(panel, R.id.rl_head_other);
        pickColor(panel, R.id.ll_solid_color, Color.RED);
        assertEquals(0, editor.designDetails.getTemplateType());
        assertEquals(Color.RED, ((ColorDrawable) editor.backgroundImage.getBackground()).getColor());
        // gradient of two picked colours
        click(panel, R.id.ll_gradient);
        pickColor(editor.gradientPanel, R.id.iv_add_color, Color.BLUE);
        pickColor(editor.gradientPanel, R.id.iv_add_color, Color.GREEN);
        click(editor.gradientPanel, R.id.tv_apply_gradient);
        assertEquals(4, editor.designDetails.getTemplateType());
        // Colours are kept as comma-joined ints in the order picked: blue then green.
        assertEquals(Color.BLUE + "," + Color.GREEN, editor.designDetails.getGradientColors());
        // The top-centre pixel (540, 0) carries the first picked colour.
        assertEquals(Color.BLUE, shownBackground().getPixel(540, 0));
        assertEquals(View.GONE, editor.gradientLayout.getVisibility());
        // gallery image, cropped square; a cancelled crop changes nothing
        click(panel, R.id.ll_pick_image);
        // Request code 2 is the gallery pick; its answer is fed back by hand, as Robolectric
        // starts no other app.
        assertEquals(2, shadowOf(editor).getNextStartedActivityForResult().requestCode);
        File photo = png(new File(Environment.getExternalStorageDirectory(), "DCIM/photo.png"), Color.CYAN);
        editor.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(content(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        // 69 is UCrop's request code for the crop screen.
        assertEquals(69, crop.requestCode);
        // A cancelled crop with no data leaves the gradient, type 4, in place.
        editor.onActivityResult(69, Activity.RESULT_CANCELED, null);
        assertEquals(4, editor.designDetails.getTemplateType());
        // Only create is run; the result UCropActivity has set by then is passed to the editor as
        // the crop's answer.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).create().get();
        editor.onActivityResult(69, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertEquals(2, editor.designDetails.getTemplateType());
        // The square crop of the 300 x 200 image keeps its shorter side: 200 x 200.
        assertEquals(200, shownBackground().getWidth());
        assertEquals(200, shownBackground().getHeight());
        // overlay colour, opacity and blur
        click(panel, R.id.rl_head_customize);
        pickColor(panel, R.id.tv_overlay_color, Color.YELLOW);
        slide(panel, R.id.sb_overlay_bg, 40);
        assertEquals(Color.YELLOW, editor.designDetails.getOverlayColor());
        assertEquals(Color.YELLOW, ((ColorDrawable) editor.overlayLayout.getBackground()).getColor());
        assertEquals(40, editor.designDetails.getOverlayAlpha());
        // The overlay's opacity percent becomes view alpha: 40 gives 0.4.
        assertEquals(0.4f, editor.overlayLayout.getAlpha(), 0.001f);
        // (RenderScript does not blur under Robolectric: only the setting and a shown picture are checked)
        slide(panel, R.id.sb_blur, 10);
        assertTrue(editor.designDetails.isBlur());
        assertEquals(10, editor.designDetails.getBlurValue());
        assertNotNull(shownBackground());
    }

    @Test
    public void shapeMaskAndBorderPanelsSetTheirFrames() throws Exception {
        createFromMain();
        // Each frame panel is run with list entry 1, whose name must be entry 1 of the matching
        // name array.
        frame(3, Constants.shapeNames[1]);
        frame(4, Constants.MASK_FILES[1]);
        frame(5, Constants.borderNames[1]);
        menu(2);
        ((ViewGroup) editor.templatePanel.findViewById(R.id.ll_templates_list)).getChildAt(1).performClick();
        // Advancing the clock by a second lets delayed main-thread work run before capture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screenshot("EditorFrames");
    }

    /** Runs one frame panel: choose image 1, colour, opacity, width where it has one, off and on. */
    private void frame(int entry, String name) {
        menu(entry);
        // The three frame containers each hold their panel as first child; the menu entry picks
        // the panel, its FrameOption and the image it draws.
        ViewGroup panel = (ViewGroup) (entry == 3 ? editor.shapesLayout : entry == 4 ? editor.masksLayout : editor.bordersLayout).getChildAt(0);
        FrameOption style = entry == 3 ? editor.shapeStyle : entry == 4 ? editor.maskStyle : editor.borderStyle;
        ImageView view = entry == 3 ? editor.shapeImage : entry == 4 ? editor.maskImage : editor.borderImage;
        assertEquals(View.VISIBLE, ((View) panel.getParent()).getVisibility());
        ((ViewGroup) panel.findViewById(R.id.llShapeList)).getChildAt(1).performClick();
        assertTrue(style.isEnabled());
        assertEquals(name, style.getName());
        assertEquals(View.VISIBLE, view.getVisibility());
        assertNotNull(view.getDrawable());
        click(panel, R.id.rl_head_customize);
        pickColor(panel, R.id.iv_color_filter, Color.RED);
        slide(panel, R.id.sb_opacity, 70);
        assertEquals(Color.RED, style.getColor());
        assertEquals(70, style.getOpacity());
        assertEquals(0.7f, view.getAlpha(), 0.001f);
        // Only the shape and border panels show the width row; the mask panel (entry 4) keeps it
        // hidden.
        assertEquals(entry != 4, panel.findViewById(R.id.ll_padding).getVisibility() == View.VISIBLE);
        if (entry != 4) {
            slide(panel, R.id.sb_padding, 12);
            assertEquals(12, style.getFrameWidth());
            // A frame width of 12 is applied as the frame image's padding.
            assertEquals(12, view.getPaddingLeft());
        }
        // sw_shape toggles the frame: off hides its image, on shows it again, while the chosen
        // name stays.
        click(panel, R.id.sw_shape);
        assertFalse(style.isEnabled());
        assertEquals(View.GONE, view.getVisibility());
        click(panel, R.id.sw_shape);
        assertTrue(style.isEnabled());
        assertEquals(View.VISIBLE, view.getVisibility());
        // The close button hides the panel's container, the view checked visible at the start.
        click(panel, R.id.iv_close);
        assertEquals(View.GONE, ((View) panel.getParent()).getVisibility());
    }

    private void screenshot(String name) throws Exception {
        View view = editor.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void saveOnANarrowScreenRendersTheDesignAtOutputSize() {
        createFromMain();
        // The default test screen is at most 1000 px wide, the case where the design is rendered
        // at OUTPUT_SIZE.
        assertTrue(editor.screenWidth <= 1000);
        Bitmap saved = saveImage(Color.RED, 0);
        // At ratio index 0 ("1:1") the narrow-screen render is an OUTPUT_SIZE square.
        assertEquals(Constants.OUTPUT_SIZE, saved.getWidth());
        assertEquals(Constants.OUTPUT_SIZE, saved.getHeight());
        // Back's exit leaves without saving the design
        editor.onBackPressed();
        answer(R.id.confirm_negative, "Exit");
        assertTrue(editor.isFinishing());
        // Exit returns "none" as the result and writes no saved-designs folder.
        assertEquals("none", shadowOf(editor).getResultIntent().getStringExtra("result"));
        assertFalse(new File(Environment.getExternalStorageDirectory() + Constants.savedQuotesPath).exists());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void saveOnAWideScreenCapturesTheCanvasAtItsRatio() {
        createFromMain();
        // 360 dp at xxhdpi (3x) gives 1080 px.
        assertEquals(1080, editor.screenWidth);
        // 4:5, the fourth ratio, saved with the background panel still open under the canvas
        Bitmap saved = saveImage(Color.BLUE, 3);
        // At 4:5 the captured canvas is 1020 x 1275, since 1020 * 5 / 4 = 1275.
        assertEquals(1020, saved.getWidth());
        assertEquals(1275, saved.getHeight());
        // The bottom-centre pixel is still the background colour, so the open panel below the
        // canvas is not part of the capture.
        assertEquals(Color.BLUE, saved.getPixel(510, 1274));
    }

    /** Gives the design a solid background and a ratio, saves it and checks what SaveActivity gets. */
    private Bitmap saveImage(int color, int ratio) {
        menu(2);
        click(editor.templatePanel, R.id.rl_head_other);
        pickColor(editor.templatePanel, R.id.ll_solid_color, color);
        click(editor.getWindow().getDecorView(), R.id.ll_ratio);
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, ratio, 0);
        idle();
        click(editor.getWindow().getDecorView(), R.id.tv_save_quote);
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), intent.getComponent().getClassName());
        // The editor leaves the design and its bitmap as sticky events, which SaveActivity reads
        // when it starts.
        TemplateConfig design = EventBus.getDefault().getStickyEvent(TemplateConfig.class);
        assertEquals(color, design.getSettings().getTemplateColor());
        // The saved design carries the editor's own items list.
        assertEquals(editor.items, design.getOverlayElements());
        Bitmap saved = EventBus.getDefault().getStickyEvent(BitmapProvider.class).getBitmap();
        assertEquals(color, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, intent).setup().get();
        // SaveActivity shows the very bitmap the editor handed over.
        assertEquals(saved, ((BitmapDrawable) ((ImageView) save.findViewById(R.id.iv_quote)).getDrawable()).getBitmap());
        return saved;
    }

    @Test
    public void backSavesTheDesignWhichReopensFromSavedDesignsAndUpdates() throws Exception {
        createFromMain();
        // Opening the text panel leaves the design with one default-text item, checked after
        // reopening.
        menu(0);
        menu(2);
        ((ViewGroup) editor.templatePanel.findViewById(R.id.ll_templates_list)).getChildAt(1).performClick();
        menu(5);
        ((ViewGroup) editor.borderPanel.findViewById(R.id.llShapeList)).getChildAt(0).performClick();
        // A border frame 12 px wide on this 320 px screen; reopening on a wider screen scales it.
        slide(editor.borderPanel, R.id.sb_padding, 12);
        // Back: cancel keeps editing, save writes the design folder and tells the main screen
        editor.onBackPressed();
        answer(R.id.confirm_neutral, "Cancel");
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        answer(R.id.confirm_positive, "Save");
        // Saving finishes in the background, so the test polls until the editor finishes.
        waitFor(editor::isFinishing);
        File[] designs = new File(Environment.getExternalStorageDirectory() + Constants.savedQuotesPath).listFiles();
        assertEquals(1, designs.length);
        // Each design folder holds the "icon" file that Saved Designs shows.
        assertTrue(new File(designs[0], "icon").exists());
        // The save toast is shown from the main screen's context, not the editor's.
        assertToast(main, "Yay! Signature template has been saved successfully.");
        // Saved Designs lists it; a tap reopens it with its item, background and frame
        SavedQuotesActivity list = Robolectric.buildActivity(SavedQuotesActivity.class).setup().get();
        idle();
        ((RecyclerView) list.findViewById(R.id.rv_saved_quotes_list)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_icon).performClick();
        ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        // Saved Designs opens the editor for a result under code 100.
        assertEquals(100, open.requestCode);
        // opened on a screen 1080 px wide instead of 320: the frame's width follows the screen
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-xxhdpi");
        create(open.intent);
        assertEquals(1, editor.items.size());
        assertEquals(editor.getString(R.string.str_default_text), editor.items.get(0).getTextView().getText().toString());
        assertEquals(editor.mainLayout, editor.items.get(0).getLayout().getParent());
        assertEquals(1, editor.designDetails.getTemplateType());
        assertEquals(1, editor.designDetails.getTemplateIndex());
        assertNotNull(shownBackground());
        assertTrue(editor.borderStyle.isEnabled());
        assertEquals(Constants.borderNames[0], editor.borderStyle.getName());
        assertEquals(View.VISIBLE, editor.borderImage.getVisibility());
        // The width scales with the screen: 12 * 1080 / 320 = 40.5, kept as 40.
        assertEquals(Arrays.asList(40, 40), Arrays.asList(editor.borderImage.getPaddingLeft(), editor.borderImage.getPaddingTop()));
        assertNotNull(editor.borderImage.getDrawable());
        assertEquals(View.VISIBLE, editor.updateDesignLayout.getVisibility());
        // Child count of the reopened canvas, compared with the online copy below so that opening
        // adds no extra views.
        int views = editor.mainLayout.getChildCount();
        // the update button rewrites the folder and says so in the editor
        menu(2);
        click(editor.templatePanel, R.id.rl_head_customize);
        slide(editor.templatePanel, R.id.sb_overlay_bg, 30);
        click(editor.getWindow().getDecorView(), R.id.ll_update_design);
        // Two toasts by now: the save on the main screen and this update in the editor.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertToast(editor, "Yay! Signature template has been updated successfully.");
        // The update rewrites quotedata.json in the same folder with the new overlay opacity.
        assertTrue(ImageTemplateUtils.readFile(new File(designs[0], "quotedata.json").getPath()).contains("\"overlayOpacity\":30"));
        // Back's update finishes and tells Saved Designs
        editor.onBackPressed();
        answer(R.id.confirm_positive, "Update");
        waitFor(editor::isFinishing);
        assertToast(list, "Yay! Signature template has been updated successfully.");
        // Back's update finishes with RESULT_OK for Saved Designs and shows the toast there.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // the same design in the online designs folder opens from there alone, with no update button
        File online = new File(Environment.getExternalStorageDirectory() + Constants.ONLINE_DESIGNS_PATH, designs[0].getName());
        online.mkdirs();
        for (File file : designs[0].listFiles()) {
            java.nio.file.Files.copy(file.toPath(), new File(online, file.getName()).toPath());
        }
        // The "online_quote" extra points at the copy in the online designs folder.
        create(new Intent(main, CreateQuotes.class).putExtra("folder", online.getName()).putExtra("online_quote", Uri.fromFile(online)));
        assertEquals(views, editor.mainLayout.getChildCount());
        // An online design has no update button, and its border keeps the 40 px width on the 1080
        // px screen.
        assertEquals(View.GONE, editor.updateDesignLayout.getVisibility());
        assertEquals(Arrays.asList(40, 40), Arrays.asList(editor.borderImage.getPaddingLeft(), editor.borderImage.getPaddingTop()));
    }

    /** Taps Back's dialog button, checking what it says. */
    private static void answer(int id, String text) {
        TextView button = ShadowDialog.getLatestDialog().findViewById(id);
        assertEquals(text, button.getText().toString());
        button.performClick();
        idle();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds: sleeping lets worker threads progress,
        // and idling runs what they posted to the main thread.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        // If the wait timed out, this check fails the test.
        assertTrue(done.getAsBoolean());
    }

    private static void assertToast(Activity on, String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        // The toast's context is read by reflection to tell which screen showed it.
        assertEquals(on, ReflectionHelpers.getField(ShadowToast.getLatestToast(), "mContext"));
    }

    @Test
    public void textPanelAddsAPickedFontFileToMyFonts() throws Exception {
        // A real font file from the test assets stands where a file manager would hand one over.
        File picked = new File(Environment.getExternalStorageDirectory(), "Download/Hand.ttf");
        picked.getParentFile().mkdirs();
        try (java.io.InputStream in = RuntimeEnvironment.getApplication().getAssets().open("fonts/DejaVuSerif-Italic.ttf")) {
            java.nio.file.Files.copy(in, picked.toPath());
        }
        createFromMain();
        menu(0);
        ViewGroup fonts = editor.textPanel.findViewById(R.id.ll_folder_fonts_list);
        // the "My" folder, whose first entry is Add
        ((ViewGroup) editor.textPanel.findViewById(R.id.ll_font_style_list)).getChildAt(0).performClick();
        // Child 0 of the "My" folder is the Add entry, which starts the font pick.
        fonts.getChildAt(0).performClick();
        assertEquals(5, shadowOf(editor).getNextStartedActivityForResult().requestCode);
        // A cancelled pick with no data changes nothing; the later count of two entries confirms
        // it.
        editor.onActivityResult(5, Activity.RESULT_CANCELED, null);
        editor.onActivityResult(5, Activity.RESULT_OK, new Intent().setData(content(picked)));
        File copy = new File(Environment.getExternalStorageDirectory() + Constants.FONT_FOLDER_PATH + "My", "Hand.ttf");
        // The font is copied into the "My" fonts folder under its own file name, byte for byte.
        assertEquals(picked.length(), copy.length());
        assertEquals(0, ShadowToast.shownToastCount());
        // listed in "My" and usable on the text
        assertEquals(2, fonts.getChildCount());
        fonts.getChildAt(1).performClick();
        // Style type 1 marks a font taken from a file path, which the text view then uses.
        assertEquals(1, editor.items.get(0).getTextStyleType());
        assertEquals(copy.getPath(), editor.items.get(0).getTextStylePath());
        assertEquals(editor.items.get(0).getTypeface(), editor.items.get(0).getTextView().getTypeface());
        // the same name again is refused
        editor.onActivityResult(5, Activity.RESULT_OK, new Intent().setData(content(picked)));
        // A second pick with the same file name is refused with a toast.
        assertEquals("This signature is already exists.", ShadowToast.getTextOfLatestToast());
    }
}
