package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * The background of a design and the canvas it was made on.
 */
public class TemplateSettings {
    /** Canvas ratio: "1:1", "3:4", "4:3", "4:5" or "1.91:1". */
    private String ratio = "1:1";
    /** Screen width the design was laid out on; 0 when unknown. */
    private int screenWidth;
    /** Background: 0 colour, 1 asset template, 2 bitmap, 3 image file, 4 gradient. */
    private int templateType;
    /**
     * Used when templateType is 0; white is the background of a new design.
     */
    private int templateColor = Color.WHITE;
    /** Index into Constants.TEMPLATE_ASSETS. */
    private int templateIndex;
    private Bitmap bitmap;
    /**
     * The image file's path when templateType is 3.
     */
    private String templatePath;
    /** Comma-separated colour ints; empty for none. */
    private String gradientColors = "";
    /** 0 to 7, see ImageTemplateUtils.toGradientOrientation. */
    private int gradientOrientationIndex;
    /** Colour laid over the background, at overlayAlpha percent. */
    private int overlayColor = Color.BLACK;
    /**
     * A percentage: 40 gives the overlay view an alpha of 0.4.
     */
    private int overlayAlpha;
    /** Whether asset, bitmap and file backgrounds are blurred, with radius blurValue (1 to 25). */
    private boolean blur;
    /**
     * Starts at 1, the smallest radius in the allowed range.
     */
    private int blurValue = 1;

    /**
     * Starts the settings of a new design: a white background on a canvas of this ratio and screen
     * width.
     */
    public void init(String ratio, int screenWidth) {
        // Only ratio and screen width change; a settings object that was already used keeps its
        // old background.
        this.ratio = ratio;
        this.screenWidth = screenWidth;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getTemplateType() {
        return templateType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public int getTemplateColor() {
        return templateColor;
    }

    public void setTemplateColor(int templateColor) {
        this.templateColor = templateColor;
    }

    public int getTemplateIndex() {
        return templateIndex;
    }

    public void setTemplateIndex(int templateIndex) {
        this.templateIndex = templateIndex;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getTemplatePath() {
        return templatePath;
    }

    public void setTemplatePath(String templatePath) {
        this.templatePath = templatePath;
    }

    public String getGradientColors() {
        return gradientColors;
    }

    public void setGradientColors(String gradientColors) {
        // Colours in the order picked: blue then green is stored as Color.BLUE + "," +
        // Color.GREEN.
        this.gradientColors = gradientColors;
    }

    public int getGradientOrientationIndex() {
        return gradientOrientationIndex;
    }

    public void setGradientOrientationIndex(int gradientOrientationIndex) {
        this.gradientOrientationIndex = gradientOrientationIndex;
    }

    public int getOverlayColor() {
        return overlayColor;
    }

    public void setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
    }

    public int getOverlayAlpha() {
        return overlayAlpha;
    }

    public void setOverlayAlpha(int overlayAlpha) {
        this.overlayAlpha = overlayAlpha;
    }

    public boolean isBlur() {
        return blur;
    }

    public void setBlur(boolean blur) {
        this.blur = blur;
    }

    public int getBlurValue() {
        return blurValue;
    }

    /**
     * No clamping here; values outside 1 to 25 are stored as given.
     */
    public void setBlurValue(int blurValue) {
        this.blurValue = blurValue;
    }
}
