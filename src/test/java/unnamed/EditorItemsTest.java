/*
 * Tests for creating, copying and rendering overlay items. ElementFactory and ElementCopier must
 * return items whose container already holds the rotate, zoom and close handles that the editor
 * looks up by id, sized to the item. DesignRenderer must draw a design onto an output-size canvas:
 * it scales each item, honours rotation, skips hidden items and draws the border image inside its
 * padding. The pixel checks allow a colour tolerance so anti-aliasing does not break them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syneno.signaturecreator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorItemsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The padding, in pixels, between a container's edge and its content on each side; the size
     * and area checks below add or subtract it on both sides.
     */
    private final int pad = (int) context.getResources().getDimension(R.dimen._20sdp);

    @Test
    public void newAndCopiedItemsCarryTheViewsTheEditorFinds() {
        ElementFactory factory = new ElementFactory();
        // A text item needs no bitmap, so null is passed.
        OverlayElement text = factory.create(context, Constants.Mode.TEXT, null);
        Bitmap picked = ImageTemplateUtils.createColorBitmap(Color.RED, 200, 100);
        OverlayElement image = factory.create(context, Constants.Mode.IMAGE, picked);
        text.setText("Jane");
        text.setStroke(true);
        text.setStrokeWidth(4);
        // The copy is made after the text values are set, so it must carry them.
        OverlayElement copy = new ElementCopier().copy(context, text);

        RelativeLayout mainLayout = new RelativeLayout(context);
        for (OverlayElement item : Arrays.asList(text, image, copy)) {
            RelativeLayout layout = item.getLayout();
            // Each container must still be detached, since addView throws for a child that already
            // has a parent.
            assertNull(layout.getParent());
            mainLayout.addView(layout);
            assertEquals(R.id.mainview, layout.getId());
            assertSame(item.getEditView(), layout.findViewById(R.id.rotate));
            assertSame(item.getZoomView(), layout.findViewById(R.id.zoom));
            assertSame(item.getDeleteView(), layout.findViewById(R.id.close));
            assertSame(layout.getChildAt(0), (item.getType() == 0 ? item.getTextView() : item.getImageView()).getParent());
            assertEquals(item.getWidth(), layout.getLayoutParams().width);
            assertEquals(item.getHeight(), layout.getLayoutParams().height);
        }
        assertEquals(context.getString(R.string.str_default_text), text.getTextView().getText().toString());
        assertTrue(text.getWidth() > 2 * pad && text.getHeight() > 2 * pad);
        // The 200 by 100 image gives content of 380 by 190, which keeps its 2:1 aspect, plus the
        // padding on both sides.
        assertEquals(Arrays.asList(380 + 2 * pad, 190 + 2 * pad), Arrays.asList(image.getWidth(), image.getHeight()));
        assertSame(picked, ((BitmapDrawable) image.getImageView().getDrawable()).getBitmap());
        assertEquals(ImageView.ScaleType.FIT_CENTER, image.getImageView().getScaleType());
        // the copy has the item's values on views of its own
        assertNotSame(text.getLayout(), copy.getLayout());
        assertNotSame(text.getTextView(), copy.getTextView());
        assertEquals("Jane", copy.getTextView().getText().toString());
        assertEquals(Arrays.asList(0, text.getWidth(), true, 4), Arrays.asList(copy.getType(), copy.getWidth(), copy.isStroke(), copy.getStrokeWidth()));
    }

    @Test
    public void rendererDrawsTheDesignWhereItBelongsAtOutputSize() {
        TemplateSettings settings = new TemplateSettings();
        // The design is saved at width 540 and drawn at scale 2, so output coordinates are twice
        // the item values.
        settings.init("1:1", 540);
        settings.setOverlayColor(Color.BLACK);
        settings.setOverlayAlpha(50);
        OverlayElement text = item(0, 50, 50, 300, 150);
        text.setText("HH");
        text.setTextSize(40);
        text.setTextColor(Color.RED);
        OverlayElement image = item(1, 300, 300, 300, 100);
        image.setBitmap(ImageTemplateUtils.createColorBitmap(Color.GREEN, 10, 10));
        image.setFitCenter(false);
        // The 300 by 100 image is centred at (450, 350), which becomes (900, 700) on output. Green
        // at (900, 480), 220 above that centre, and grey at (680, 700), 220 to its left, show that
        // the long side now runs vertically.
        image.setRotation(90);
        OverlayElement hidden = item(1, 0, 400, 200, 200);
        hidden.setBitmap(ImageTemplateUtils.createColorBitmap(Color.BLUE, 10, 10));
        // Unhidden, this item would cover output x 0 to 400 and y 800 to 1200, which includes the
        // pixel checked below.
        hidden.setHidden(true);
        FrameOption border = new FrameOption();
        border.setEnabled(true);
        border.setName(Constants.borderNames[0]);
        border.setColor(Color.BLUE);
        border.setFrameWidth(10);

        Bitmap out = Bitmap.createBitmap(Constants.OUTPUT_SIZE, Constants.OUTPUT_SIZE, Bitmap.Config.ARGB_8888);
        new DesignRenderer(context, 2f, new ArrayList<>(Arrays.asList(text, image, hidden)), settings, new FrameOption(), new FrameOption(), border)
                .draw(new Canvas(out));

        // white background under a half black overlay
        assertGrey(out.getPixel(540, 100));
        // the text, scaled by 2, lies inside its container's content area only
        int red = count(out, Color.RED, 0, 0, 1080, 1080);
        assertTrue("text " + red, red > 500);
        // The text's container spans 50 to 350 across and 50 to 200 down; inset by pad on each
        // side and doubled, that gives this box. An equal count means no red pixel falls outside
        // it.
        assertEquals(red, count(out, Color.RED, (50 + pad) * 2, (50 + pad) * 2, (350 - pad) * 2, (200 - pad) * 2));
        // the stretched image, turned a quarter about its centre (450, 350): tall, not wide
        assertTrue(close(Color.GREEN, out.getPixel(900, 480)));
        assertGrey(out.getPixel(680, 700));
        // the hidden item is not drawn
        assertGrey(out.getPixel(200, 900));
        // the border's image, tinted, inside its padding (10 screen px, 20 output px)
        assertTrue(close(Color.BLUE, out.getPixel(50, 540)));
        assertGrey(out.getPixel(10, 540));
    }

    /**
     * Places an item at the given screen position and size, leaving every other value at its
     * default.
     */
    private static OverlayElement item(int type, int x, int y, int width, int height) {
        OverlayElement item = new OverlayElement();
        item.setType(type);
        item.setX(x);
        item.setY(y);
        item.setWidth(width);
        item.setHeight(height);
        return item;
    }

    /**
     * White under black at half opacity blends to about 128 in each channel.
     */
    private static void assertGrey(int pixel) {
        assertTrue(Integer.toHexString(pixel), close(Color.rgb(128, 128, 128), pixel));
    }

    /**
     * True when each RGB channel is within 39 of the colour and alpha is above 200.
     */
    private static boolean close(int colour, int pixel) {
        return Math.abs(Color.red(pixel) - Color.red(colour)) < 40 && Math.abs(Color.green(pixel) - Color.green(colour)) < 40
                && Math.abs(Color.blue(pixel) - Color.blue(colour)) < 40 && Color.alpha(pixel) > 200;
    }

    /**
     * Counts matching pixels in the half-open box from left to right-1 and top to bottom-1, with
     * one getPixel call per pixel.
     */
    private static int count(Bitmap bitmap, int colour, int left, int top, int right, int bottom) {
        int count = 0;
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                if (close(colour, bitmap.getPixel(x, y))) {
                    count++;
                }
            }
        }
        return count;
    }
}
