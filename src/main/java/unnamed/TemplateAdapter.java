/*
 * Each row binds a Glide thumbnail, the new and VIP badges and a download button, and the button
 * is hidden once a file matching the URL's last path segment sits in the template's folder. The
 * constructor creates and loads one interstitial, and createAd ties it to a listener whose
 * dismissal handler reloads the ad and starts the pending download. pendingPosition and
 * pendingHolder are the state shared between the click flow and that listener. startDownload saves
 * the file under a folder named by the template name's prefix before the first underscore and
 * drives the button's progress animation.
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
 * Lists downloadable templates and downloads one on tap. A VIP download waits until an
 * interstitial ad is dismissed, or starts at once when no ad has loaded.
 */
public class TemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for inflation, Glide, resources and dialogs, and cast to Activity when a download
     * finishes or fails, so it must be an Activity.
     */
    public Context context;
    public ArrayList<TemplateItem> templates;
    public InterstitialAd interstitialAd;
    /**
     * Rebuilt by each createAd call for the ad it creates; loadAd passes it to whatever
     * interstitialAd currently holds.
     */
    public InterstitialAd.InterstitialLoadAdConfig adConfig;
    /**
     * Set by DownloadConfirmCallback before showAd and read by showAd or when the ad is
     * dismissed. Only one pending download is held, so a second VIP request overwrites the first.
     */
    public int pendingPosition;
    /**
     * The holder whose downloadButton shows the progress and result of the pending download.
     */
    public TemplateViewHolder pendingHolder;

    /**
     * Needs createAd to have run first, since adConfig stays null until then.
     */
    public final void loadAd() {
        interstitialAd.loadAd(adConfig);
    }

    public final InterstitialAd createAd() {
        // The placement id comes from the R.string.interstitial resource.
        interstitialAd = new InterstitialAd(context, context.getResources().getString(R.string.interstitial));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                    }
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reload the ad and start the download that was waiting for it
                loadAd();
                // Uses the position and holder that DownloadConfirmCallback stored before calling
                // showAd.
                startDownload(pendingPosition, pendingHolder);
            }
            @Override
            public void onError(Ad ad, AdError adError) {

            }
            @Override
            public void onAdLoaded(Ad ad) {

            }
            @Override
            public void onAdClicked(Ad ad) {

            }
            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        // Binds the listener to this ad instance and asks for video assets to be cached.
        adConfig = interstitialAd.buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .withCacheFlags(EnumSet.of(CacheFlag.VIDEO))
                .build();
        return interstitialAd;
    }




    public  void showAd()
    {
        try
        {
            // When no ad is loaded, the pending download starts at once, and the ad that has not
            // loaded is released and a new one created and loaded for the next VIP tap.
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            } else {
                startDownload(pendingPosition, pendingHolder);
                if (interstitialAd != null) {
                    interstitialAd.destroy();
                }
                // createAd only builds the ad and its config, so loadAd must follow for the next
                // tap to find an ad ready.
                interstitialAd = createAd();
                loadAd();
            }
        }
        catch (Exception e)
        {
            // Any exception from showing, downloading or recreating the ad lands here. The pending
            // download may already have started if the throw came after startDownload.
            Toast.makeText(context, "No Internet Connection Found!", Toast.LENGTH_SHORT).show();

        }

    }

    public TemplateAdapter(Context context, ArrayList<TemplateItem> templates) {
        this.context = context;
        this.templates = templates;

        // The first ad is created and loaded up front, so it may be ready by the first VIP tap.
        interstitialAd = createAd();
        loadAd();

    }

    @Override
    public int getItemCount() {
        return templates.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only reused for the same row. The
        // downloaded state is never reset on bind, so holders must not move between rows.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(context).inflate(R.layout.online_background_adapter, parent, false);
        return new TemplateViewHolder(v);
    }

    public final void startDownload(int position, TemplateViewHolder holder) {
        // With name "floral_03" and URL ".../files/floral3.png", the file goes to
        // getTemplateDir("floral") as "floral3.png". The name must contain an underscore,
        // otherwise substring(0, -1) throws.
        DownloadTask downloadTask = DownloadRequests.download(templates.get(position).getUrl(),
                AppState.getTemplateDir(templates.get(position).getName().substring(0, templates.get(position).getName().indexOf("_"))),
                templates.get(position).getUrl().substring(templates.get(position).getUrl().lastIndexOf("/") + 1)).build();
        downloadTask.setOnStartListener(new DownloadStartListener() {
            @Override
            public void onStart() {
                holder.downloadButton.startAnimation();
            }
        });
        downloadTask.setOnProgressListener(new DownloadProgressListener() {
            @Override
            public void onProgress(DownloadProgress progress) {
                // The 100L makes the product a long before dividing: 250 of 1000 bytes gives 25000
                // / 1000 = 25.
                long percent = progress.currentBytes * 100L / progress.totalBytes;
                holder.downloadButton.setProgress(percent);
            }
        });
        downloadTask.start(new DownloadResultListener() {
            @Override
            public void onDownloadComplete() {
                // Tells CreateQuotes that its template list must be reloaded.
                CreateQuotes.needsTemplatesRefresh = true;
                // Ends the animation with a transparent fill and the done icon.
                holder.downloadButton.doneLoadingAnimation(context.getResources().getColor(R.color.transparent), BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_done_white_48dp));
                AppState.showSuccess((Activity) context, "Yay! Template downloaded successfully.");
            }

            @Override
            public void onError(DownloadError error) {
                // Returns the button to its normal state so the row can be tapped again.
                holder.downloadButton.revertAnimation();
                AppState.showError((Activity) context, "Download failed, please check your internet connection and try again later.");
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Caches both the source and the transformed image on disk, with the placeholder shown
        // while loading and the error drawable shown on failure.
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.placeholder(R.drawable.ic_placeholder);
        options.error(R.drawable.ic_error);
        RequestBuilder<Drawable> thumbnailRequest = Glide.with(context)
                .load(templates.get(position).getThumbUrl());
        // Asks Glide for a copy at 10% of full size, shown until the full image arrives.
        thumbnailRequest.thumbnail(0.1f);
        thumbnailRequest.apply(options).into(((TemplateViewHolder) viewHolder).thumbView);
        if (templates.get(position).isNew())
            ((TemplateViewHolder) viewHolder).newTagView.setVisibility(View.VISIBLE);
        else
            ((TemplateViewHolder) viewHolder).newTagView.setVisibility(View.GONE);
        if (templates.get(position).isVip())
            ((TemplateViewHolder) viewHolder).vipTagView.setVisibility(View.VISIBLE);
        else
            ((TemplateViewHolder) viewHolder).vipTagView.setVisibility(View.GONE);
        // This branch has no else, so a row only ever switches from the button to the done mark.
        if (isDownloaded(templates.get(position))) {
            ((TemplateViewHolder) viewHolder).downloadButton.setVisibility(View.GONE);
            ((TemplateViewHolder) viewHolder).doneView.setVisibility(View.VISIBLE);
        }
        ((TemplateViewHolder) viewHolder).downloadButton.setOnClickListener(new TemplateClickListener(this, position, viewHolder));

    }

    /**
     * Looks in the folder named by the prefix before the first underscore and returns true if any
     * file name ends with the URL's last segment. For example, "floral3.png" matches the URL
     * ".../floral3.png".
     */
    public final Boolean isDownloaded(TemplateItem template) {
        File templateFiles = new File(AppState.getTemplateDir(template.getName().substring(0, template.getName().indexOf("_"))));
        File[] listFile = templateFiles.listFiles();

        Boolean downloaded = false;
        for (int i = 0; i < listFile.length; i++) {
            if (listFile[i].getName().endsWith(template.getUrl().substring(template.getUrl().lastIndexOf("/") + 1))) {
                downloaded = true;
            }
        }
        return downloaded;
    }

    /**
     * Inner class, so each holder also refers to its adapter. The views are looked up once, when
     * the row is inflated.
     */
    public class TemplateViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbView;
        public ImageView newTagView;
        public ImageView vipTagView;
        public CircularProgressButton downloadButton;
        public ImageView doneView;

        public TemplateViewHolder(View view) {
            super(view);
            thumbView = (ImageView) view.findViewById(R.id.thumb);
            newTagView = (ImageView) view.findViewById(R.id.btnNewTag);
            vipTagView = (ImageView) view.findViewById(R.id.btnVipTag);
            downloadButton = (CircularProgressButton) view.findViewById(R.id.btnDownload);
            doneView = (ImageView) view.findViewById(R.id.imageDone);

        }
    }

}
