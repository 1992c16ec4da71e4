/*
 * Holds one design item's state, with a getter and setter per field and no logic of its own. The
 * scalar fields run from placement and size through text styling to image opacity, tint and fit.
 * The last group holds references to the canvas views built for the item, which other classes
 * reach through it; ImageEditPanel, for example, reads getLayout and getImageView. Setters store
 * values as given, with no range, null or type checks, so every constraint noted here is kept by
 * the callers.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * One item of a design, text or image: the values a design file saves for it, and the views the
 * editor shows it with.
 */
public class OverlayElement {
    /** 0 text, 1 image (Constants.Mode.TEXT / IMAGE). */
    private int type;
    /** Container size and position on the canvas, in screen pixels. */
    private int width;
    private int height;
    /**
     * Kept separately from the container view; nothing here keeps x and y in step with where the
     * view actually sits.
     */
    private float x;
    private float y;
    /**
     * In degrees. ImageEditPanel shows it on a 0 to 360 bar, truncated to a whole number.
     */
    private float rotation;
    private String text;
    private int gravity;
    private int textSize;
    /**
     * An ARGB colour int.
     */
    private int textColor;
    /** Font source: 0 built-in or asset font (textStyle), 1 font file (textStylePath). */
    private int textStyleType;
    /** 0 default, 1 bold, else an index into Constants.FONT_FILES. */
    private int textStyle;
    private String textStylePath;
    private Typeface typeface;
    private boolean underline;
    private boolean overline;
    private int lineSpacing;
    /** Whether highlightColor is drawn behind the text. */
    private boolean highlight;
    /**
     * Kept even while highlight is false, so turning highlight back on brings the same colour
     * back.
     */
    private int highlightColor;
    private boolean stroke;
    /**
     * Like highlightColor, kept while stroke is off.
     */
    private int strokeColor;
    private int strokeWidth;
    private boolean shadow;
    /**
     * Kept while shadow is off, like the other colours.
     */
    private int shadowColor;
    /** Shadow blur radius. */
    private float shadowSize;
    /**
     * Shadow offsets, paired with shadowSize.
     */
    private float shadowX;
    private float shadowY;
    /** 0 to 100. */
    private int opacity = 100;
    /** Image tint; -1 means none. */
    private int colorFilter = -1;
    /** Image keeps its aspect ratio (FIT_CENTER) rather than filling the box (FIT_XY). */
    private boolean fitCenter = true;
    /**
     * Shown as the lock label in the layers list.
     */
    private boolean locked;
    /**
     * Shown as the visibility label in the layers list.
     */
    private boolean hidden;
    private boolean allCaps;
    /**
     * The picture of an image item. LayersAdapter shows it as the row thumbnail and ImageEditPanel
     * passes it to onResized.
     */
    private Bitmap bitmap;
    /** Views of the item on the canvas: the text or image content, its container and the handles. */
    private StrokeTextView textView;
    private ImageView imageView;
    /**
     * The container the handles and content sit in; its layout params carry the on-screen size.
     */
    private RelativeLayout layout;
    private ImageView editView;
    private ImageView zoomView;
    private ImageView deleteView;

    /**
     * LayersAdapter compares this with Constants.Mode.IMAGE to pick a thumbnail or text row.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Read by ImageEditPanel as the base size for its size bar.
     */
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextStyleType() {
        return textStyleType;
    }

    public void setTextStyleType(int textStyleType) {
        this.textStyleType = textStyleType;
    }

    public int getTextStyle() {
        return textStyle;
    }

    public void setTextStyle(int textStyle) {
        this.textStyle = textStyle;
    }

    public String getTextStylePath() {
        return textStylePath;
    }

    public void setTextStylePath(String textStylePath) {
        this.textStylePath = textStylePath;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public boolean isUnderline() {
        return underline;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public boolean isOverline() {
        return overline;
    }

    public void setOverline(boolean overline) {
        this.overline = overline;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public boolean isHighlight() {
        return highlight;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    public void setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
    }

    public boolean isStroke() {
        return stroke;
    }

    public void setStroke(boolean stroke) {
        this.stroke = stroke;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public boolean isShadow() {
        return shadow;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public float getShadowSize() {
        return shadowSize;
    }

    public void setShadowSize(float shadowSize) {
        this.shadowSize = shadowSize;
    }

    public float getShadowX() {
        return shadowX;
    }

    public void setShadowX(float shadowX) {
        this.shadowX = shadowX;
    }

    public float getShadowY() {
        return shadowY;
    }

    public void setShadowY(float shadowY) {
        this.shadowY = shadowY;
    }

    public int getOpacity() {
        return opacity;
    }

    /**
     * No clamping here; values outside 0 to 100 are stored as given.
     */
    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public int getColorFilter() {
        return colorFilter;
    }

    /**
     * Stores the tint colour, or -1 for no tint.
     */
    public void setColorFilter(int colorFilter) {
        this.colorFilter = colorFilter;
    }

    public boolean isFitCenter() {
        return fitCenter;
    }

    public void setFitCenter(boolean fitCenter) {
        this.fitCenter = fitCenter;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isAllCaps() {
        return allCaps;
    }

    public void setAllCaps(boolean allCaps) {
        this.allCaps = allCaps;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Stores the reference, so the Bitmap is shared with the caller, not copied.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public StrokeTextView getTextView() {
        return textView;
    }

    public void setTextView(StrokeTextView textView) {
        this.textView = textView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * ImageEditPanel casts this container's params to RelativeLayout.LayoutParams, so its parent
     * must be a RelativeLayout.
     */
    public RelativeLayout getLayout() {
        return layout;
    }

    public void setLayout(RelativeLayout layout) {
        this.layout = layout;
    }

    public ImageView getEditView() {
        return editView;
    }

    public void setEditView(ImageView editView) {
        this.editView = editView;
    }

    public ImageView getZoomView() {
        return zoomView;
    }

    public void setZoomView(ImageView zoomView) {
        this.zoomView = zoomView;
    }

    public ImageView getDeleteView() {
        return deleteView;
    }

    public void setDeleteView(ImageView deleteView) {
        this.deleteView = deleteView;
    }
}
