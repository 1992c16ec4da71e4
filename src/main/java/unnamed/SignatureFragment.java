/*
 * Store page for signature fonts: it names "signatures.json" as the catalog and turns each entry
 * into a SignatureItem shown by SignatureAdapter, while StoreFragment fetches the catalog and
 * resolves its URLs.
 */
package unnamed;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/** The store's Signature tab: the fonts of signatures.json. */
public class SignatureFragment extends StoreFragment<SignatureItem> {

    public SignatureFragment(Activity activity) {
        super(activity, "signatures.json");
    }

    @Override
    public SignatureItem createItem(String name, String thumbUrl, String url, boolean isNew, boolean vip) {
        return new SignatureItem(name, thumbUrl, url, isNew, vip);
    }

    @Override
    public RecyclerView.Adapter<?> createAdapter(ArrayList<SignatureItem> items) {
        return new SignatureAdapter(activity, items);
    }
}
