/*
 * Binds the editor's list of OverlayElements to RecyclerView rows and reports lock, visibility and
 * move actions to a LayerListener, which makes the matching change to the item. The adapter holds
 * the owner's list rather than a copy, so moveItem reorders that list directly. Dragging starts
 * from a row's handle through the ItemTouchHelper passed to setDragHelper; the listener and the
 * helper are used without null checks, so both must be set before rows are tapped or dragged.
 * selectedPosition highlights at most one row.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.syneno.signaturecreator.R;

import java.util.ArrayList;

/**
 * The layers list: one row per item of the design, in drawing order (the last is on top), with
 * lock and visibility toggles and a handle to drag the layer to another place.
 */
public class LayersAdapter extends RecyclerView.Adapter<LayersAdapter.LayerHolder> {

    public interface LayerListener {
        /**
         * The row is redrawn right after this call, so it shows whatever lock state the listener
         * has set by then.
         */
        void onLockToggled(int position);

        void onVisibilityToggled(int position);

        /** The layer now at position was moved there. */
        void onLayerMoved(int position);
    }

    public Context context;
    /**
     * Shared with the owner; a move here is a move in the owner's list too.
     */
    public ArrayList<OverlayElement> items;
    /**
     * Any value that matches no row, such as -1, highlights nothing.
     */
    public int selectedPosition;
    public LayerListener listener;
    public ItemTouchHelper dragHelper;

    public LayersAdapter(Context context, ArrayList<OverlayElement> items, int selectedPosition) {
        this.context = context;
        this.items = items;
        this.selectedPosition = selectedPosition;
    }

    public void setListener(LayerListener listener) {
        this.listener = listener;
    }

    public void setDragHelper(ItemTouchHelper dragHelper) {
        this.dragHelper = dragHelper;
    }

    public void setItems(ArrayList<OverlayElement> items) {
        this.items = items;
        // Every row is rebound, because the whole list may differ.
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * Moves a layer in the list (the editor's own) and tells the listener; the moved layer becomes
     * the selected one.
     */
    public void moveItem(int from, int to) {
        // Remove-then-insert. For example, [A, B, C] with from 0 and to 2 becomes [B, C] and then
        // [B, C, A].
        items.add(to, items.remove(from));
        selectedPosition = to;
        // Only animates the move and does not rebind rows, so highlights stay stale until the full
        // redraw in LayerMoveCallback.clearView after the drag ends.
        notifyItemMoved(from, to);
        // Runs once per step of a drag, so crossing three rows calls it three times.
        listener.onLayerMoved(to);
    }

    @Override
    public LayerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LayerHolder(LayoutInflater.from(context).inflate(R.layout.item_layer, parent, false));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(final LayerHolder holder, int position) {
        OverlayElement item = items.get(position);
        // 0 clears the background, which is needed because a recycled row would otherwise keep an
        // earlier highlight.
        holder.itemView.setBackgroundColor(position == selectedPosition ? ContextCompat.getColor(context, R.color.panel_row_selected) : 0);
        // Image items are shown by their bitmap; text items show their text.
        if (item.getType() == Constants.Mode.IMAGE) {
            holder.thumb.setImageBitmap(item.getBitmap());
            holder.thumb.setVisibility(View.VISIBLE);
            // Image rows keep the text's space with INVISIBLE, while text rows drop the thumbnail
            // with GONE.
            holder.text.setVisibility(View.INVISIBLE);
        } else {
            holder.text.setText(item.getText());
            holder.text.setVisibility(View.VISIBLE);
            holder.thumb.setVisibility(View.GONE);
        }
        holder.lock.setText(item.isLocked() ? R.string.panel_locked : R.string.panel_lock);
        holder.visibility.setText(item.isHidden() ? R.string.panel_hidden : R.string.panel_visible);
        holder.lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not at bind time, because rows can move after
                // binding.
                listener.onLockToggled(holder.getAdapterPosition());
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
        holder.visibility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onVisibilityToggled(holder.getAdapterPosition());
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
        holder.handle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The drag starts on touch-down, without a long press. Returning false leaves the
                // touch unconsumed.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    dragHelper.startDrag(holder);
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up each row's views once, when the holder is created.
     */
    public static class LayerHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;
        public TextView text, lock, visibility, handle;

        public LayerHolder(View view) {
            super(view);
            thumb = (ImageView) view.findViewById(R.id.iv_layer);
            text = (TextView) view.findViewById(R.id.tv_layer);
            lock = (TextView) view.findViewById(R.id.tv_layer_lock);
            visibility = (TextView) view.findViewById(R.id.tv_layer_visibility);
            handle = (TextView) view.findViewById(R.id.tv_layer_drag);
        }
    }
}
