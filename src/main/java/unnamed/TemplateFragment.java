/*
 * Store page for background templates: it names "templates.json" as the catalog and turns each
 * entry into a TemplateItem shown by TemplateAdapter, while StoreFragment fetches the catalog and
 * resolves its URLs.
 */
package unnamed;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/** The store's Template tab: the background images of templates.json. */
public class TemplateFragment extends StoreFragment<TemplateItem> {

    public TemplateFragment(Activity activity) {
        super(activity, "templates.json");
    }

    @Override
    public RecyclerView.Adapter<?> createAdapter(ArrayList<TemplateItem> items) {
        return new TemplateAdapter(activity, items);
    }

    @Override
    public TemplateItem createItem(String name, String thumbUrl, String url, boolean isNew, boolean vip) {
        return new TemplateItem(name, thumbUrl, url, isNew, vip);
    }
}
