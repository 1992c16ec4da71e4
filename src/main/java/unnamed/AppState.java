package unnamed;

import android.app.Activity;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

/**
 * State shared across screens: the screens a saved design reports back to, the store's opening
 * tab, short messages, and the storage folders the store downloads into.
 */
public class AppState {
    // Set by MainActivity; newQuoteRequested marks a new design started from it.
    public static Activity mainActivity;
    public static boolean newQuoteRequested;
    // Set by SavedImagesActivity; launchedFromSavedImages marks a design opened from it.
    public static Activity savedImagesActivity;
    public static boolean launchedFromSavedImages;
    // Set by SavedQuotesActivity; told of a save when neither of the above waits.
    public static Activity savedQuotesActivity;
    // Set by the background panel so the store opens on its Template tab.
    public static boolean openTemplateTab;

    public static void showMessage(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Success uses the same short toast as showMessage.
     */
    public static void showSuccess(Activity activity, String message) {
        showMessage(activity, message);
    }

    public static void showError(Activity activity, String message) {
        // Errors use the long toast, so they stay on screen longer than other messages.
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    /** Folder of one template category, listed by the background panel; created if missing. */
    public static String getTemplateDir(String name) {
        // TEMPLATE_FOLDER_PATH has no trailing slash, so a separator goes before the name:
        // "Templates" and "x" give /SignatureCreator/Templates/x.
        return makeDir(Constants.TEMPLATE_FOLDER_PATH + File.separator + name);
    }

    /** Folder of one font category, listed by the text panel; created if missing. */
    public static String getFontDir(String category) {
        // FONT_FOLDER_PATH already ends in '/', so the category is appended as is; "My" gives
        // /SignatureCreator/Fonts/My.
        return makeDir(Constants.FONT_FOLDER_PATH + category);
    }

    private static String makeDir(String path) {
        // Every path starts with '/', so it is appended directly to the storage root.
        File dir = new File(Environment.getExternalStorageDirectory() + path);
        // The result of mkdirs is ignored, so the path is returned even when the folder could not
        // be made.
        dir.mkdirs();
        return dir.getPath();
    }
}
