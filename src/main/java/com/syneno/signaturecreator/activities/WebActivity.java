/*
 * Shows a privacy policy page full screen in a WebView with JavaScript on, covered by a
 * non-cancelable progress dialog until the page finishes or fails to load. Links with a scheme
 * other than http or https are passed to another app through ACTION_VIEW, with a toast when no app
 * can handle them.
 */
package com.syneno.signaturecreator.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.syneno.signaturecreator.R;

public class WebActivity extends AppCompatActivity {

    public WebView webView;
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_web);
        progressDialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        progressDialog.setMessage("Loading Privacy Policy");
        // Since it cannot be cancelled, only onPageFinished or onReceivedError removes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        webView = (WebView) findViewById(R.id.wvPrivacyPolicy);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                progressDialog.dismiss();
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                progressDialog.dismiss();
                // The WebView's own error description is shown to the user.
                Toast.makeText(WebActivity.this, description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // web links stay in the WebView, other schemes go to an external app
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    // Returning false lets the WebView load the URL itself.
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException unused) {
                    Toast.makeText(WebActivity.this, "No app can open this link", Toast.LENGTH_SHORT).show();
                }
                // Returning true tells the WebView not to load this URL.
                return true;
            }
        });
        webView.loadUrl("https://privacy.example/home");
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen at once instead of moving back through the WebView's page
        // history.
        finish();
    }
}
