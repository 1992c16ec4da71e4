/*
 * Round-trip and rendering tests for the design code in ImageTemplateUtils, run under Robolectric
 * with native graphics so bitmaps hold real pixels. One test exports a fully set TemplateConfig
 * into a folder on external storage, parses its quotedata.json back and compares each property
 * through reflective getter calls. A second test parses minimal JSON to check the defaults for
 * absent keys. Others apply a design saved at one screen width to fresh views at a wider one,
 * render each background type, and load every named mask, shape and border asset. Private helpers
 * build frame options, compare getter results and count pixels near a colour.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syneno.signaturecreator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DesignFilesTest {
    /**
     * The application context supplies assets, resources and the cache directory for every test
     * here.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savedDesignReadsBackWithTheSameValues() throws Exception {
        // A real font is copied from the bundled assets into the font folder on external storage,
        // so the saved style path names a file that parsing can turn into a typeface.
        File font = new File(Environment.getExternalStorageDirectory() + Constants.FONT_FOLDER_PATH + "My/sign.ttf");
        font.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open("fonts/" + Constants.FONT_FILES[2]); OutputStream out = new FileOutputStream(font)) {
            byte[] buf = new byte[8192];
            // Copies in 8192-byte chunks and stops as soon as read returns 0 or end of stream
            // (-1).
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        OverlayElement text = new OverlayElement();
        // Each text property gets a value that differs from its default, so a key that export or
        // parsing drops shows up as a mismatch below.
        text.setType(0); text.setWidth(400); text.setHeight(150); text.setX(120); text.setY(80); text.setRotation(15);
        text.setText("Jane Doe"); text.setGravity(17); text.setTextSize(30); text.setTextColor(0xff112233);
        text.setTextStyleType(1); text.setTextStylePath(font.getAbsolutePath()); text.setUnderline(true);
        text.setLineSpacing(4); text.setHighlight(true); text.setHighlightColor(0xffeeee00);
        text.setStroke(true); text.setStrokeColor(0xffff0000); text.setStrokeWidth(3);
        text.setShadow(true); text.setShadowColor(0xff0000ff); text.setShadowSize(5); text.setShadowX(2); text.setShadowY(3);
        text.setOpacity(80); text.setLocked(true); text.setAllCaps(true);
        OverlayElement image = new OverlayElement();
        image.setType(1); image.setWidth(200); image.setHeight(100); image.setX(10); image.setY(20); image.setText("");
        // The image's 20 by 10 red fill is checked again after reading back, by its width and by
        // one pixel.
        image.setBitmap(ImageTemplateUtils.createColorBitmap(Color.RED, 20, 10));
        image.setOpacity(60); image.setColorFilter(0xff00ff00); image.setFitCenter(false); image.setHidden(true);
        TemplateSettings settings = new TemplateSettings();
        // init sets the ratio and the screen width that the reload comparison reads back through
        // getRatio and getScreenWidth.
        settings.init("4:5", 720);
        settings.setTemplateType(2); settings.setBitmap(ImageTemplateUtils.createColorBitmap(Color.BLUE, 30, 30));
        // The path and gradient fields are set although type 2 is chosen, so the test requires
        // them to survive the round trip whatever the type is.
        settings.setTemplateIndex(1); settings.setTemplatePath("/picked.png"); settings.setGradientColors("1,2");
        settings.setGradientOrientationIndex(3); settings.setOverlayColor(0xff102030); settings.setOverlayAlpha(40);
        settings.setBlur(true); settings.setBlurValue(7);
        TemplateConfig design = new TemplateConfig();
        design.setOverlayElements(new ArrayList<>(Arrays.asList(text, image)));
        design.setSettings(settings);
        // Each option gets a different asset name and width; the mask's width is 0.
        design.setShapeOption(frame(Constants.shapeNames[1], 24));
        design.setMaskOption(frame(Constants.MASK_FILES[1], 0));
        design.setBorderOption(frame(Constants.borderNames[1], 12));

        // Writes the design into a folder named d1; afterwards the test only inspects the files it
        // finds in that folder.
        ImageTemplateUtils.exportTemplateFiles(context, design, "d1", ImageTemplateUtils.createColorBitmap(Color.WHITE, 8, 8), null, "Design Saved");

        File dir = new File(Environment.getExternalStorageDirectory() + Constants.savedQuotesPath + "d1");
        // The export must leave all four entries as regular files; the entry name is the assertion
        // message, so a missing file is reported by name.
        for (String name : new String[]{"icon", "image_1", "template", "quotedata.json"}) {
            assertTrue(name, new File(dir, name).isFile());
        }
        // A scale of 1f reads the design at its saved size, so every size and position can be
        // compared unchanged.
        TemplateConfig loaded = ImageTemplateUtils.parseDesign(context, ImageTemplateUtils.readFile(new File(dir, "quotedata.json").getPath()), 1f);
        assertEquals(2, loaded.getOverlayElements().size());
        OverlayElement t = loaded.getOverlayElements().get(0), i = loaded.getOverlayElements().get(1);
        // These getter names are invoked reflectively on both items. Text and image share one
        // list, so fields never set on the image must also come back equal to its in-memory
        // defaults.
        String[] itemValues = {"getType", "getWidth", "getHeight", "getX", "getY", "getRotation", "getText", "getGravity",
                "getTextSize", "getTextColor", "getTextStyle", "getTextStyleType", "getTextStylePath", "isUnderline", "isOverline",
                "getLineSpacing", "isHighlight", "getHighlightColor", "isStroke", "getStrokeColor", "getStrokeWidth", "isShadow",
                "getShadowColor", "getShadowSize", "getShadowX", "getShadowY", "getOpacity", "getColorFilter", "isFitCenter",
                "isLocked", "isHidden", "isAllCaps"};
        assertSameValues(text, t, itemValues);
        assertSameValues(image, i, itemValues);
        assertNotNull(t.getTypeface());
        // A typeface other than the default shows the font at the saved path was actually loaded.
        assertNotSame(Typeface.DEFAULT, t.getTypeface());
        assertEquals(20, i.getBitmap().getWidth());
        assertEquals(Color.RED, i.getBitmap().getPixel(5, 5));
        assertSameValues(settings, loaded.getSettings(), "getRatio", "getScreenWidth", "getTemplateType", "getTemplateColor",
                "getTemplateIndex", "getTemplatePath", "getGradientColors", "getGradientOrientationIndex", "getOverlayColor",
                "getOverlayAlpha", "isBlur", "getBlurValue");
        // The background bitmap is compared by one pixel, not by identity, since it went through a
        // file.
        assertEquals(Color.BLUE, loaded.getSettings().getBitmap().getPixel(3, 3));
        String[] frameValues = {"isEnabled", "getName", "getColor", "getOpacity"};
        assertSameValues(design.getShapeOption(), loaded.getShapeOption(), frameValues);
        assertSameValues(design.getMaskOption(), loaded.getMaskOption(), frameValues);
        assertSameValues(design.getBorderOption(), loaded.getBorderOption(), frameValues);
        // frameValues leaves out getFrameWidth, so the shape and border widths are checked
        // separately here.
        assertEquals(24, loaded.getShapeOption().getFrameWidth());
        assertEquals(12, loaded.getBorderOption().getFrameWidth());
    }

    @Test
    public void fileWithoutOptionalKeysGetsDefaults() {
        // Minimal design JSON with one text item and a template block. It has no keys for style
        // type, fit, hidden, locked, caps, ratio, screen width, blur value, gradient, template
        // path or any frame option.
        String json = "{\"views\":[{\"type\":0,\"rlwidth\":300,\"rlheight\":100,\"rlx\":5,\"rly\":6,\"rlrotation\":0,"
                + "\"text\":\"Hi\",\"gravity\":17,\"textsize\":20,\"textcolor\":-16777216,\"textstyle\":2,\"textunderline\":false,"
                + "\"textoverline\":false,\"textlinespace\":0,\"textHighlightColor\":0,\"highlight\":false,\"isStroke\":false,"
                + "\"strokeColor\":0,\"strokeWidth\":0,\"isShadow\":false,\"shadowColor\":0,\"shadowSize\":0,\"shadowX\":0,"
                + "\"shadowY\":0,\"opacity\":100,\"colorFilter\":-1,\"imagebitmap\":\"\"}],"
                + "\"templates\":{\"templateIndex\":0,\"templatetype\":0,\"templateColor\":-1,\"overlayOpacity\":0,"
                + "\"overlayColor\":0,\"blur\":false,\"bitmap\":\"\"}}";
        // None of the values asserted below is a size or position, so the 1.5 scale does not enter
        // into them.
        TemplateConfig loaded = ImageTemplateUtils.parseDesign(context, json, 1.5f);
        OverlayElement item = loaded.getOverlayElements().get(0);
        // An absent style type falls back to 0, and a typeface is still produced.
        assertEquals(0, item.getTextStyleType());
        assertNotNull(item.getTypeface());
        assertTrue(item.isFitCenter());
        assertEquals(false, item.isHidden() || item.isLocked() || item.isAllCaps());
        TemplateSettings settings = loaded.getSettings();
        // Expected defaults for the missing template keys: ratio 1:1, screen width 0, blur value
        // 1, an empty gradient list, orientation 0 and no template path.
        assertEquals("1:1", settings.getRatio());
        assertEquals(0, settings.getScreenWidth());
        assertEquals(1, settings.getBlurValue());
        assertEquals("", settings.getGradientColors());
        assertEquals(0, settings.getGradientOrientationIndex());
        assertNull(settings.getTemplatePath());
        assertNull(settings.getBitmap());
        // Missing frame keys must give a disabled grey frame at opacity 100 that uses the first
        // name in its list; only the shape defaults to a width of 90.
        assertFrame(loaded.getShapeOption(), Constants.shapeNames[0], 90);
        assertFrame(loaded.getMaskOption(), Constants.MASK_FILES[0], 0);
        assertFrame(loaded.getBorderOption(), Constants.borderNames[0], 0);
    }

    @Test
    public void appliedDesignIsScaledAndBuildsTheEditorsViews() {
        // Applies a design saved at width 720 to views at width 1080. applyDesign must return a
        // config holding the same list, settings and border objects, paint the background colour,
        // set the overlay alpha, resize each item in place, and attach one container per item to
        // the canvas.
        TemplateSettings settings = new TemplateSettings();
        settings.init("1:1", 720);
        settings.setTemplateColor(0xff336699);
        settings.setOverlayColor(Color.BLACK);
        // An overlay alpha of 50 must become a view alpha of 0.5, so the value acts as a
        // percentage.
        settings.setOverlayAlpha(50);
        OverlayElement text = new OverlayElement();
        text.setType(0); text.setWidth(360); text.setHeight(120); text.setX(72); text.setY(48); text.setText("Jane");
        text.setTextSize(30); text.setTextColor(Color.BLACK); text.setTypeface(Typeface.DEFAULT_BOLD);
        text.setStroke(true); text.setStrokeColor(Color.RED); text.setStrokeWidth(6);
        // A stroke width of 6 and a shadow offset of 20 are large enough for the pixel counts at
        // the end to find more than 50 pixels of each colour.
        text.setShadow(true); text.setShadowColor(Color.BLUE); text.setShadowSize(1); text.setShadowX(20); text.setShadowY(20);
        OverlayElement image = new OverlayElement();
        image.setType(1); image.setWidth(240); image.setHeight(240); image.setX(300); image.setY(300); image.setFitCenter(false);
        image.setBitmap(ImageTemplateUtils.createColorBitmap(Color.GREEN, 10, 10));
        ArrayList<OverlayElement> items = new ArrayList<>(Arrays.asList(text, image));
        RelativeLayout canvas = new RelativeLayout(context), overlay = new RelativeLayout(context);
        ImageView background = new ImageView(context);
        // Plain frame options; of the three, only the border is checked on the result, and only by
        // identity.
        FrameOption shape = new FrameOption(), mask = new FrameOption(), border = new FrameOption();

        TemplateConfig applied = ImageTemplateUtils.applyDesign(context, canvas, background, overlay, settings, shape, mask, border, items, 1080);

        assertSame(items, applied.getOverlayElements());
        assertSame(settings, applied.getSettings());
        assertSame(border, applied.getBorderOption());
        assertEquals(0xff336699, ((ColorDrawable) background.getBackground()).getColor());
        assertEquals(0.5f, overlay.getAlpha(), 0.001f);
        // saved on a 720 wide screen, shown 1080 wide: everything grows by half, text by a tenth
        assertEquals(Arrays.asList(540, 180, 108f, 72f, 33), Arrays.asList(text.getWidth(), text.getHeight(), text.getX(), text.getY(), text.getTextSize()));
        // The image follows the same factor of 1.5: 240 × 1.5 = 360 for both sides and 300 × 1.5 =
        // 450 for both coordinates.
        assertEquals(Arrays.asList(360, 360, 450f, 450f), Arrays.asList(image.getWidth(), image.getHeight(), image.getX(), image.getY()));
        assertEquals(2, canvas.getChildCount());
        // Containers are added in list order, and each one holds the edit, zoom and delete handles
        // plus, in its first child, the item's content view.
        for (int k = 0; k < 2; k++) {
            OverlayElement item = items.get(k);
            RelativeLayout container = item.getLayout();
            assertSame(container, canvas.getChildAt(k));
            assertEquals(R.id.mainview, container.getId());
            assertEquals(item.getWidth(), container.getLayoutParams().width);
            assertEquals(item.getX(), container.getX(), 0.001f);
            assertSame(item.getEditView(), container.findViewById(R.id.rotate));
            assertSame(item.getZoomView(), container.findViewById(R.id.zoom));
            assertSame(item.getDeleteView(), container.findViewById(R.id.close));
            // After applying, the zoom handle starts out invisible.
            assertEquals(View.INVISIBLE, item.getZoomView().getVisibility());
            View content = k == 0 ? item.getTextView() : item.getImageView();
            assertSame(container.getChildAt(0), content.getParent());
        }
        assertEquals("Jane", text.getTextView().getText().toString());
        // fitCenter set to false on the image becomes the stretching FIT_XY scale type.
        assertEquals(ImageView.ScaleType.FIT_XY, image.getImageView().getScaleType());

        // the text view really draws its stroke (red) and its shadow (blue, offset from the text)
        canvas.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        canvas.layout(0, 0, 1080, 1080);
        StrokeTextView view = text.getTextView();
        // The view only has a size after the measure and layout pass above; createBitmap rejects a
        // width or height of zero, so that pass must come first.
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        // Counting more than 50 near-matching pixels allows for anti-aliased edges; countPixels
        // accepts a difference of up to 39 per channel.
        assertTrue("stroke", countPixels(drawn, Color.RED) > 50);
        assertTrue("shadow", countPixels(drawn, Color.BLUE) > 50);
    }

    @Test
    public void backgroundsRenderForEveryType() throws Exception {
        TemplateSettings settings = new TemplateSettings();
        settings.setTemplateColor(0xff808000);
        Bitmap colour = ImageTemplateUtils.createBackgroundBitmap(context, settings);
        // With the type left at its initial value the background is a plain colour fill,
        // Constants.bitmapSize wide. The bottom row is sampled to show the fill covers the full
        // height.
        assertEquals(Constants.bitmapSize, colour.getWidth());
        assertEquals(0xff808000, colour.getPixel(10, Constants.bitmapSize - 1));

        settings.setTemplateType(1);
        settings.setTemplateIndex(1);
        // Type 1 chooses its background by templateIndex; one pixel is compared with an exact
        // colour.
        assertEquals(0xfff8bbd0, ImageTemplateUtils.createBackgroundBitmap(context, settings).getPixel(3, 3));

        settings.setTemplateType(2);
        settings.setBitmap(ImageTemplateUtils.createColorBitmap(Color.CYAN, 4, 4));
        // Type 2 returns the stored bitmap object itself, not a copy.
        assertSame(settings.getBitmap(), ImageTemplateUtils.createBackgroundBitmap(context, settings));

        File picked = new File(context.getCacheDir(), "picked.png");
        // Type 3 loads the image at templatePath, so a 6 by 6 magenta file is written to the cache
        // first.
        ImageTemplateUtils.saveBitmapToFile(picked.getPath(), ImageTemplateUtils.createColorBitmap(Color.MAGENTA, 6, 6));
        settings.setTemplateType(3);
        settings.setTemplatePath(picked.getPath());
        assertEquals(Color.MAGENTA, ImageTemplateUtils.createBackgroundBitmap(context, settings).getPixel(2, 2));

        settings.setTemplateType(4);
        settings.setGradientOrientationIndex(0);
        // The gradient colours are a comma-separated list of int colours. With orientation 0, the
        // top row comes out near the first colour (red above 240, blue under 15) and the bottom
        // row near the second.
        settings.setGradientColors(Color.RED + "," + Color.BLUE);
        Bitmap gradient = ImageTemplateUtils.createBackgroundBitmap(context, settings);
        assertTrue(Color.red(gradient.getPixel(5, 0)) > 240 && Color.blue(gradient.getPixel(5, 0)) < 15);
        assertTrue(Color.blue(gradient.getPixel(5, Constants.bitmapSize - 1)) > 240 && Color.red(gradient.getPixel(5, Constants.bitmapSize - 1)) < 15);
        settings.setGradientColors(String.valueOf(Color.RED));
        // One colour is not enough for a gradient, and the result is null.
        assertNull(ImageTemplateUtils.createBackgroundBitmap(context, settings));
    }

    @Test
    public void frameImagesLoadFromAssets() {
        FrameOption frame = new FrameOption();
        for (String name : Constants.MASK_FILES) {
            frame.setName(name);
            assertNotNull(name, ImageTemplateUtils.loadMaskBitmap(context, frame));
        }
        for (String name : Constants.shapeNames) {
            frame.setName(name);
            assertNotNull(name, ImageTemplateUtils.loadShapeBitmap(context, frame));
        }
        for (String name : Constants.borderNames) {
            frame.setName(name);
            assertNotNull(name, ImageTemplateUtils.loadBorderBitmap(context, frame));
        }
    }

    /**
     * Builds an enabled frame with colour 0xff445566 and opacity 70, values that differ from the
     * parsed defaults, so the round trip really compares something.
     */
    private static FrameOption frame(String name, int width) {
        FrameOption frame = new FrameOption();
        frame.setEnabled(true);
        frame.setName(name);
        frame.setColor(0xff445566);
        frame.setOpacity(70);
        frame.setFrameWidth(width);
        return frame;
    }

    /**
     * All five values are compared as one list, so a failure prints every field at once.
     */
    private static void assertFrame(FrameOption frame, String name, int width) {
        assertEquals(Arrays.asList(false, Color.GRAY, name, 100, width),
                Arrays.asList(frame.isEnabled(), frame.getColor(), frame.getName(), frame.getOpacity(), frame.getFrameWidth()));
    }

    /**
     * Calls each named public getter that takes no arguments on both objects and compares the
     * results with equals. Boxing lets int and boolean results compare, and the getter name labels
     * a failure. A misspelt name makes getMethod throw, which fails the test.
     */
    private static void assertSameValues(Object expected, Object actual, String... getters) throws Exception {
        for (String getter : getters) {
            assertEquals(getter, expected.getClass().getMethod(getter).invoke(expected), actual.getClass().getMethod(getter).invoke(actual));
        }
    }

    /**
     * Reads every pixel in one call and counts those whose red, green and blue are each within 39
     * of the colour and whose alpha is above 200. Faint, mostly transparent edge pixels are
     * therefore not counted.
     */
    private static int countPixels(Bitmap bitmap, int colour) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int count = 0;
        for (int p : pixels) {
            if (Math.abs(Color.red(p) - Color.red(colour)) < 40 && Math.abs(Color.green(p) - Color.green(colour)) < 40
                    && Math.abs(Color.blue(p) - Color.blue(colour)) < 40 && Color.alpha(p) > 200) {
                count++;
            }
        }
        return count;
    }
}
