package com.syneno.signaturecreator.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.syneno.signaturecreator.R;

/**
 * The app's ads: a banner at the foot of a screen and one interstitial, shown between screens and
 * loaded again each time it closes. App creates the instance as the app starts.
 */
public class AdsHandler {
    /**
     * Set by App.onCreate and null before that.
     */
    public static AdsHandler instance;

    /**
     * Held for the app's whole life; App passes the Application itself.
     */
    public Context context;
    public InterstitialAd interstitialAd;
    public InterstitialAd.InterstitialLoadAdConfig loadConfig;

    public AdsHandler(Context context) {
        this.context = context;
        interstitialAd = new InterstitialAd(context, context.getString(R.string.interstitial));
        // The listener asks for a new ad whenever one is dismissed, so the next ad is being
        // fetched right after each showing.
        loadConfig = interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                interstitialAd.loadAd(loadConfig);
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
        }).build();
        // The first load starts at once, so an ad can be ready by the first showInterstitialAd
        // call.
        interstitialAd.loadAd(loadConfig);
    }

    public void loadBanner(LinearLayout layout) {
        // The banner takes the layout's own context and is added after the layout's existing
        // children.
        AdView adView = new AdView(layout.getContext(), context.getString(R.string.banner));
        layout.addView(adView);
        adView.loadAd();
    }

    /** Shows the interstitial if one is loaded; otherwise asks for one for next time. */
    public void showInterstitialAd() {
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        } else {
            interstitialAd.loadAd(loadConfig);
        }
    }

    public boolean isNetworkAvailable() {
        // Gives true only when there is an active network and it reports connected; with no active
        // network it gives false.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
