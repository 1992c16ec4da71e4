/*
 * Drives the signature editor the way a user would, on a 360 dp by 640 dp extra-extra-high-density
 * screen, which makes the canvas 1080 px wide. Before each test the main screen's Create button is
 * clicked, and the editor is started from the intent that click recorded. The tests then reach the
 * text, image, emoji, sticker, layer and ratio features only through clicks, taps, drags and
 * slider moves, and check both each item's stored state and the view that shows it. The private
 * helpers send real touch events. After each step they let the main looper run, so that posted
 * work and layout have finished before the next check.
 */
package com.syneno.signaturecreator.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.squareup.picasso.PicassoProvider;
import com.syneno.signaturecreator.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;

import unnamed.AppState;
import unnamed.ColorPickerView;
import unnamed.FontSignatureView;
import unnamed.ImageEditPanel;
import unnamed.OverlayElement;

/**
 * Each editor job run from the main screen's Create button, through the views the user touches, on
 * a 1080 px wide phone (the editor sizes items in pixels).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class EditorTextAndItemsTest {
    /**
     * Kept so that a test can move the editor through pause and resume, which is how it picks up
     * newly stored fonts.
     */
    private ActivityController<CreateQuotes> controller;
    private CreateQuotes editor;

    @Before
    public void openEditorFromMain() {
        // Robolectric does not start content providers on its own, so Picasso's provider is set up
        // before any activity that may load images through it.
        Robolectric.setupContentProvider(PicassoProvider.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnCreate).performClick();
        // Building the editor from the intent that the main screen recorded gives it the same
        // action and extras it gets in the app, instead of a bare launch.
        controller = Robolectric.buildActivity(CreateQuotes.class, shadowOf(main).getNextStartedActivity()).setup();
        editor = controller.get();
    }

    @Test
    public void textItemIsAddedEditedAndStyledInItsPanel() throws Exception {
        menu(0);
        OverlayElement text = editor.items.get(0);
        assertEquals(View.VISIBLE, editor.textLayout.getVisibility());
        // the edit handle opens the text, empty text is refused with its message
        click(text.getEditView());
        assertEquals("", editor.quoteInput.getText().toString());
        click(editor.doneEditLayout);
        assertEquals(editor.getString(R.string.enter_quote), ShadowToast.getTextOfLatestToast());
        // The spaces around the name test trimming: the item and its view both hold the text
        // without them.
        editor.quoteInput.setText(" Jane ");
        click(editor.doneEditLayout);
        assertEquals(Arrays.asList("Jane", "Jane", View.GONE), Arrays.asList(text.getText(), text.getTextView().getText().toString(), editor.editTextLayout.getVisibility()));
        // a double tap on the item opens it again
        tap(text.getLayout(), 0);
        tap(text.getLayout(), 100);
        assertEquals(Arrays.asList("Jane", View.VISIBLE), Arrays.asList(editor.quoteInput.getText().toString(), editor.editTextLayout.getVisibility()));
        click(editor.closeEditLayout);

        // the panel's Store opens the store; a font it downloads into its category folder is listed on return
        FontSignatureView panel = editor.textPanel;
        click(panel.fontStoreButton);
        // The store activity is only recorded, not run, so the test writes a font file into the
        // category folder itself, as a download would.
        assertEquals(SignatureStoreActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        File storeFont = new File(AppState.getFontDir("Handwriting"), "Sig.ttf");
        try (InputStream in = editor.getAssets().open("fonts/DejaVuSerif-Italic.ttf"); FileOutputStream out = new FileOutputStream(storeFont)) {
            in.transferTo(out);
        }
        // The static flag together with the pause and resume is what makes the editor list the
        // font folders again when it comes back.
        CreateQuotes.needsEditorRefresh = true;
        controller.pause().resume();
        // a bundled font (after the My and Handwriting folders), then the store folder's font
        click(panel.fontStyleList.getChildAt(3));
        // A bundled font is stored as style type 0 plus an index. A font from a folder is stored
        // as type 1 plus its file path, so that path must match the file written above.
        assertEquals(Arrays.asList(0, 1), Arrays.asList(text.getTextStyleType(), text.getTextStyle()));
        assertSame(text.getTypeface(), text.getTextView().getTypeface());
        click(panel.fontStyleList.getChildAt(1));
        click(panel.folderFontsList.getChildAt(0));
        assertEquals(Arrays.asList(1, storeFont.getPath()), Arrays.asList(text.getTextStyleType(), text.getTextStylePath()));
        assertSame(text.getTypeface(), text.getTextView().getTypeface());
        // a swatch, then a picked colour
        click(panel.colorTabText);
        click(panel.fontColorList.getChildAt(4));
        // The swatch's colour is compared as given, without decoding it: the item and its view
        // must agree.
        assertEquals(Arrays.asList(0xffb71c1c, 0xffb71c1c), Arrays.asList(text.getTextColor(), text.getTextView().getCurrentTextColor()));
        click(panel.sizeColorIcon);
        int picked = pickColour();
        assertEquals(Arrays.asList(picked, picked), Arrays.asList(text.getTextColor(), text.getTextView().getCurrentTextColor()));
        // size by slider, steps stay within 4..200
        click(panel.sizeTabText);
        // The slider already sits at 200, so Increase leaves it there. Later the slider is set to
        // 5, and two Decrease clicks go 5 to 4 to 4, which shows the lower limit holds.
        seek(panel.fontSizeSeekBar, 200);
        click(panel.increaseTextSizeButton);
        assertEquals(200, text.getTextSize());
        seek(panel.fontSizeSeekBar, 5);
        click(panel.decreaseTextSizeButton);
        click(panel.decreaseTextSizeButton);
        assertEquals(4, text.getTextSize());
        // The size is kept in sp. At xxhdpi with the default font scale, the scaled density is 3,
        // so 4 sp shows as 12 px.
        assertEquals(4 * editor.getResources().getDisplayMetrics().scaledDensity, text.getTextView().getTextSize(), 0.01f);
        // rotation, line spacing, opacity
        click(panel.headOtherLayout);
        seek(panel.rotateSeekBar, 90);
        seek(panel.lineSpaceSeekBar, 50);
        seek(panel.opacitySeekBar, 40);
        // The slider values carry over one to one, except opacity, which becomes alpha out of 100:
        // 40 gives 0.4.
        assertEquals(Arrays.asList(90f, 90f, 50, 50f, 40, 0.4f), Arrays.asList(text.getRotation(), text.getLayout().getRotation(),
                text.getLineSpacing(), text.getTextView().getLineSpacingExtra(), text.getOpacity(), text.getTextView().getAlpha()));
        // underline, all caps, alignment
        click(panel.underlineButton);
        click(panel.allCapsButton);
        click(panel.alignLeftButton);
        assertTrue(text.isUnderline() && (text.getTextView().getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        assertTrue(text.isAllCaps() && text.getTextView().isAllCaps());
        // Masking with 7 keeps only the horizontal gravity bits, and left alignment is 3 there.
        assertEquals(Arrays.asList(3, 3), Arrays.asList(text.getGravity(), text.getTextView().getGravity() & 7));
        // highlight, stroke and shadow, each with its colour and size
        click(panel.highlightSwitch);
        assertEquals(View.VISIBLE, panel.highlightColorText.getVisibility());
        // Turning the switch on reveals the colour control, and the picked colour becomes the text
        // view's plain background colour.
        click(panel.highlightColorText);
        picked = pickColour();
        assertTrue(text.isHighlight());
        assertEquals(Arrays.asList(picked, picked), Arrays.asList(text.getHighlightColor(), ((ColorDrawable) text.getTextView().getBackground()).getColor()));
        click(panel.strokeSwitch);
        seek(panel.thicknessSeekBar, 6);
        click(panel.strokeColorText);
        picked = pickColour();
        assertEquals(Arrays.asList(true, 6, picked), Arrays.asList(text.isStroke(), text.getStrokeWidth(), text.getStrokeColor()));
        click(panel.headShadowLayout);
        click(panel.shadowSwitch);
        seek(panel.shadowRadiusSeekBar, 10);
        seek(panel.shadowXSeekBar, 4);
        seek(panel.shadowYSeekBar, 5);
        click(panel.shadowColorText);
        picked = pickColour();
        assertEquals(Arrays.asList(true, 10f, 4f, 5f, picked), Arrays.asList(text.isShadow(), text.getShadowSize(), text.getShadowX(), text.getShadowY(), text.getShadowColor()));
        // move and centre
        click(panel.headMoveLayout);
        float x = text.getX(), y = text.getY();
        // Each move button shifts the item by 5 px, and the container view follows the stored
        // position.
        click(panel.moveRightButton);
        click(panel.moveDownButton);
        assertEquals(Arrays.asList(x + 5, y + 5, x + 5), Arrays.asList(text.getX(), text.getY(), text.getLayout().getX()));
        click(panel.alignHorizontalButton);
        click(panel.alignVerticalButton);
        // 540 is half of the 1080 px side that the test expects in both directions. The integer
        // division mirrors how the item's width and height halve.
        assertEquals(Arrays.asList((float) (540 - text.getWidth() / 2), (float) (540 - text.getHeight() / 2)), Arrays.asList(text.getLayout().getX(), text.getLayout().getY()));
        // duplicate, then close
        click(panel.duplicateButton);
        OverlayElement copy = editor.items.get(1);
        // The copy is added after the original and becomes the selection, keeping the text and
        // every style set above, the shadow colour included.
        assertEquals(Arrays.asList(2, 1, "Jane", picked), Arrays.asList(editor.items.size(), editor.selectedIndex, copy.getTextView().getText().toString(), copy.getShadowColor()));
        assertSame(copy.getLayout(), editor.mainLayout.getChildAt(1));
        click(panel.closeButton);
        assertEquals(View.GONE, editor.textLayout.getVisibility());
    }

    @Test
    public void pickedImageIsAddedCappedAndEditedInItsPanel() throws Exception {
        menu(1);
        Intent chooser = shadowOf(editor).getNextStartedActivityForResult().intent;
        // The app asks through a chooser, whose wrapped intent carries the image type.
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // the gallery hands back a 1400x1000 picture
        Uri picture = Uri.parse("content://media/external/images/1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(1400, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The supplier hands out a fresh stream on every open, so the picture can be read more
        // than once, for example once for its bounds and again for its pixels.
        shadowOf(editor.getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(png.toByteArray()));
        // Request code 1 is the one that results from the chooser are handled under. The frame
        // that follows lets any posted loading finish.
        editor.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(picture));
        idle();
        OverlayElement image = editor.items.get(0);
        // A 1400 by 1000 picture is kept as 700 by 500, half of each side.
        assertEquals(Arrays.asList(1, 700, 500), Arrays.asList(image.getType(), image.getBitmap().getWidth(), image.getBitmap().getHeight()));
        assertEquals(View.VISIBLE, editor.imageLayout.getVisibility());
        ImageEditPanel panel = editor.imagePanel;
        int pad = (int) editor.getResources().getDimension(R.dimen._20sdp);
        // The shown box is 380 by 271 plus the handle padding on every side. That keeps the
        // picture's proportions: 700 by 500 is about 380 by 271.
        assertEquals(Arrays.asList(380 + 2 * pad, 271 + 2 * pad), Arrays.asList(image.getLayout().getWidth(), image.getLayout().getHeight()));
        click(panel.findViewById(R.id.iv_right));
        click(panel.findViewById(R.id.iv_down));
        assertEquals(Arrays.asList(5f, 5f, 5f), Arrays.asList(image.getX(), image.getY(), image.getLayout().getX()));
        seek(panel.rotateSeekBar, 45);
        seek(panel.opacitySeekBar, 60);
        assertEquals(Arrays.asList(45f, 45f, 60, 0.6f), Arrays.asList(image.getRotation(), image.getLayout().getRotation(), image.getOpacity(), image.getImageView().getAlpha()));
        click(panel.findViewById(R.id.iv_color_filter));
        int picked = pickColour();
        assertEquals(picked, image.getColorFilter());
        // Colour filters compare by colour and mode, so this checks that the picked colour is
        // drawn over the picture in SRC_ATOP mode.
        assertEquals(new PorterDuffColorFilter(picked, PorterDuff.Mode.SRC_ATOP), image.getImageView().getColorFilter());
        // twice the size, then stretched, then fitted again
        seek(panel.sizeSeekBar, 200);
        // Size 200 on the slider doubles the box: 380 by 271 becomes 760 by 542, plus the padding.
        assertEquals(Arrays.asList(760 + 2 * pad, 542 + 2 * pad, 760 + 2 * pad), Arrays.asList(image.getWidth(), image.getHeight(), image.getLayout().getWidth()));
        click(panel.fitSwitch);
        assertEquals(ImageView.ScaleType.FIT_XY, image.getImageView().getScaleType());
        click(panel.fitSwitch);
        assertEquals(ImageView.ScaleType.FIT_CENTER, image.getImageView().getScaleType());
        click(panel.findViewById(R.id.iv_align_horizontal));
        click(panel.findViewById(R.id.iv_align_vertical));
        assertEquals(Arrays.asList(540 - image.getWidth() / 2f, 540 - image.getHeight() / 2f), Arrays.asList(image.getLayout().getX(), image.getLayout().getY()));
        // an edited picture handed back in the editor's temp file: a portrait one keeps its shape
        try (FileOutputStream out = new FileOutputStream(editor.tempFile)) {
            Bitmap.createBitmap(500, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Request code 3 makes the editor reload its temp file into the selected item. It does so
        // without waiting for a frame, and the 500 by 1000 picture keeps 380 px on its long side,
        // giving 190 by 380.
        editor.onActivityResult(3, Activity.RESULT_OK, new Intent());
        assertEquals(Arrays.asList(190 + 2 * pad, 380 + 2 * pad), Arrays.asList(image.getWidth(), image.getHeight()));
        click(panel.findViewById(R.id.iv_close));
        assertEquals(View.GONE, editor.imageLayout.getVisibility());
    }

    @Test
    public void emojiAndStickerItemsAreDraggedResizedLayeredAndDeleted() throws Exception {
        // Menu entry 0 adds a text item, 6 opens the emoji panel and 7 opens the sticker panel. A
        // click in a panel's list adds that picture as a new item.
        menu(0);
        menu(6);
        click(((ViewGroup) editor.emojiPanel.findViewById(R.id.ll_emoji_list)).getChildAt(0));
        menu(7);
        click(((ViewGroup) editor.stickerPanel.findViewById(R.id.ll_emoji_list)).getChildAt(1));
        OverlayElement text = editor.items.get(0), emoji = editor.items.get(1), sticker = editor.items.get(2);
        // sameAs compares size and pixels, so the item must hold exactly the first emoji asset.
        assertTrue(emoji.getBitmap().sameAs(BitmapFactory.decodeStream(editor.getAssets().open("emoji/emoji_1.png"))));
        assertTrue(sticker.getBitmap().sameAs(BitmapFactory.decodeStream(editor.getAssets().open("stickers/sticker_2.png"))));
        assertSame(sticker.getLayout(), editor.mainLayout.getChildAt(2));
        // drag the sticker by its container, then pull its zoom handle (it keeps its ratio)
        drag(sticker.getLayout(), 300, 300, 100, 50);
        assertEquals(Arrays.asList(100f, 50f, 100f), Arrays.asList(sticker.getX(), sticker.getY(), sticker.getLayout().getX()));
        int pad = (int) editor.getResources().getDimension(R.dimen._20sdp), w = sticker.getWidth() - 2 * pad, h = sticker.getHeight() - 2 * pad;
        // Dragging the zoom handle 100 px right widens the picture by 100 px, and the height grows
        // by the same factor, truncated. For example, with a width of 200 the height is multiplied
        // by 1.5.
        drag(sticker.getZoomView(), 0, 0, 100, 20);
        assertEquals(Arrays.asList(w + 100 + 2 * pad, (int) (h * ((float) (w + 100) / w)) + 2 * pad), Arrays.asList(sticker.getWidth(), sticker.getLayout().getHeight()));
        // the layers list: drag the text's row over the others to the top, lock, hide and show
        click(editor.bringToFrontButton);
        assertEquals(View.VISIBLE, editor.itemsLayoutView.getVisibility());
        View row = editor.layersList.getChildAt(0), handle = row.findViewById(R.id.tv_layer_drag);
        // Grabbing just inside the row's drag handle at half its height, then moving in six steps
        // of 0.45 row heights, carries the first row 2.7 rows down, past both other rows. A frame
        // between steps lets the list react to each move.
        float x = handle.getLeft() + 5, y = row.getHeight() / 2f;
        touch(editor.layersList, MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= 6; step++) {
            touch(editor.layersList, MotionEvent.ACTION_MOVE, x, y + step * row.getHeight() * 0.45f);
            idle();
        }
        touch(editor.layersList, MotionEvent.ACTION_UP, x, y + 2.7f * row.getHeight());
        idle();
        // The dragged row ends up last, and the item list and the canvas children are reordered to
        // match, so the text is now drawn above the others.
        assertEquals(Arrays.asList(emoji, sticker, text), editor.items);
        assertEquals(Arrays.asList(emoji.getLayout(), sticker.getLayout(), text.getLayout()),
                Arrays.asList(editor.mainLayout.getChildAt(0), editor.mainLayout.getChildAt(1), editor.mainLayout.getChildAt(2)));
        // The rows now follow the new item order: row 1 is the sticker and row 2 is the text.
        click(editor.layersList.getChildAt(1).findViewById(R.id.tv_layer_lock));
        click(editor.layersList.getChildAt(2).findViewById(R.id.tv_layer_visibility));
        assertEquals(Arrays.asList(true, View.GONE), Arrays.asList(sticker.isLocked(), text.getLayout().getVisibility()));
        click(editor.layersList.getChildAt(2).findViewById(R.id.tv_layer_visibility));
        assertEquals(View.VISIBLE, text.getLayout().getVisibility());
        click(editor.closeItemsButton);
        // The sticker is locked, so the same drag that first moved it to 100 leaves it where it
        // is.
        drag(sticker.getLayout(), 300, 300, 100, 50);
        assertEquals(100f, sticker.getLayout().getX(), 0f);
        // delete the emoji, confirming
        click(emoji.getDeleteView());
        // Deleting asks first, and only the confirm button removes the item from both the list and
        // the canvas.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_positive));
        assertEquals(Arrays.asList(sticker, text), editor.items);
        assertEquals(2, editor.mainLayout.getChildCount());
    }

    @Test
    public void eachRatioResizesTheCanvas() {
        String[] ratios = {"1:1", "3:4", "4:3", "4:5", "1.91:1"};
        // Each size fits the ratio in the 1080 px frame, truncated. For example, 3:4 gives 1020 by
        // 1360, and 1.91:1 gives 1080 by 565, because 1080 divided by 1.91 is about 565.4.
        int[][] sizes = {{1080, 1080}, {1020, 1360}, {1080, 810}, {1020, 1275}, {1080, 565}};
        // Walking the list backwards means every pick differs from the one before it, so each pass
        // really changes the canvas.
        for (int i = ratios.length - 1; i >= 0; i--) {
            click(editor.ratioLayout);
            ((ListView) shadowOf(editor.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, i, 0);
            idle();
            assertEquals(Arrays.asList(ratios[i], ratios[i]), Arrays.asList(editor.ratioText.getText().toString(), editor.designDetails.getRatio()));
            assertEquals(Arrays.asList(sizes[i][0], sizes[i][1]), Arrays.asList(editor.canvasLayout.getWidth(), editor.canvasLayout.getHeight()));
        }
    }

    private void menu(int entry) {
        // The menu is a recycler, and a position has no view holder until it is scrolled into view
        // and laid out. Without the scroll and the frame, entries further down would come back
        // null.
        editor.menuList.scrollToPosition(entry);
        idle();
        click(editor.menuList.findViewHolderForAdapterPosition(entry).itemView);
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    /** Lets a frame pass, so the views are laid out again. */
    private static void idle() {
        // Running the paused main looper forward 100 ms runs both immediate and briefly delayed
        // posted work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The event starts and happens now, with no modifier keys. It is recycled after dispatch,
        // since obtain takes it from a shared pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Presses at (x, y), moves by (dx, dy) and lets go, with a frame between each step. */
    private static void drag(View view, float x, float y, float dx, float dy) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        idle();
        touch(view, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        idle();
        touch(view, MotionEvent.ACTION_UP, x + dx, y + dy);
        idle();
    }

    /** A quick tap on the view after the given pause. */
    private static void tap(View view, long pause) {
        // The pause is spent on the main looper's clock, which is the clock the views use to time
        // taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(pause));
        touch(view, MotionEvent.ACTION_DOWN, 50, 50);
        touch(view, MotionEvent.ACTION_UP, 50, 50);
    }

    /** Drags the bar's thumb to the given value, as a finger would. */
    private static void seek(SeekBar bar, int value) {
        // The thumb's spot is the value's share of the track between the paddings, computed in
        // float. With a maximum of 100, a value of 40 lands 40% of the way across, and the closing
        // check proves that the bar read back the same value.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * value / (float) bar.getMax();
        touch(bar, MotionEvent.ACTION_DOWN, x, 1);
        touch(bar, MotionEvent.ACTION_MOVE, x, 1);
        touch(bar, MotionEvent.ACTION_UP, x, 1);
        idle();
        assertEquals(value, bar.getProgress());
    }

    /** Touches the picker's wheel off its centre and presses ok; gives the colour picked. */
    private static int pickColour() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker's layout sits inside the dialog's custom frame, and its first child is the
        // colour wheel. The casts rely on that nesting.
        ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        ColorPickerView wheel = (ColorPickerView) ((ViewGroup) content).getChildAt(0);
        touch(wheel, MotionEvent.ACTION_DOWN, wheel.getWidth() / 4f, wheel.getHeight() / 3f);
        // The colour is read right after the press, so it is the one the ok button then confirms.
        int colour = wheel.getColor();
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        return colour;
    }
}
