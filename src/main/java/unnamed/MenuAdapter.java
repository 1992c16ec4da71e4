package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.syneno.signaturecreator.R;

import java.util.ArrayList;

/**
 * The editor's menu: one entry per title and icon. A tap tells the listener which entry; an
 * entry marked active (a frame that is shown) has the accent colour behind it.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuHolder> {
    public Context context;
    public ArrayList<String> titles;
    public ArrayList<Integer> icons;
    /**
     * One flag per entry, sized when built; entries added to titles later have none.
     */
    public int[] active;
    public SavedImagesListener listener;

    /**
     * titles and icons are read by the same index, so they need the same length and order.
     */
    public MenuAdapter(Context context, ArrayList<String> titles, ArrayList<Integer> icons) {
        this.context = context;
        this.titles = titles;
        this.icons = icons;
        this.active = new int[titles.size()];
    }

    public void setListener(SavedImagesListener listener) {
        this.listener = listener;
    }

    /**
     * state 1 marks the entry active, 0 not.
     */
    public void setItemActive(int index, int state) {
        // index must be below the entry count at construction.
        active[index] = state;
        notifyItemChanged(index);
    }

    @Override
    public MenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MenuHolder(LayoutInflater.from(context).inflate(R.layout.item_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(final MenuHolder holder, int position) {
        // 0 is transparent, clearing the accent that a recycled row may carry.
        holder.itemView.setBackgroundColor(active[position] == 1 ? ContextCompat.getColor(context, R.color.colorAccent) : 0);
        // icons holds drawable resource ids.
        holder.icon.setImageResource(icons.get(position));
        holder.title.setText(titles.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row and the menu option are the same number here.
                int position = holder.getAdapterPosition();
                listener.onMenuOptionSelected(position, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    public static class MenuHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;

        public MenuHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.iv_menu_icon);
            title = (TextView) view.findViewById(R.id.tv_menu_title);
        }
    }
}
