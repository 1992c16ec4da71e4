package unnamed;

import android.graphics.Color;

/**
 * One frame laid over the design (shape, mask or border): an image from assets/frames, tinted
 * with color at opacity percent, and inset by its frame width.
 */
public class FrameOption {
    private boolean enabled;
    /** Image file name in the frame's assets folder. */
    private String name;
    private int color;
    /**
     * Percent from 0 to 100; DesignRenderer maps 100 to alpha 255.
     */
    private int opacity;
    /** Inset of the frame image, saved with the design; the four paddings are what the view uses. */
    private int frameWidth;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    public FrameOption() {
        // New frames start from reset(), so every default is set in one place.
        reset();
    }

    /** Back to a frame that is off, grey, opaque and not inset, with no image picked yet. */
    public void reset() {
        enabled = false;
        // An empty name means no image has been picked; enabled is false as well.
        name = "";
        color = Color.GRAY;
        opacity = 100;
        // Goes through setFrameWidth so the four paddings reset too.
        setFrameWidth(0);
    }

    /**
     * A new frame whose inset is 60 times the canvas scale, the default a design file without a
     * shape gets from ImageTemplateUtils.parseDesign.
     */
    public void setScale(float scale) {
        // Calls reset first, so every earlier setting is dropped.
        reset();
        // Truncated: a scale of 1.5 gives 90, and 1.33 gives 79.
        setFrameWidth((int) (60 * scale));
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    /** Also insets the view by the same width on all four sides. */
    public void setFrameWidth(int frameWidth) {
        this.frameWidth = frameWidth;
        // Overwrites any paddings set one by one, so set those after the width.
        paddingLeft = paddingTop = paddingRight = paddingBottom = frameWidth;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(int paddingLeft) {
        // Only this side changes; frameWidth keeps its old value.
        this.paddingLeft = paddingLeft;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }
}
