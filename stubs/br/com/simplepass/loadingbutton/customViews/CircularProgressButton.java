/*
 * Stand-in for the loading-button library's CircularProgressButton: a button that, started, gives
 * up its text for a progress ring, and ends either done (a filled circle with an icon) or reverted
 * to its text.
 */
package br.com.simplepass.loadingbutton.customViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class CircularProgressButton extends AppCompatButton {
    private enum State { IDLE, PROGRESS, DONE }

    private State state = State.IDLE;
    private CharSequence idleText;
    private float progress;
    private int fillColor;
    private Bitmap doneBitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * In this stub the text goes and the ring appears at once, with no morph of the button into a
     * circle as the library animates; done and revert likewise switch at once.
     */
    public void startAnimation() {
        if (state == State.IDLE) {
            idleText = getText();
        }
        state = State.PROGRESS;
        progress = 0;
        setText("");
    }

    /** Percent done, 0 to 100. */
    public void setProgress(float value) {
        progress = value;
        invalidate();
    }

    public void doneLoadingAnimation(int fillColor, Bitmap bitmap) {
        state = State.DONE;
        this.fillColor = fillColor;
        doneBitmap = bitmap;
        invalidate();
    }

    public void revertAnimation() {
        state = State.IDLE;
        setText(idleText);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == State.IDLE) {
            super.onDraw(canvas);
            return;
        }
        float r = Math.min(getWidth(), getHeight()) * 0.4f;
        RectF circle = new RectF(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
        if (state == State.PROGRESS) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(r / 4);
            paint.setColor(getCurrentTextColor());
            paint.setAlpha(64);
            canvas.drawOval(circle, paint);
            paint.setAlpha(255);
            canvas.drawArc(circle, -90, progress * 3.6f, false, paint);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fillColor);
            canvas.drawOval(circle, paint);
            canvas.drawBitmap(doneBitmap, null, circle, null);
        }
    }
}
