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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * A store page: fetches its catalog from the store server (the store_url setting) off the main
 * thread, then lists it. Catalog URLs are resolved against that address.
 */
public abstract class StoreFragment extends Fragment {
    public final Activity activity;
    public final String catalog;
    public RecyclerView list;

    public StoreFragment(Activity activity, String catalog) {
        this.activity = activity;
        this.catalog = catalog;
    }

    /** Builds the page's adapter from the catalog entries. */
    public abstract RecyclerView.Adapter<?> createAdapter(JSONArray entries, URL base) throws JSONException, IOException;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new RecyclerView(activity);
        list.setLayoutManager(new GridLayoutManager(activity, 2));
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                URL base = new URL(activity.getString(R.string.store_url));
                String text = readText(new URL(base, catalog));
                main.post(() -> {
                    try {
                        list.setAdapter(createAdapter(new JSONArray(text), base));
                    } catch (JSONException | IOException e) {
                        AppState.showError(activity, "The store could not be loaded, please try again later.");
                    }
                });
            } catch (IOException e) {
                main.post(() -> AppState.showError(activity, "The store could not be loaded, please check your internet connection and try again later."));
            }
        }).start();
        return list;
    }

    private static String readText(URL url) throws IOException {
        try (InputStream in = url.openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
