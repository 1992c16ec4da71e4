package com.syneno.signaturecreator.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
        // requestWindowFeature has to run before setContentView.
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.activity_web);
        progressDialog = new ProgressDialog(this, 5);
        progressDialog.setMessage("Loading Privacy Policy");
        progressDialog.setCancelable(false);
        // The dialog cannot be cancelled by the user. Only onPageFinished or onReceivedError
        // dismiss it.
        progressDialog.show();
        webView = (WebView) findViewById(R.id.wvPrivacyPolicy);
        webView.getSettings().setJavaScriptEnabled(true);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String str) {
                super.onPageFinished(webView, str);
                progressDialog.dismiss();
            }

            @Override
            public void onReceivedError(WebView webView, int i, String str, String str2) {
                progressDialog.dismiss();
                // str is the error description, shown as-is.
                Toast.makeText(WebActivity.this, str, Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String str) {
                // web links stay in the WebView, other schemes go to an external app
                if (str.startsWith("http:") || str.startsWith("https:")) {
                    // Returning false lets the WebView load the link itself.
                    return false;
                }
                try {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(str)));
                } catch (ActivityNotFoundException unused) {
                    Toast.makeText(WebActivity.this, "No app can open this link", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
        webView.loadUrl("https://privacy.example/home");
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen instead of going back through the WebView history.
        finish();
    }
}
