/*
 * Home screen that sets up a full-screen, keep-awake layout with a banner, registers itself in
 * AppState and routes each button to another screen. Taps on Create and on the signature store
 * also request an interstitial after the new screen is started. A popup menu on More leads to the
 * developer page and the privacy policy, both shown only while the network is available, and to
 * rating and sharing through Play Store links and a send chooser. shareImageUri caches the
 * media-store entry, so the share image is inserted at most once per instance.
 */
package com.syneno.signaturecreator.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.syneno.signaturecreator.R;
import com.syneno.signaturecreator.utils.AdsHandler;

import unnamed.AppState;

public class MainActivity extends AppCompatActivity {
    public TextView btnCreate;
    public LinearLayout btnMore;
    public TextView btnSavedTemplates, btnSavedImages, btnSignatureStore;
    /**
     * Null until the first successful insert, and it stays null after a failure, so the next share
     * tries the insert again.
     */
    public Uri shareImageUri;

    /**
     * Inserts the bundled share image into the shared media store on the first share, then offers
     * it with the invitation text.
     */
    public final void shareApp() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        // The package name is appended directly to the invitation string, with no separator.
        share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.tellafriend) + getPackageName());
        // insertImage returns null when the insert fails; the user is told and no chooser opens.
        if (this.shareImageUri == null) {
            // The drawable is decoded and inserted only while no URI is cached.
            String inserted = MediaStore.Images.Media.insertImage(getContentResolver(), BitmapFactory.decodeResource(MainActivity.this.getResources(), R.drawable.share_image), "Ink The Signature App", null);
            if (inserted == null) {
                Toast.makeText(this, "The share image could not be stored", Toast.LENGTH_LONG).show();
                return;
            }
            this.shareImageUri = Uri.parse(inserted);
        }
        share.putExtra(Intent.EXTRA_STREAM, this.shareImageUri);
        // The chooser offers every app that accepts an image with text; the intent carries both
        // extras.
        startActivity(Intent.createChooser(share, "Share using"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        AdsHandler.instance.loadBanner((LinearLayout) findViewById(R.id.adView));
        // From this point on, other code can reach this instance through AppState.
        AppState.mainActivity = this;
        this.btnCreate = (TextView) findViewById(R.id.btnCreate);
        this.btnMore = (LinearLayout) findViewById(R.id.btnMore);
        this.btnSavedTemplates = (TextView) findViewById(R.id.btnSavedTemplates);
        this.btnSavedImages = (TextView) findViewById(R.id.btnSavedImages);
        this.btnSignatureStore = (TextView) findViewById(R.id.btnSignatureStore);
        this.btnCreate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The flag is set before startActivity, so it is already true when CreateQuotes
                // starts.
                AppState.newQuoteRequested = true;
                MainActivity.this.startActivity(new Intent(MainActivity.this, CreateQuotes.class));
                AdsHandler.instance.showInterstitialAd();
            }
        });
        this.btnSavedTemplates.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, SavedQuotesActivity.class);
                // The title extra carries the localized heading that the list screen displays.
                intent.putExtra("title", MainActivity.this.getResources().getString(R.string.saved_quotes));
                MainActivity.this.startActivity(intent);
            }
        });
        this.btnSavedImages.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, SavedImagesActivity.class);
                intent.putExtra("title", MainActivity.this.getResources().getString(R.string.saved_images));
                MainActivity.this.startActivity(intent);
            }
        });
        this.btnSignatureStore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MainActivity.this.startActivity(new Intent(MainActivity.this, SignatureStoreActivity.class));
                AdsHandler.instance.showInterstitialAd();
            }
        });
        this.btnMore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A new menu is built on every tap and anchored to the More button.
                PopupMenu popupMenu = new PopupMenu(MainActivity.this, MainActivity.this.btnMore);
                popupMenu.getMenuInflater().inflate(R.menu.main_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Unknown item IDs do nothing, and every click is reported as handled by
                        // returning true.
                        switch (menuItem.getItemId()) {
                            case R.id.more:
                                if (AdsHandler.instance.isNetworkAvailable())
                                    MainActivity.this.openDeveloperPage();
                                else Toast.makeText(MainActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();

                                break;
                            case R.id.privacy_policy:
                                if (AdsHandler.instance.isNetworkAvailable())
                                    MainActivity.this.startActivity(new Intent(MainActivity.this.getApplicationContext(), WebActivity.class));
                                else Toast.makeText(MainActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                                break;
                            case R.id.rate:
                                MainActivity.this.rateApp();
                                break;
                            case R.id.share:
                                MainActivity.this.shareApp();
                                break;

                        }
                        return true;
                    }
                });
                popupMenu.show();
            }
        });
    }

    public void rateApp() {
        // Store listing URL built from this package name; hl=en requests the English listing.
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // CLEAR_TASK takes effect only together with NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException unused) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same view-intent and toast fallback as rateApp, but without the task flags that rateApp
     * sets.
     */
    public final void openDeveloperPage() {
        Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Dev+Studio");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException unused) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }
}
