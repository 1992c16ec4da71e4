/*
 * Keeps an editable list of gradient colours and an orientation index, and redraws the panel from
 * them. Results go out through abstract callbacks that a subclass implements. The constructor
 * inflates the layout, builds one label per entry of the orientation string array, then calls
 * refresh. addColor, setGradient and the tap handlers each change colors or orientation and then
 * call refresh, so the swatches, the highlighted label and the preview follow the current state.
 * onPickColor only notifies the subclass; addColor is the public way to put a colour in, and apply
 * sends the result out only when there are at least two colours.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syneno.signaturecreator.R;

import java.util.ArrayList;

/**
 * Builds a gradient background: colours added from the colour picker (a tap on a colour removes
 * it) and one of eight orientations, previewed and handed back on apply.
 */
public abstract class GradientPanel extends RelativeLayout implements View.OnClickListener {
    /**
     * Used in refresh to inflate a swatch row for each colour.
     */
    public Context context;
    /**
     * Colours in swatch and gradient order. A list passed to the constructor is kept by reference,
     * not copied, so adds and removals here also change the caller's list. setGradient replaces it
     * with a copy instead.
     */
    public ArrayList<Integer> colors;
    /**
     * Index of the selected orientation label, taken from the tapped label's tag. It starts at 0,
     * the first label.
     */
    public int orientation;
    public View preview;
    public LinearLayout colorList, orientationList;

    /**
     * colors are the starting colours; null starts with none.
     */
    public GradientPanel(Context context, AttributeSet attrs, ArrayList<Integer> colors) {
        super(context, attrs);
        this.context = context;
        this.colors = colors != null ? colors : new ArrayList<Integer>();
        // Inflated into this panel, so the layout's own size applies.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_gradient, this);
        preview = view.findViewById(R.id.v_gradient_preview);
        // Rebuilt on every refresh; the orientation labels, by contrast, are built once here and
        // only recoloured later.
        colorList = (LinearLayout) view.findViewById(R.id.ll_gradient_colors);
        orientationList = (LinearLayout) view.findViewById(R.id.ll_gradient_orientations);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.iv_add_color).setOnClickListener(this);
        view.findViewById(R.id.tv_apply_gradient).setOnClickListener(this);
        // Each string's position in the array becomes that label's orientation value.
        String[] labels = getResources().getStringArray(R.array.panel_gradient_orientations);
        for (int i = 0; i < labels.length; i++) {
            TextView label = (TextView) LayoutInflater.from(context).inflate(R.layout.item_gradient_orientation, orientationList, false);
            label.setText(labels[i]);
            // The tag carries the index so the click handler can read back which label was tapped.
            label.setTag(i);
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    orientation = (Integer) v.getTag();
                    refresh();
                }
            });
            orientationList.addView(label);
        }
        // Draws the starting colours and highlights label 0 before anything has been tapped.
        refresh();
    }

    public void addColor(int color) {
        // Appends to the end, so the new colour becomes the last stop of the gradient; the same
        // colour may be added more than once.
        colors.add(color);
        refresh();
    }

    /**
     * Shows a saved gradient: its colours and orientation index.
     */
    public void setGradient(ArrayList<Integer> colors, int orientation) {
        // Copied so later removals here don't change the caller's list. The orientation is not
        // range-checked: a value that matches no label leaves every label grey.
        this.colors = new ArrayList<>(colors);
        this.orientation = orientation;
        refresh();
    }

    public void refresh() {
        // The swatches are rebuilt from scratch so each tag matches its current index. For
        // example, removing index 0 from [red, green, blue] leaves [green, blue], and the rebuilt
        // swatches carry tags 0 and 1.
        colorList.removeAllViews();
        for (int i = 0; i < colors.size(); i++) {
            View item = LayoutInflater.from(context).inflate(R.layout.item_color_list, null);
            GradientDrawable swatch = new GradientDrawable();
            swatch.setCornerRadius(90.0f);
            swatch.setColor(colors.get(i));
            ((ImageView) item.findViewById(R.id.iv_color)).setImageDrawable(swatch);
            item.setTag(i);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast to int selects remove(int index) rather than remove(Object), which
                    // would search for an equal Integer value instead.
                    colors.remove((int) (Integer) v.getTag());
                    refresh();
                }
            });
            colorList.addView(item);
        }
        for (int i = 0; i < orientationList.getChildCount(); i++) {
            ((TextView) orientationList.getChildAt(i)).setTextColor(i == orientation ? Color.WHITE : Color.GRAY);
        }
        // A gradient needs two colours; one shows as a plain colour, none as nothing.
        if (colors.size() > 1) {
            // toArray gives a fresh int array on each call, so the drawable holds its own snapshot
            // of the colours.
            preview.setBackground(new GradientDrawable(ImageTemplateUtils.toGradientOrientation(orientation), toArray()));
        } else {
            preview.setBackgroundColor(colors.size() == 1 ? colors.get(0) : Color.TRANSPARENT);
        }
    }

    public int[] toArray() {
        // Unboxes the list for GradientDrawable; an empty list gives an empty array.
        int[] values = new int[colors.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = colors.get(i);
        }
        return values;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            onClose();
        } else if (v.getId() == R.id.iv_add_color) {
            onPickColor();
        } else if (v.getId() == R.id.tv_apply_gradient && colors.size() > 1) {
            // Stored as comma-separated decimal colour ints, as CreateQuotes reads them back.
            StringBuilder value = new StringBuilder();
            for (int i = 0; i < colors.size(); i++) {
                // No separator goes before the first value. For example, Color.RED and Color.BLUE
                // give "-65536,-16776961".
                value.append(i > 0 ? "," : "").append(colors.get(i));
            }
            // Sends the index, its angle and the colours in both forms together, so the receiver
            // can store the index and string and draw with the other two.
            onGradientSelected(orientation, ImageTemplateUtils.toGradientOrientation(orientation), toArray(), value.toString());
        }
    }

    public abstract void onClose();

    public abstract void onPickColor();

    /**
     * orientation is the label index, angle is that index converted, and colorsValue is the
     * comma-joined form of colors.
     */
    public abstract void onGradientSelected(int orientation, GradientDrawable.Orientation angle, int[] colors, String colorsValue);
}
