/* Stand-in for Facebook Audience Network's banner AdView: once loaded it shows a plain "Ad" strip. */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, String placementId) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.DKGRAY);
        int pad = (int) (15 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
    }

    /**
     * Only shows fixed text and fetches no ad, unlike Audience Network's loadAd.
     */
    public void loadAd() {
        setText("Ad");
    }
}
