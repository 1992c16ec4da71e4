package unnamed;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

/** The store's Signature tab: the fonts of signatures.json. */
public class SignatureFragment extends StoreFragment {

    public SignatureFragment(Activity activity) {
        super(activity, "signatures.json");
    }

    @Override
    public RecyclerView.Adapter<?> createAdapter(JSONArray entries, URL base) throws JSONException, IOException {
        ArrayList<SignatureItem> items = new ArrayList<>();
        for (int i = 0; i < entries.length(); i++) {
            JSONObject o = entries.getJSONObject(i);
            items.add(new SignatureItem(o.getString("category"), new URL(base, o.getString("thumb")).toString(),
                    new URL(base, o.getString("url")).toString(), o.optBoolean("new"), o.optBoolean("vip")));
        }
        return new SignatureAdapter(activity, items);
    }
}
