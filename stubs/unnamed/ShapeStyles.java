/* Stand-in for the library holder of shape renderers that RoundRectStyle.configure sets. */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public final class ShapeStyles {
    public static RoundRectRenderer roundRectRenderer;

    public interface RoundRectRenderer {
        void draw(Canvas canvas, RectF rectF, float round, Paint paint);
    }
}
