/*
 * Rebuilds an item value by value as a fresh OverlayElement and gives it its own views, which
 * DesignRenderer then measures and draws off-screen without touching the editor's views.
 */
package unnamed;

import android.content.Context;

/**
 * Duplicates an item of the editor: the same values (the bitmap is shared) with views of its own.
 */
public class ElementCopier {

    /**
     * Copies every stored value, including locked and hidden, so the copy draws and behaves like
     * its source; ElementFactory.buildViews then makes its container, which comes back without a
     * parent.
     */
    public OverlayElement copy(Context context, OverlayElement item) {
        OverlayElement copy = new OverlayElement();
        copy.setType(item.getType());
        // Size and position are in the editor's screen pixels; DesignRenderer scales them to its
        // canvas.
        copy.setWidth(item.getWidth());
        copy.setHeight(item.getHeight());
        copy.setX(item.getX());
        copy.setY(item.getY());
        copy.setRotation(item.getRotation());
        copy.setText(item.getText());
        copy.setGravity(item.getGravity());
        copy.setTextSize(item.getTextSize());
        copy.setTextColor(item.getTextColor());
        copy.setTextStyleType(item.getTextStyleType());
        copy.setTextStyle(item.getTextStyle());
        copy.setTextStylePath(item.getTextStylePath());
        copy.setTypeface(item.getTypeface());
        copy.setUnderline(item.isUnderline());
        copy.setOverline(item.isOverline());
        copy.setLineSpacing(item.getLineSpacing());
        copy.setHighlight(item.isHighlight());
        copy.setHighlightColor(item.getHighlightColor());
        copy.setStroke(item.isStroke());
        copy.setStrokeColor(item.getStrokeColor());
        copy.setStrokeWidth(item.getStrokeWidth());
        copy.setShadow(item.isShadow());
        copy.setShadowColor(item.getShadowColor());
        copy.setShadowSize(item.getShadowSize());
        copy.setShadowX(item.getShadowX());
        copy.setShadowY(item.getShadowY());
        copy.setOpacity(item.getOpacity());
        copy.setColorFilter(item.getColorFilter());
        copy.setFitCenter(item.isFitCenter());
        copy.setLocked(item.isLocked());
        copy.setHidden(item.isHidden());
        copy.setAllCaps(item.isAllCaps());
        copy.setBitmap(item.getBitmap());
        // buildViews returns the same object it was given, and its empty settings leave the copied
        // size and position unchanged.
        return ElementFactory.buildViews(context, copy);
    }
}
