/*
 * Plain holder for a whole design. It is filled through setters and read through getters, with no
 * checks, and any field is null until it is set. The editor hands it on as a sticky EventBus event
 * when saving, as the test below reads it. Shape, mask and border each keep their own FrameOption.
 */
package unnamed;

import java.util.ArrayList;

/**
 * A whole design: its items (drawn in list order, the last on top), its background settings and
 * its shape, mask and border frames.
 */
public class TemplateConfig {
    /**
     * The list is stored as passed, not copied, so later changes to the caller's list show up here
     * too.
     */
    private ArrayList<OverlayElement> overlayElements;
    private TemplateSettings settings;
    private FrameOption shapeOption;
    private FrameOption maskOption;
    private FrameOption borderOption;

    public ArrayList<OverlayElement> getOverlayElements() {
        return overlayElements;
    }

    public void setOverlayElements(ArrayList<OverlayElement> overlayElements) {
        this.overlayElements = overlayElements;
    }

    public TemplateSettings getSettings() {
        return settings;
    }

    public void setSettings(TemplateSettings settings) {
        this.settings = settings;
    }

    public FrameOption getShapeOption() {
        return shapeOption;
    }

    public void setShapeOption(FrameOption shapeOption) {
        this.shapeOption = shapeOption;
    }

    public FrameOption getMaskOption() {
        return maskOption;
    }

    public void setMaskOption(FrameOption maskOption) {
        this.maskOption = maskOption;
    }

    public FrameOption getBorderOption() {
        return borderOption;
    }

    public void setBorderOption(FrameOption borderOption) {
        this.borderOption = borderOption;
    }
}
