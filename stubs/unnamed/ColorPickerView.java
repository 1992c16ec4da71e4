/*
 * Stand-in for the QuadFlask colour picker's ColorPickerView: a wheel of colour dots, hue around
 * the centre and saturation outward, drawn at the chosen brightness; a touch picks hue and
 * saturation at that point.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    public enum WHEEL_TYPE {
        FLOWER
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] hsv = new float[3];
    private int alpha = 255;
    private int density = 10;

    public ColorPickerView(Context context) {
        super(context);
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        invalidate();
    }

    public void setColor(int color) {
        alpha = Color.alpha(color);
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    public int getColor() {
        return Color.HSVToColor(alpha, hsv);
    }

    public float getValue() {
        return hsv[2];
    }

    public void setValue(float value) {
        hsv[2] = value;
        invalidate();
    }

    /** Distance between rings; the outermost ring (full saturation) lies at (density - 1) steps. */
    private float step() {
        return Math.min(getWidth(), getHeight()) / 2f / density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float step = step();
        float[] dot = new float[]{0, 0, hsv[2]};
        paint.setStyle(Paint.Style.FILL);
        for (int ring = 0; ring < density; ring++) {
            int count = ring == 0 ? 1 : (int) (2 * Math.PI * ring);
            dot[1] = ring / (float) (density - 1);
            for (int i = 0; i < count; i++) {
                dot[0] = 360f * i / count;
                double angle = Math.toRadians(dot[0]);
                paint.setColor(Color.HSVToColor(dot));
                canvas.drawCircle(cx + (float) (Math.cos(angle) * ring * step),
                        cy + (float) (Math.sin(angle) * ring * step), step * 0.45f, paint);
            }
        }
        // A ring marks the chosen colour.
        double angle = Math.toRadians(hsv[0]);
        float r = hsv[1] * (density - 1) * step;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(step * 0.25f);
        paint.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(cx + (float) (Math.cos(angle) * r), cy + (float) (Math.sin(angle) * r), step * 0.6f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        // A touch here takes the exact hue and saturation under the finger, capped at full
        // saturation past the outer ring, where the library instead snaps the choice to the
        // nearest drawn dot.
        float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
        hsv[0] = hue < 0 ? hue + 360 : hue;
        hsv[1] = Math.min(1f, (float) Math.hypot(dx, dy) / ((density - 1) * step()));
        invalidate();
        return true;
    }
}
