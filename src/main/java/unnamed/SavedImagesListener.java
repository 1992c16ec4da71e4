package unnamed;

/**
 * One callback for list items: the saved-design and saved-image lists pass (action, position),
 * action 0 deleting and 1 previewing; the editor's menu passes (position, option).
 */
public interface SavedImagesListener {
    /**
     * Which argument is the action and which the position depends on the caller, as listed above.
     */
    void onMenuOptionSelected(int first, int second);
}
