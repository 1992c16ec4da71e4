/*
 * Shows saved image file paths as thumbnails in a RecyclerView, loading each with Picasso from its
 * file. Taps are reported through SavedImagesListener.onMenuOptionSelected with an action code
 * first and the row position second. The paths list is held by reference, and setItems replaces it
 * whole and redraws every row. Click listeners are attached once per holder, in its constructor,
 * and read the position at tap time, so recycled rows report where they currently are.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.syneno.signaturecreator.R;

import java.io.File;
import java.util.ArrayList;

/** Saved images (file paths) as thumbnails; a tap asks for the preview (action 1), Delete for action 0. */
public class SavedImagesAdapter extends RecyclerView.Adapter<SavedImagesAdapter.Holder> {
    public final Activity activity;
    /**
     * Held by reference; changes the caller makes show only after a notify call.
     */
    public ArrayList<String> paths;
    /**
     * Used without a null check, so it must be set before any tap.
     */
    public SavedImagesListener listener;

    public SavedImagesAdapter(Activity activity, ArrayList<String> paths) {
        this.activity = activity;
        this.paths = paths;
    }

    public void setListener(SavedImagesListener listener) {
        this.listener = listener;
    }

    public void setItems(ArrayList<String> paths) {
        this.paths = paths;
        notifyDataSetChanged();
    }

    /** Shows the entry's picture. */
    public void showImage(String path, ImageView image) {
        // fit waits until the ImageView is measured and scales the image to its size; centerCrop
        // then fills the view and crops the overflow.
        Picasso.get().load(new File(path)).fit().centerCrop().into(image);
    }

    /** A tap on the picture. */
    public void onTap(int position) {
        // The same listener method as MenuAdapter, but here the first argument is the action code,
        // not a position.
        listener.onMenuOptionSelected(1, position);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_saved, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        showImage(paths.get(position), holder.image);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.iv_icon);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at tap time, because a holder is reused for different rows.
                    onTap(getAdapterPosition());
                }
            });
            view.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Action 0 asks for the entry to be deleted; this adapter's list is changed
                    // only when setItems is called.
                    listener.onMenuOptionSelected(0, getAdapterPosition());
                }
            });
        }
    }
}
