/*
 * Gallery screen that lists the images saved in the app's image folder in a two-column grid,
 * newest first. loadSavedImages rebuilds the path list from the folder, then either creates the
 * adapter or refreshes it, and toggles an empty-state note with a looping animation. The adapter
 * reports item actions through onMenuOptionSelected: action 0 deletes the file and its list entry,
 * and action 1 opens a full-size preview that a tap dismisses. Tapping the empty note starts
 * CreateQuotes for a result, and a successful return reloads the list.
 */
package com.syneno.signaturecreator.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.squareup.picasso.Picasso;
import com.syneno.signaturecreator.R;
import com.syneno.signaturecreator.utils.AdsHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import unnamed.AppState;
import unnamed.Constants;
import unnamed.SavedImagesAdapter;
import unnamed.SavedImagesListener;

public class SavedImagesActivity extends AppCompatActivity implements SavedImagesListener {
    public LinearLayout noQuotesNote;
    public ImageView previewImage;
    public RelativeLayout previewContainer;
    public Context context;
    public SavedImagesAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Paths in display order. Positions from the adapter index into this list, so it has to stay
     * in step with the adapter's items.
     */
    public ArrayList<String> imagePaths;

    public void loadSavedImages() {
        this.imagePaths = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable, and that case is
        // treated as empty.
        File[] fileList = new File(Environment.getExternalStorageDirectory().toString() + Constants.savedImagesPath).listFiles();
        if (fileList != null) {
            for (File file : fileList) {
                // Subfolders are skipped, and every regular file is listed whatever its extension.
                if (file.isFile()) {
                    this.imagePaths.add(file.getAbsolutePath());
                }
            }
        }
        if (this.imagePaths.size() > 0) {
            // Sorted by name (quote + timestamp), then reversed, so later saves come first.
            Collections.sort(this.imagePaths);
            Collections.reverse(this.imagePaths);
            // The adapter is created once and reused; later loads only replace its items.
            if (this.adapter == null) {
                this.adapter = new SavedImagesAdapter(this, this.imagePaths);
                this.adapter.setListener(this);
                this.recyclerView.setAdapter(this.adapter);
            } else {
                this.adapter.setItems(this.imagePaths);
            }
            this.noQuotesNote.setVisibility(View.GONE);
            return;
        }
        this.noQuotesNote.setVisibility(View.VISIBLE);
        // Empty folder: the note is shown and its animation plays in a loop from the bundled
        // asset.
        LottieAnimationView animationView = (LottieAnimationView) findViewById(R.id.animation_view);
        animationView.setAnimation("empty.json");
        animationView.loop(true);
        animationView.playAnimation();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when CreateQuotes, started with request code 100, returns RESULT_OK.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            loadSavedImages();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_saved_images_list);
        AdsHandler.instance.loadBanner((LinearLayout) findViewById(R.id.adView));
        this.context = this;
        AppState.savedImagesActivity = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.imagePaths = new ArrayList<>();
        this.previewContainer = (RelativeLayout) findViewById(R.id.rl_preview);
        this.noQuotesNote = (LinearLayout) findViewById(R.id.ll_no_quotes_note);
        this.previewImage = (ImageView) findViewById(R.id.iv_preview);
        this.recyclerView = (RecyclerView) findViewById(R.id.rv_saved_quotes_list);
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.noQuotesNote.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The flag is set before the screen starts, so CreateQuotes already sees it as
                // true.
                AppState.launchedFromSavedImages = true;
                SavedImagesActivity.this.startActivityForResult(new Intent(SavedImagesActivity.this.context, CreateQuotes.class), 100);
            }
        });
        this.previewImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A tap on the preview hides it again.
                SavedImagesActivity.this.previewContainer.setVisibility(View.GONE);
            }
        });
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setTitle("");
        toolbar.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
        loadSavedImages();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Every item is reported as handled, including ones other than Up.
        return true;
    }

    @Override
    public void onMenuOptionSelected(int actionMode, int position) {
        if (actionMode == 0) {
            // The list entry is removed whether or not the file delete returns true.
            new File(this.imagePaths.get(position)).delete();
            // remove(int) removes by index, so every later position shifts down by one.
            this.imagePaths.remove(position);
            AdsHandler.instance.showInterstitialAd();
            AppState.showMessage(this, "Yay! Signature image deleted successfully.");
            this.adapter.setItems(this.imagePaths);
            // After the last item is deleted, the empty note is shown over the emptied list.
            if (this.imagePaths.size() == 0) {
                this.noQuotesNote.setVisibility(View.VISIBLE);
                LottieAnimationView animationView = (LottieAnimationView) findViewById(R.id.animation_view);
                animationView.setAnimation("empty.json");
                animationView.loop(true);
                animationView.playAnimation();
                return;
            }
            this.noQuotesNote.setVisibility(View.GONE);
        } else if (1 == actionMode) {
            this.previewContainer.setVisibility(View.VISIBLE);
            // fit with centerInside scales the whole image into the preview view without cropping
            // it.
            Picasso.get().load(new File(this.imagePaths.get(position))).fit().centerInside().into(this.previewImage);
        }
    }
}
