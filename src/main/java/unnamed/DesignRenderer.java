package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * Draws a whole design off-screen, filling the canvas it is given: the background, the overlay,
 * every item that is not hidden (in list order, so the last is on top) and the enabled shape, mask
 * and border frames. Items and frame paddings are in the editor's screen pixels; scale maps them
 * to the canvas' pixels.
 */
public class DesignRenderer {
    private final Context context;
    private final float scale;
    private final ArrayList<OverlayElement> items;
    private final TemplateSettings settings;
    private final FrameOption shape;
    private final FrameOption mask;
    private final FrameOption border;

    public DesignRenderer(Context context, float scale, ArrayList<OverlayElement> items, TemplateSettings settings, FrameOption shape, FrameOption mask, FrameOption border) {
        this.context = context;
        this.scale = scale;
        this.items = items;
        this.settings = settings;
        this.shape = shape;
        this.mask = mask;
        this.border = border;
    }

    public void draw(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // The background is centre-cropped, as the editor's background view shows it.
        Bitmap background = ImageTemplateUtils.createBackgroundBitmap(context, settings);
        // Without a background, this step draws nothing and the overlay goes on the canvas as it
        // is.
        if (background != null) {
            // The larger ratio makes the background cover the canvas. For example, a 1080x1080
            // canvas and a 2160x1440 background give s = max(0.5, 0.75) = 0.75, so the background
            // is drawn at 1620x1080 and shifted 270 px left.
            float s = Math.max((float) width / background.getWidth(), (float) height / background.getHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(s, s);
            matrix.postTranslate((width - background.getWidth() * s) / 2f, (height - background.getHeight() * s) / 2f);
            canvas.drawBitmap(background, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        }

        Paint overlay = new Paint();
        overlay.setColor(settings.getOverlayColor());
        // Must follow setColor, which also sets the alpha. The colour's own alpha is scaled by the
        // percentage: alpha 255 at 40 gives 102.
        overlay.setAlpha(Color.alpha(settings.getOverlayColor()) * settings.getOverlayAlpha() / 100);
        canvas.drawRect(0, 0, width, height, overlay);

        // Each item is drawn from views of its own, built as the editor builds them, at its
        // container's size, then moved, rotated about its centre and scaled like the editor's view.
        for (OverlayElement item : items) {
            if (item.isHidden()) {
                continue;
            }
            // A copy, so the views drawn here are never the ones attached in the editor.
            RelativeLayout view = new ElementCopier().copy(context, item).getLayout();
            view.measure(View.MeasureSpec.makeMeasureSpec(item.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(item.getHeight(), View.MeasureSpec.EXACTLY));
            view.layout(0, 0, item.getWidth(), item.getHeight());
            canvas.save();
            // The scale comes first, so the translation and rotation that follow are in the
            // editor's screen pixels.
            canvas.scale(scale, scale);
            canvas.translate(item.getX(), item.getY());
            // The pivot is the item's centre, in the item's own coordinates after the translation.
            canvas.rotate(item.getRotation(), item.getWidth() / 2f, item.getHeight() / 2f);
            view.draw(canvas);
            // Undoes this item's transform before the next item is drawn.
            canvas.restore();
        }

        // Shape, then mask, then border: each later frame is drawn over the earlier ones.
        if (shape.isEnabled()) {
            drawFrame(canvas, shape, ImageTemplateUtils.loadShapeBitmap(context, shape));
        }
        if (mask.isEnabled()) {
            drawFrame(canvas, mask, ImageTemplateUtils.loadMaskBitmap(context, mask));
        }
        if (border.isEnabled()) {
            drawFrame(canvas, border, ImageTemplateUtils.loadBorderBitmap(context, border));
        }
    }

    /**
     * A frame's image fills the canvas inside the frame's padding, tinted with its colour
     * (as ImageView.setColorFilter tints) at its opacity.
     */
    private void drawFrame(Canvas canvas, FrameOption frame, Bitmap bitmap) {
        // A frame whose image cannot be loaded is skipped.
        if (bitmap == null) {
            return;
        }
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // SRC_ATOP keeps the image's own alpha, so only its visible pixels take the colour.
        paint.setColorFilter(new PorterDuffColorFilter(frame.getColor(), PorterDuff.Mode.SRC_ATOP));
        // Converts percent to alpha with integer maths: 50 gives 127.
        paint.setAlpha(frame.getOpacity() * 255 / 100);
        // The paddings are in screen pixels: a padding of 60 at scale 1.5 is 90 canvas pixels.
        RectF bounds = new RectF(frame.getPaddingLeft() * scale, frame.getPaddingTop() * scale,
                canvas.getWidth() - frame.getPaddingRight() * scale, canvas.getHeight() - frame.getPaddingBottom() * scale);
        // A null source draws the whole image stretched to the bounds, without keeping its aspect
        // ratio.
        canvas.drawBitmap(bitmap, null, bounds, paint);
    }
}
