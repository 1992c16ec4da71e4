/*
 * Builds the activity under Robolectric and checks that a progress dialog is showing while the
 * WebView loads its start page. It then drives the WebViewClient by hand: finishing the page must
 * dismiss the dialog, an https link must stay inside the WebView, and a mailto link must be passed
 * to another app as an ACTION_VIEW intent.
 */
package com.syneno.signaturecreator.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syneno.signaturecreator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void loadsThePrivacyPageAndHandsOtherSchemesToOtherApps() {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.wvPrivacyPolicy);
        // The latest dialog is read straight after setup, so the test expects it to be the one the
        // activity showed while it was being created.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("https://privacy.example/home", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The shadow WebView records loads without running them, so the page-finished callback has
        // to be invoked here by hand.
        client.onPageFinished(web, "https://privacy.example/home");
        assertFalse(progress.isShowing());
        assertFalse(client.shouldOverrideUrlLoading(web, "https://privacy.example/terms"));
        // A true result means the client consumed the link; the intent checked next must carry
        // that link unchanged.
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:dev@example.com"));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("mailto:dev@example.com", sent.getDataString());
    }
}
