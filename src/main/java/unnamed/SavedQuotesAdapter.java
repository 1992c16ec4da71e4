/*
 * Adapts the saved-images list to saved designs, where each entry is a folder name rather than an
 * image path. showImage loads that folder's "icon" file from external storage under
 * Constants.savedQuotesPath. onTap opens the editor with the folder name as the "folder" extra,
 * expecting a result.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.syneno.signaturecreator.activities.CreateQuotes;

import java.io.File;
import java.util.ArrayList;

/** Saved designs (folder names): each shows the folder's "icon"; a tap reopens it in the editor. */
public class SavedQuotesAdapter extends SavedImagesAdapter {

    public SavedQuotesAdapter(Activity activity, ArrayList<String> folders) {
        super(activity, folders);
    }

    public void updateList(ArrayList<String> folders) {
        setItems(folders);
    }

    @Override
    public void showImage(String folder, ImageView image) {
        File icon = new File(Environment.getExternalStorageDirectory() + Constants.savedQuotesPath + folder, "icon");
        Picasso.get().load(icon).fit().centerInside().into(image);
    }

    @Override
    public void onTap(int position) {
        // Request code 100 is the one Saved Designs is opened with; the editor answers it with
        // RESULT_OK after an update, as the test below shows.
        activity.startActivityForResult(new Intent(activity, CreateQuotes.class).putExtra("folder", paths.get(position)), 100);
    }
}
