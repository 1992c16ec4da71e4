/*
 * Binds signature items to RecyclerView rows and downloads their files into per-category folders.
 * Each row's button gets a DownloadClickListener. For VIP items, DownloadConfirmListener stores
 * the row in currentPosition and currentHolder and then calls showAd. That stored row is read back
 * when the interstitial is dismissed, or when showAd finds no loaded ad, so it must be set before
 * showAd runs. downloadSignature drives the row's progress button from the task's start, progress,
 * completion and error callbacks.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import br.com.simplepass.loadingbutton.customViews.CircularProgressButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.syneno.signaturecreator.R;
import com.syneno.signaturecreator.activities.CreateQuotes;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;

/**
 * Lists downloadable signatures with a thumbnail, new and VIP tags and a download button. VIP
 * downloads start after an interstitial ad is dismissed, or at once when no ad has loaded.
 */
public class SignatureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public ArrayList<SignatureItem> items;

    /**
     * Replaced by a new instance whenever showAd finds no loaded ad; createAd rebuilds loadConfig
     * and the listener along with it.
     */
    public InterstitialAd interstitialAd;
    /**
     * Built in createAd and holding the ad listener; loadAd passes it on every load of the current
     * ad.
     */
    public InterstitialAd.InterstitialLoadAdConfig loadConfig;

    /**
     * The row that asked for the ad. The download starts from this row once the ad closes, or at
     * once when no ad has loaded. Only one row is pending at a time, so a later request replaces
     * it.
     */
    public SignatureViewHolder currentHolder;
    /**
     * Index into items for the pending ad-gated download. It stays 0 until a VIP confirm sets it.
     */
    public int currentPosition;

    public SignatureAdapter(Context context, ArrayList<SignatureItem> items) {
        this.context = context;
        this.items = items;
        // createAd must run before loadAd, because it fills loadConfig, which loadAd passes to the
        // ad.
        interstitialAd = createAd();
        loadAd();
    }

    public final void loadAd() {
        interstitialAd.loadAd(loadConfig);
    }

    public final InterstitialAd createAd() {
        // The field is assigned here as well as returned, so callers that store the result assign
        // the same object again.
        interstitialAd = new InterstitialAd(context, context.getResources().getString(R.string.interstitial));
        InterstitialAdListener listener = new InterstitialAdListener() {

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reload Interstitial ad here
                reloadAd(SignatureAdapter.this);

                // Uses the position and holder saved before showAd was called. If a later VIP
                // confirm came before dismissal, its row is the one that downloads.
                downloadSignature(currentPosition,currentHolder);

            }

            // Load errors are not acted on here; a later showAd then sees no loaded ad and
            // downloads directly.
            @Override
            public void onError(Ad ad, AdError adError) {}
        };

        loadConfig = interstitialAd.buildLoadAdConfig()
                .withAdListener(listener)
                .withCacheFlags(EnumSet.of(CacheFlag.VIDEO))
                .build();

        return interstitialAd;
    }
    /**
     * When no ad is loaded yet, the download starts at once, and the ad that has not loaded is
     * released and a new one created and loaded. Any exception shows a no-connection toast.
     */
    public void showAd() {
        try {
            // show() runs only when the ad reports it is loaded; the download then waits for
            // onInterstitialDismissed.
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            } else {
                downloadSignature(currentPosition, currentHolder);
                if (interstitialAd != null) {
                    // Releases the unused ad before its replacement takes the field.
                    interstitialAd.destroy();
                }
                interstitialAd = createAd();
                loadAd();
            }
        } catch (Exception e) {
            Toast.makeText(context, "No Internet Connection Found!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Static accessors used by the listener classes to read and change adapter state. The two
     * setters return the value they store.
     */
    public static ArrayList getItems(SignatureAdapter adapter) {
        return adapter.items;
    }

    public static int getCurrentPosition(SignatureAdapter adapter) {
        return adapter.currentPosition;
    }

    public static SignatureViewHolder getCurrentHolder(SignatureAdapter adapter) {
        return adapter.currentHolder;
    }

    public static Context getContext(SignatureAdapter adapter) {
        return adapter.context;
    }

    public static void reloadAd(SignatureAdapter adapter) {
        adapter.loadAd();
    }

    public static int setCurrentPosition(SignatureAdapter adapter, int position) {
        adapter.currentPosition = position;
        return position;
    }

    public static SignatureViewHolder setCurrentHolder(SignatureAdapter adapter, SignatureViewHolder holder) {
        adapter.currentHolder = holder;
        return holder;
    }

    public static void startDownload(SignatureAdapter adapter, int position, SignatureViewHolder holder) {
        adapter.downloadSignature(position, holder);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Returning the position makes every row its own view type, so RecyclerView only reuses a
     * holder for the same position.
     */
    @Override
    public int getItemViewType(int i) {
        return i;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated with the parent for its layout params but not attached, because RecyclerView
        // attaches it itself.
        View view = layoutInflater.inflate(R.layout.online_font_adapter, parent, false);

        return new SignatureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        RequestOptions drawableOptions = new RequestOptions();
        drawableOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        drawableOptions.placeholder(R.drawable.ic_placeholder);
        drawableOptions.error(R.drawable.ic_error);

        final RequestBuilder<Drawable> thumbnailRequest = Glide.with(context).load(items.get(position).getThumbUrl());
        // thumbnail(0.1f) first shows a copy loaded at a tenth of the target size while the full
        // image loads.
        thumbnailRequest.thumbnail(0.1f);
        thumbnailRequest.apply(drawableOptions).into(((SignatureViewHolder) holder).thumbView);

        if (items.get(position).isNew())
            ((SignatureViewHolder) holder).newTagView.setVisibility(View.VISIBLE);
        else
            ((SignatureViewHolder) holder).newTagView.setVisibility(View.GONE);

        if (items.get(position).isVip())
            ((SignatureViewHolder) holder).vipTagView.setVisibility(View.VISIBLE);
        else
            ((SignatureViewHolder) holder).vipTagView.setVisibility(View.GONE);

        // Only the downloaded case changes the button and done icon; otherwise the layout's own
        // defaults remain. The click listener captures this position and holder.
        if (isDownloaded(items.get(position))) {
            ((SignatureViewHolder) holder).downloadButton.setVisibility(View.GONE);
            ((SignatureViewHolder) holder).doneView.setVisibility(View.VISIBLE);
        }

        ((SignatureViewHolder) holder).downloadButton.setOnClickListener(new DownloadClickListener(SignatureAdapter.this, position, holder));
    }


    /**
     * An item counts as downloaded when any file in its category folder has a name ending with the
     * last path segment of its download URL. For example, a URL ending in /name.png matches a file
     * named name.png.
     */
    public final Boolean isDownloaded(SignatureItem item) {
        Boolean downloaded = false;

        // The folder key is the category text before the first underscore, so "sig_12" gives
        // "sig". Without an underscore, indexOf returns -1 and substring throws.
        File f = new File(AppState.getFontDir(item.getCategory().substring(0, item.getCategory().indexOf("_"))));
        File[] files = f.listFiles();

        for (int i = 0; i < files.length; i++) {
            File file1 = files[i];

            String fileName = item.getDownloadUrl().substring(item.getDownloadUrl().lastIndexOf("/") + 1);
            if (file1.getName().endsWith(fileName))
                downloaded = true;
        }

        return downloaded;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    public final void downloadSignature(int position, SignatureViewHolder holder) {
        // Saves to the same folder that isDownloaded checks, under the URL's last path segment, so
        // a finished download shows as done on the next bind.
        DownloadTask downloadTask = DownloadRequests.download(items.get(position).getDownloadUrl(), AppState.getFontDir(items.get(position).getCategory().substring(0, items.get(position).getCategory().indexOf("_"))), items.get(position).getDownloadUrl().substring(items.get(position).getDownloadUrl().lastIndexOf("/") + 1)).build();

        downloadTask.setOnStartListener(new DownloadStartListener() {
            @Override
            public void onStart() {
                holder.downloadButton.startAnimation();
            }
        });

        downloadTask.setOnProgressListener(new DownloadProgressListener() {
            @Override
            public void onProgress(DownloadProgress downloadProgress) {
                // Gives a whole-number percent by integer division: 750 of 1000 bytes gives 75.
                // Multiplying before dividing keeps the result from rounding down to 0.
                long percent = downloadProgress.currentBytes * 100 / downloadProgress.totalBytes;
                holder.downloadButton.setProgress(percent);
            }
        });

        downloadTask.start(new DownloadResultListener() {
            @Override
            public void onDownloadComplete() {
                CreateQuotes.needsEditorRefresh = true;

                // Ends the button animation with a transparent fill and a done icon decoded from
                // resources.
                holder.downloadButton.doneLoadingAnimation(context.getResources().getColor(R.color.transparent), BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_done_white_48dp));
                // The context is cast to Activity here and in onError, so the adapter must be
                // created with an Activity.
                AppState.showSuccess((Activity) context, "Yay! Signature downloaded successfully.");
            }

            @Override
            public void onError(DownloadError downloadError) {
                // revertAnimation returns the button to its idle form so the user can tap it
                // again.
                holder.downloadButton.revertAnimation();
                AppState.showError((Activity) context, "Download failed, please check your internet connection and try again later.");
            }
        });
    }

    /**
     * Holds the row views; onCreateViewHolder creates it, and the adapter casts back to it from
     * RecyclerView.ViewHolder throughout.
     */
    public class SignatureViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbView;
        public ImageView newTagView;
        public ImageView vipTagView;
        public CircularProgressButton downloadButton;

        public ImageView doneView;

        public SignatureViewHolder(View itemView) {
            super(itemView);

            thumbView = (ImageView) itemView.findViewById(R.id.thumb);
            newTagView = (ImageView) itemView.findViewById(R.id.btnNewTag);
            vipTagView = (ImageView) itemView.findViewById(R.id.btnVipTag);
            downloadButton = (CircularProgressButton) itemView.findViewById(R.id.btnDownload);

            doneView = (ImageView) itemView.findViewById(R.id.imageDone);
        }
    }
}
