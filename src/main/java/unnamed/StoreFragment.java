/*
 * Loads one store page. onCreateView returns an empty two-column grid at once and starts a worker
 * thread that reads the catalog JSON from the store_url address. The text is posted back to the
 * main thread, where readItems builds one item per entry through the subclass's createItem, and
 * the subclass's adapter fills the grid. Connection errors and bad catalog data each show their
 * own message instead of a list.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syneno.signaturecreator.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * A store page: fetches its catalog from the store server (the store_url setting) off the main
 * thread, then lists it. Catalog URLs are resolved against that address.
 */
public abstract class StoreFragment<T> extends Fragment {
    /**
     * Supplies views, strings and error dialogs; it is read from the worker thread as well as from
     * the main thread.
     */
    public final Activity activity;
    /**
     * Catalog file name, resolved relative to store_url by java.net.URL rules: if the base ends
     * with "/", the name is appended; otherwise it replaces the base's last path segment.
     */
    public final String catalog;
    public RecyclerView list;

    public StoreFragment(Activity activity, String catalog) {
        this.activity = activity;
        this.catalog = catalog;
    }

    /** One catalog entry: its folder name, thumbnail and file. */
    public abstract T createItem(String name, String thumbUrl, String url, boolean isNew, boolean vip);

    /** Builds the page's adapter from the catalog's items. */
    public abstract RecyclerView.Adapter<?> createAdapter(ArrayList<T> items);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new RecyclerView(activity);
        list.setLayoutManager(new GridLayoutManager(activity, 2));
        // Views may only be touched on the main thread, so both the list and the error messages
        // are posted through this handler.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A malformed store_url throws MalformedURLException, which is an IOException,
                    // so it also ends in the connection-error branch.
                    final URL base = new URL(activity.getString(R.string.store_url));
                    final String text = readText(new URL(base, catalog));
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Parsing runs on the main thread after the download. One entry
                                // missing "name", "thumb" or "url", or holding a bad relative URL,
                                // drops the whole list and shows the generic error.
                                list.setAdapter(createAdapter(readItems(new JSONArray(text), base)));
                            } catch (JSONException | IOException e) {
                                AppState.showError(activity, "The store could not be loaded, please try again later.");
                            }
                        }
                    });
                } catch (IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            AppState.showError(activity, "The store could not be loaded, please check your internet connection and try again later.");
                        }
                    });
                }
            }
        }).start();
        // The grid goes back empty; its adapter is set later by the posted runnable.
        return list;
    }

    private ArrayList<T> readItems(JSONArray entries, URL base) throws JSONException, IOException {
        ArrayList<T> items = new ArrayList<>();
        for (int i = 0; i < entries.length(); i++) {
            JSONObject o = entries.getJSONObject(i);
            // Thumb and file URLs are resolved against the store address, so the catalog may hold
            // relative paths, while absolute ones stay as they are. "new" and "vip" are optional
            // and default to false.
            items.add(createItem(o.getString("name"), new URL(base, o.getString("thumb")).toString(),
                    new URL(base, o.getString("url")).toString(), o.optBoolean("new"), o.optBoolean("vip")));
        }
        return items;
    }

    private static String readText(URL url) throws IOException {
        try (InputStream in = url.openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read blocks until at least one byte arrives or returns -1 at end of stream, so with
            // this non-empty buffer the loop stops only at the end.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Decoding happens once all the bytes are in, so a multi-byte UTF-8 character split
            // across two reads still comes out whole.
            return out.toString("UTF-8");
        }
    }
}
