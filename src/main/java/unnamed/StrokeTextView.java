package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

/**
 * A TextView that can outline its text with a stroke and cast a shadow. The stroke is drawn
 * first, under the text; the shadow is cast by the outermost pass only, so it stays behind both.
 */
public class StrokeTextView extends TextView {
    private boolean stroke;
    private int strokeColor;
    private int strokeWidth;
    private boolean shadow;
    private int shadowColor;
    private int shadowWidth;
    private int shadowX;
    private int shadowY;
    /** True while onDraw swaps the text colour, so that swap does not ask for another draw. */
    private boolean drawingStroke;

    public StrokeTextView(Context context) {
        super(context);
    }

    public void setStroke(boolean stroke) {
        this.stroke = stroke;
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        invalidate();
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
        invalidate();
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        invalidate();
    }

    /** The shadow's blur radius. */
    public void setShadowWidth(int shadowWidth) {
        this.shadowWidth = shadowWidth;
        invalidate();
    }

    public void setShadowX(int shadowX) {
        this.shadowX = shadowX;
        invalidate();
    }

    public void setShadowY(int shadowY) {
        this.shadowY = shadowY;
        invalidate();
    }

    @Override
    public void invalidate() {
        // onDraw calls setTextColor, which invalidates; passing that through would schedule draw
        // after draw.
        if (!drawingStroke) {
            super.invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = getPaint();
        if (shadow) {
            // A radius of 0 would remove the shadow layer, so the sharpest shadow is radius 1.
            paint.setShadowLayer(Math.max(shadowWidth, 1), shadowX, shadowY, shadowColor);
        } else {
            paint.clearShadowLayer();
        }
        if (stroke) {
            // Saved before the swap so the fill pass gets its original colours back.
            ColorStateList textColors = getTextColors();
            drawingStroke = true;
            // The stroke pass comes first, in the stroke colour and STROKE style; the normal fill
            // pass then draws over it.
            setTextColor(strokeColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(strokeWidth);
            super.onDraw(canvas);
            // The fill pass casts no shadow, so the stroke's shadow stays behind both layers.
            paint.clearShadowLayer();
            paint.setStyle(Paint.Style.FILL);
            // Restoring the ColorStateList keeps every state's colour, which restoring one int
            // would lose.
            setTextColor(textColors);
            drawingStroke = false;
        }
        // Without a stroke this single pass draws the text and, when on, its shadow.
        super.onDraw(canvas);
    }
}
