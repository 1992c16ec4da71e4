/*
 * Installs a renderer on ShapeStyles that draws a rounded rectangle, using the same corner radius
 * on both axes.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class RoundRectStyle extends ShapeInitializer {

    @Override
    public void configure() {
        ShapeStyles.roundRectRenderer = new ShapeStyles.RoundRectRenderer() {
            @Override
            public void draw(Canvas canvas, RectF rectF, float round, Paint paint) {
                canvas.drawRoundRect(rectF, round, round, paint);
            }
        };
    }
}
