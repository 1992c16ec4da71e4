/*
 * Lists saved signature templates, each stored as a folder under one directory on external
 * storage, in a two-column grid sorted by descending name, with a note and animation when none
 * exist. loadSavedQuotes rebuilds the name list from the directory listing and hands it to a
 * single SavedQuotesAdapter, which reports menu actions back through onMenuOptionSelected. A
 * delete removes the folder's files, then the folder, then the list entry at the same position, so
 * the list and grid stay in step. Opening the creator with request code 100 and getting RESULT_OK
 * back triggers a fresh reload.
 */
package com.syneno.signaturecreator.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.syneno.signaturecreator.R;
import com.syneno.signaturecreator.utils.AdsHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import unnamed.AppState;
import unnamed.Constants;
import unnamed.SavedImagesListener;
import unnamed.SavedQuotesAdapter;

/**
 * Implements SavedImagesListener so the adapter, given this activity through setListener, can call
 * back into onMenuOptionSelected.
 */
public class SavedQuotesActivity extends AppCompatActivity implements SavedImagesListener {

    public Context context;
    public RecyclerView quotesList;
    /**
     * Holds folder names only; loadSavedQuotes replaces it with a new list each time, so the
     * adapter is told about each new list through updateList.
     */
    public ArrayList<String> savedQuotes;
    public SavedQuotesAdapter adapter;
    public LinearLayout noQuotesNote, newQuoteLayout;

    /**
     * Reloads only for request code 100, the one used when opening CreateQuotes below, and only
     * when the result is RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            loadSavedQuotes();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // keep the screen on and show the activity fullscreen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_saved_quotes_list);
        // Loads a banner ad into the adView container of this layout.
        AdsHandler.instance.loadBanner((LinearLayout) findViewById(R.id.adView));

        context = this;
        // AppState.savedQuotesActivity is shared app-wide and is repointed to this activity each time it is
        // created.
        AppState.savedQuotesActivity = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setTitle("");
        toolbar.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
        savedQuotes = new ArrayList<>();
        noQuotesNote = (LinearLayout) findViewById(R.id.ll_no_quotes_note);
        newQuoteLayout = (LinearLayout) findViewById(R.id.llnew);
        quotesList = (RecyclerView) findViewById(R.id.rv_saved_quotes_list);
        quotesList.setLayoutManager(new GridLayoutManager(this, 2));
        quotesList.setItemAnimator(new DefaultItemAnimator());
        newQuoteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 100 is the value onActivityResult checks before reloading.
                startActivityForResult(new Intent(context, CreateQuotes.class), 100);
            }
        });
        loadSavedQuotes();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so each menu selection counts as handled here.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onMenuOptionSelected(int action, int position) {
        // position indexes savedQuotes, whose entries are folder names under the saved-quotes path.
        File file = new File(Environment.getExternalStorageDirectory().toString() + Constants.savedQuotesPath + savedQuotes.get(position));
        if (file.isDirectory()) {
            String[] list = file.list();
            // Deletes the direct children first because File.delete removes a directory only once
            // it is empty.
            for (String name : list) {
                new File(file, name).delete();
            }
            file.delete();
            AdsHandler.instance.showInterstitialAd();
            AppState.showMessage(this, "Yay! Signature template deleted successfully.");
        }
        // The entry is removed even when the path is not a directory, so later positions keep
        // matching the grid.
        savedQuotes.remove(position);
        adapter.updateList(savedQuotes);
        // Reaching zero items brings back the empty note.
        if (savedQuotes.size() == 0) {
            noQuotesNote.setVisibility(View.VISIBLE);
            return;
        }
        noQuotesNote.setVisibility(View.GONE);
    }

    public void loadSavedQuotes() {
        savedQuotes = new ArrayList<>();
        // listFiles returns null when the directory is missing or unreadable; that case is treated
        // as an empty list.
        File[] files = new File(Environment.getExternalStorageDirectory().toString() + Constants.savedQuotesPath).listFiles();
        if (files != null) {
            for (File file : files) {
                savedQuotes.add(file.getName());
            }
        }
        if (savedQuotes.size() > 0) {
            // newest first
            Collections.sort(savedQuotes);
            Collections.reverse(savedQuotes);
            // The adapter and its listener are set up only on the first non-empty load; later
            // loads just pass the new list to it.
            if (adapter == null) {
                adapter = new SavedQuotesAdapter(this, savedQuotes);
                adapter.setListener(this);
                quotesList.setAdapter(adapter);
            } else {
                adapter.updateList(savedQuotes);
            }
            noQuotesNote.setVisibility(View.GONE);
            return;
        }
        // Empty case: shows the note and loops the Lottie animation loaded from the "empty.json"
        // asset.
        noQuotesNote.setVisibility(View.VISIBLE);
        LottieAnimationView lottieAnimationView = (LottieAnimationView) findViewById(R.id.animation_view);
        lottieAnimationView.setAnimation("empty.json");
        lottieAnimationView.loop(true);
        lottieAnimationView.playAnimation();
    }
}
