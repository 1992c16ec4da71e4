package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LayerMoveTest {

    @Test
    public void draggingALayerReordersTheItemsAndTellsTheListener() {
        Context context = RuntimeEnvironment.getApplication();
        OverlayElement bottom = new OverlayElement(), middle = new OverlayElement(), top = new OverlayElement();
        ArrayList<OverlayElement> items = new ArrayList<>(Arrays.asList(bottom, middle, top));
        final ArrayList<Integer> moves = new ArrayList<>();

        // Wired as CreateQuotes.setupLayersList does.
        LayersAdapter adapter = new LayersAdapter(context, items, 0);
        LayerMoveCallback callback = new LayerMoveCallback(adapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        adapter.setDragHelper(helper);
        adapter.setListener(new LayersAdapter.LayerListener() {
            @Override
            public void onLockToggled(int position) {
            }

            @Override
            public void onVisibilityToggled(int position) {
            }

            @Override
            public void onLayerMoved(int position) {
                moves.add(position);
            }
        });
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        helper.attachToRecyclerView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        // The bottom layer dragged one step up the drawing order, over the middle one.
        callback.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));

        assertEquals(Arrays.asList(middle, bottom, top), items);
        assertEquals(Arrays.asList(1), moves);
        assertSame(bottom, items.get(adapter.selectedPosition));
    }
}
