package unnamed;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

/** The store's Template tab: the background images of templates.json. */
public class TemplateFragment extends StoreFragment {

    public TemplateFragment(Activity activity) {
        super(activity, "templates.json");
    }

    @Override
    public RecyclerView.Adapter<?> createAdapter(JSONArray entries, URL base) throws JSONException, IOException {
        ArrayList<TemplateItem> items = new ArrayList<>();
        for (int i = 0; i < entries.length(); i++) {
            JSONObject o = entries.getJSONObject(i);
            items.add(new TemplateItem(o.getString("name"), new URL(base, o.getString("thumb")).toString(),
                    new URL(base, o.getString("url")).toString(), o.optBoolean("new"), o.optBoolean("vip")));
        }
        return new TemplateAdapter(activity, items);
    }
}
