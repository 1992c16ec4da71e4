/*
 * Shows a two-tab store screen with a banner ad and a back arrow, where a ViewPager holds a
 * Signature fragment and a Template fragment and a custom TabLayout is bound to it. A one-shot
 * flag in the shared AppState lets another screen ask for the Template tab to be shown on opening.
 */
package com.syneno.signaturecreator.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.syneno.signaturecreator.R;
import com.syneno.signaturecreator.tablayout.TabLayout;
import com.syneno.signaturecreator.utils.AdsHandler;

import unnamed.AppState;
import unnamed.SignatureFragment;
import unnamed.StorePagerAdapter;
import unnamed.TemplateFragment;

public class SignatureStoreActivity extends AppCompatActivity {

    public StorePagerAdapter pagerAdapter;
    public TabLayout tabLayout;
    public ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // keep the screen on and show the activity fullscreen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_signature_store);
        AdsHandler.instance.loadBanner((LinearLayout) findViewById(R.id.adView));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setTitle("");
        toolbar.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        pagerAdapter = new StorePagerAdapter(getSupportFragmentManager());
        // Insertion order sets page indexes: Signature is page 0 and Template is page 1, which
        // setCurrentItem(1) below relies on.
        pagerAdapter.addFragment("Signature", new SignatureFragment(this));
        pagerAdapter.addFragment("Template", new TemplateFragment(this));
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabLayout.setNeedSwitchAnimation(true);
        tabLayout.setIndicatorWidthWrapContent(true);
        // setupWithViewPager builds the tabs from the adapter's pages, so the custom views can
        // only be applied after this call.
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // Gives each tab the item_tab layout as its view.
            tabLayout.getTabAt(i).setCustomView(R.layout.item_tab);
        }
        // jump to the template tab once when requested
        if (AppState.openTemplateTab) {
            // The flag is cleared before switching so a later opening starts on the first tab.
            AppState.openTemplateTab = false;
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Every menu item is reported as handled.
        return true;
    }
}
