package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.syneno.signaturecreator.R;
import com.syneno.signaturecreator.activities.CreateQuotes;

import java.io.File;
import java.util.ArrayList;

/** Saved designs (folder names): each shows the folder's "icon"; a tap reopens it in the editor. */
public class SavedQuotesAdapter extends RecyclerView.Adapter<SavedQuotesAdapter.Holder> {
    private final Activity activity;
    private ArrayList<String> folders;
    private SavedImagesListener listener;

    public SavedQuotesAdapter(Activity activity, ArrayList<String> folders) {
        this.activity = activity;
        this.folders = folders;
    }

    public void setListener(SavedImagesListener listener) {
        this.listener = listener;
    }

    public void updateList(ArrayList<String> folders) {
        this.folders = folders;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_saved, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        File icon = new File(Environment.getExternalStorageDirectory() + Constants.savedQuotesPath + folders.get(position), "icon");
        Picasso.get().load(icon).fit().centerInside().into(holder.icon);
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_icon);
            icon.setOnClickListener(v -> activity.startActivityForResult(
                    new Intent(activity, CreateQuotes.class).putExtra("folder", folders.get(getAdapterPosition())), 100));
            view.findViewById(R.id.tv_delete).setOnClickListener(v -> listener.onMenuOptionSelected(0, getAdapterPosition()));
        }
    }
}
