package unnamed;

/** What a ConfirmDialog button does once the dialog has closed. */
public interface DialogCallback {
    /**
     * Called on the button's click, after the dialog has been dismissed.
     */
    void onClick();
}
