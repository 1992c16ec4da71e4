/*
 * Wires the controls of the image editing layout to one OverlayElement. Each tap or slider move
 * becomes a call to an abstract hook, and the subclass changes the item. setDetails loads the
 * item's size, rotation, opacity and scale type into the controls. The constructor calls it, and
 * it can be called again to show another item. Only the size slider does work here: it computes
 * new container dimensions from the size captured in setDetails and hands them, in the container's
 * own layout params, to onResized.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;

import com.syneno.signaturecreator.R;

/**
 * Panel for one image item: move, centre, rotate, opacity, size, tint colour and fit (keep ratio)
 * or stretch. Subclasses apply each change to the item.
 */
public abstract class ImageEditPanel extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public Context context;
    /**
     * The element being edited. It is set only by setDetails, and the size slider reads its
     * container and bitmap.
     */
    public OverlayElement item;
    /** The item's size when it was shown here; the size bar is a percentage of it. */
    public int baseWidth, baseHeight;
    /**
     * The rotate bar covers 0 to 360 degrees, the opacity bar 0 to 100, and the size bar 0 to 200
     * percent, where 100 is the captured size.
     */
    public SeekBar rotateSeekBar, opacitySeekBar, sizeSeekBar;
    public Switch fitSwitch;

    public ImageEditPanel(Context context, AttributeSet attrs, OverlayElement item) {
        super(context, attrs);
        this.context = context;
        // Inflated into this panel, so the layout's own size applies.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_manage_image, this);
        rotateSeekBar = (SeekBar) view.findViewById(R.id.sb_rotate);
        opacitySeekBar = (SeekBar) view.findViewById(R.id.sb_opacity);
        sizeSeekBar = (SeekBar) view.findViewById(R.id.sb_size);
        fitSwitch = (Switch) view.findViewById(R.id.sw_fit);
        // The maxima are set before setDetails, because SeekBar clamps setProgress to its max,
        // which defaults to 100; a rotation of 270 would otherwise show as 100.
        rotateSeekBar.setMax(360);
        opacitySeekBar.setMax(100);
        sizeSeekBar.setMax(200);
        rotateSeekBar.setOnSeekBarChangeListener(this);
        opacitySeekBar.setOnSeekBarChangeListener(this);
        sizeSeekBar.setOnSeekBarChangeListener(this);
        // One listener serves all these views and onClick tells them apart by id. The switch is
        // included so its click reaches onFitToggled.
        int[] buttons = {R.id.iv_close, R.id.iv_left, R.id.iv_up, R.id.iv_right, R.id.iv_down,
                R.id.iv_align_horizontal, R.id.iv_align_vertical, R.id.iv_color_filter, R.id.sw_fit};
        for (int id : buttons) {
            view.findViewById(id).setOnClickListener(this);
        }
        // With a null item the bars stay at 0 and item stays null until setDetails gets a real
        // one.
        setDetails(item);
    }

    /**
     * Shows the item's values. A null item leaves the controls as they are.
     */
    public void setDetails(OverlayElement item) {
        if (item == null) {
            return;
        }
        this.item = item;
        // Captured once per item, so each slider move scales from the same starting size instead
        // of compounding on the last resize.
        baseWidth = item.getWidth();
        baseHeight = item.getHeight();
        // Puts the size bar at its middle, meaning unchanged size.
        sizeSeekBar.setProgress(100);
        // The cast drops the fraction (45.7 becomes 45), and the bar clamps values outside 0 to
        // 360.
        rotateSeekBar.setProgress((int) item.getRotation());
        opacitySeekBar.setProgress(item.getOpacity());
        // Reads the view's current scale type, not the item's fitCenter field.
        fitSwitch.setChecked(item.getImageView().getScaleType() == ImageView.ScaleType.FIT_CENTER);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            onClose();
        } else if (id == R.id.iv_left) {
            onMoveLeft();
        } else if (id == R.id.iv_up) {
            onMoveUp();
        } else if (id == R.id.iv_right) {
            onMoveRight();
        } else if (id == R.id.iv_down) {
            onMoveDown();
        } else if (id == R.id.iv_align_horizontal) {
            onCenterHorizontal();
        } else if (id == R.id.iv_align_vertical) {
            onCenterVertical();
        } else if (id == R.id.iv_color_filter) {
            onPickColor();
        } else if (id == R.id.sw_fit) {
            // A click, not a checked change, so setDetails does not refit the item.
            onFitToggled(fitSwitch.isChecked());
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Rotation and opacity report every change, including ones made by setDetails, so loading
        // an item can call these hooks with the item's own values. SeekBar fires only when the
        // value actually changes.
        if (seekBar.getId() == R.id.sb_rotate) {
            onRotationChanged(progress);
        } else if (seekBar.getId() == R.id.sb_opacity) {
            onOpacityChanged(progress);
        } else if (seekBar.getId() == R.id.sb_size && fromUser) {
            // 10% to 200% of the image area; the padding around it (as CreateQuotes adds) stays.
            int pad = (int) getResources().getDimension(R.dimen._20sdp);
            // Any progress below 10 is treated as 10.
            int percent = Math.max(progress, 10);
            // Worked example with baseWidth 400, pad 40 and progress 50: (400 - 80) * 50 / 100 +
            // 80 = 240. Integer division drops remainders.
            int width = (baseWidth - pad * 2) * percent / 100 + pad * 2;
            int height = (baseHeight - pad * 2) * percent / 100 + pad * 2;
            // The container must sit in a RelativeLayout for this cast. The params object is
            // changed in place, but nothing re-lays out the view here; that is left to onResized.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) item.getLayout().getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            // Height comes before width in this call.
            onResized(height, width, layoutParams, item.getBitmap());
        }
    }

    /**
     * Changes are handled as they happen in onProgressChanged, so touch start and stop need no
     * action.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public abstract void onMoveUp();

    public abstract void onMoveDown();

    public abstract void onMoveLeft();

    public abstract void onMoveRight();

    public abstract void onCenterHorizontal();

    public abstract void onCenterVertical();

    /**
     * Degrees from 0 to 360, as set on the rotate bar.
     */
    public abstract void onRotationChanged(int rotation);

    /**
     * Receives the 0 to 100 value of the opacity bar.
     */
    public abstract void onOpacityChanged(int alpha);

    public abstract void onPickColor();

    /**
     * The switch state after the click: true means keep the aspect ratio.
     */
    public abstract void onFitToggled(boolean isFitIn);

    public abstract void onResized(int height, int width, RelativeLayout.LayoutParams layoutParams, Bitmap bitmap);

    public abstract void onEditBitmap(Bitmap bitmap);

    public abstract void onBitmapChanged(Bitmap bitmap);

    public abstract void onClose();
}
