package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syneno.signaturecreator.R;

import java.util.ArrayList;

/**
 * Makes the editor's new items: a text item with the default text, or an image item showing a
 * bitmap, each with the views ImageTemplateUtils.applyDesign gives a loaded item.
 */
public class ElementFactory {

    /**
     * A new item at the canvas' top left corner. A text item takes the size of its text plus the
     * _20sdp inset on each side; an image item is 380 px on its longer side plus that inset, as
     * CreateQuotes.applyBitmap sizes a picked image.
     */
    public OverlayElement create(Context context, int type, Bitmap bitmap) {
        OverlayElement item = new OverlayElement();
        item.setType(type);
        if (type == Constants.Mode.TEXT) {
            item.setText(context.getString(R.string.str_default_text));
            item.setTextSize(30);
            item.setTextColor(Color.BLACK);
            item.setGravity(Gravity.CENTER);
            item.setTypeface(Typeface.DEFAULT);
            // Colours the highlight, stroke and shadow start with when they are switched on.
            item.setHighlightColor(Color.WHITE);
            item.setStrokeColor(Color.GRAY);
            item.setShadowColor(Color.GRAY);
        } else {
            // Any type other than TEXT needs a non-null bitmap, because its size is read below.
            item.setBitmap(bitmap);
            // _20sdp in pixels, truncated to an int.
            int pad = (int) context.getResources().getDimension(R.dimen._20sdp);
            // Integer maths: a 1000x500 bitmap with pad 40 gives 380+80 = 460 wide and
            // 500*380/1000+80 = 270 high.
            if (bitmap.getWidth() >= bitmap.getHeight()) {
                item.setWidth(380 + pad * 2);
                item.setHeight(bitmap.getHeight() * 380 / bitmap.getWidth() + pad * 2);
            } else {
                item.setWidth(bitmap.getWidth() * 380 / bitmap.getHeight() + pad * 2);
                item.setHeight(380 + pad * 2);
            }
        }
        // Built before measuring, because the text's size is only known from its views.
        buildViews(context, item);
        if (type == Constants.Mode.TEXT) {
            RelativeLayout layout = item.getLayout();
            // Unspecified specs let the text take its natural size, insets included.
            layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            item.setWidth(layout.getMeasuredWidth());
            item.setHeight(layout.getMeasuredHeight());
            // Written into the container's own layout params, so it keeps this size once the
            // editor adds it.
            layout.getLayoutParams().width = item.getWidth();
            layout.getLayoutParams().height = item.getHeight();
        }
        return item;
    }

    /**
     * Gives the item its own container, content and handles through ImageTemplateUtils.applyDesign.
     * Settings without a screen width leave the item's size and position as they are. The
     * container is returned without a parent, for the editor to add.
     */
    static OverlayElement buildViews(Context context, OverlayElement item) {
        ArrayList<OverlayElement> list = new ArrayList<>();
        list.add(item);
        RelativeLayout parent = new RelativeLayout(context);
        // The settings, background view and parent are throwaway; only the views built for the
        // item are kept.
        ImageTemplateUtils.applyDesign(context, parent, new ImageView(context), new RelativeLayout(context), new TemplateSettings(), null, null, null, list, 0);
        // Detaches the container, because Android will not add a view to a second parent.
        parent.removeAllViews();
        return item;
    }
}
