package com.syneno.signaturecreator.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Material's TabLayout with two switches: whether a tab change animates (the indicator slides and
 * the pager scrolls) or jumps, and whether the indicator spans the tab or only its content.
 */
public class TabLayout extends com.google.android.material.tabs.TabLayout {
    /**
     * True keeps the stock Material behaviour; false makes each tab change jump straight to its
     * tab.
     */
    private boolean needSwitchAnimation = true;
    private ViewPager viewPager;

    // Without animation, snaps the indicator and the pager to the chosen tab. Selected listeners
    // are told last-added first, so this one is re-added after the pager's own to come before it.
    private final OnTabSelectedListener switchListener = new OnTabSelectedListener() {
        @Override
        public void onTabSelected(Tab tab) {
            if (!needSwitchAnimation) {
                // Puts the indicator on the tab at once instead of letting it slide there.
                setScrollPosition(tab.getPosition(), 0f, true);
                if (viewPager != null) {
                    // With smoothScroll false, the page switches without the pager's scroll
                    // animation.
                    viewPager.setCurrentItem(tab.getPosition(), false);
                }
            }
        }

        @Override
        public void onTabUnselected(Tab tab) {
        }

        @Override
        public void onTabReselected(Tab tab) {
        }
    };

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Added here so the switch also applies to tabs with no pager; setupWithViewPager adds it
        // again.
        addOnTabSelectedListener(switchListener);
    }

    public void setNeedSwitchAnimation(boolean needSwitchAnimation) {
        this.needSwitchAnimation = needSwitchAnimation;
    }

    public void setIndicatorWidthWrapContent(boolean wrapContent) {
        // With wrapContent true, the indicator is only as wide as the tab's content.
        setTabIndicatorFullWidth(!wrapContent);
    }

    @Override
    public void setupWithViewPager(ViewPager viewPager, boolean autoRefresh) {
        super.setupWithViewPager(viewPager, autoRefresh);
        this.viewPager = viewPager;
        // Removing it first keeps a single registration, however often a pager is set.
        removeOnTabSelectedListener(switchListener);
        addOnTabSelectedListener(switchListener);
    }
}
