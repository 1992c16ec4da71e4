/*
 * Screen that shows a finished signature image and lets the user save it as a JPEG, share it, or
 * save it as a reusable template. The bitmap and the TemplateConfig arrive as sticky EventBus
 * events, and without a bitmap the screen finishes. Saving and sharing both run through saveImage,
 * with saveMode set by the tapped button, while template saves run SaveTemplateTask off the UI
 * thread. Both paths first check storage permission; when it is missing they request it and resume
 * from onRequestPermissionsResult, which tells them apart by request codes 300 and 301.
 */
package com.syneno.signaturecreator.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.syneno.signaturecreator.R;
import com.syneno.signaturecreator.utils.AdsHandler;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import unnamed.AppState;
import unnamed.BitmapProvider;
import unnamed.Constants;
import unnamed.FontFileUtils;
import unnamed.ImageTemplateUtils;
import unnamed.ProgressHelper;
import unnamed.TemplateConfig;

public class SaveActivity extends AppCompatActivity implements View.OnClickListener {
    public Context context;
    /**
     * Base name without extension, rebuilt on every saveImage call.
     */
    public String fileBaseName = "";
    /**
     * Set by onClick before each saveImage call; a retry after the permission prompt reuses the
     * last value.
     */
    public int saveMode = 0;
    public LinearLayout saveButton, shareButton, saveDesignButton;
    public ImageView quoteImageView;
    public TextView backButton;
    public Bitmap quoteBitmap = null;
    /**
     * Empty until the first gallery save or template task. Once it is set, later gallery saves
     * reuse it, so repeated saves on this screen write the same file. Each SaveTemplateTask
     * replaces it with a new stamp.
     */
    public String timestamp = "";
    /**
     * Stays null when no sticky TemplateConfig was posted; SaveTemplateTask reads its ratio and
     * expects it to be set.
     */
    public TemplateConfig designConfig;
    /**
     * Display size in pixels, filled in onCreate. Both the preview and the exported template image
     * are sized from its width.
     */
    public Point screenSize;
    public ProgressHelper progressHelper;

    // saveMode 0 stores the image in the gallery folder, 1 writes it for sharing.
    public void saveImage() {
        // Only the write permission is checked, but both permissions are requested together.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Runtime permissions exist from API 23 on, hence the check for a level above 22.
        if (Build.VERSION.SDK_INT > 22 && checkSelfPermission(perms[0]) != PackageManager.PERMISSION_GRANTED) {
            // The write waits for the user's answer: onRequestPermissionsResult saves once granted.
            requestPermissions(perms, 300);
            return;
        }
        if (this.saveMode == 0) {
            if (this.timestamp.equals("")) {
                // The stamp is 14 digits from year down to second, so name order matches time
                // order.
                this.timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
            }
            this.fileBaseName = "quote" + this.timestamp;
        } else {
            // Share mode always uses the same name, so each share overwrites the previous share
            // file.
            this.fileBaseName = "quote";
        }
        File file;
        FileOutputStream stream = null;
        try {
            // savedImagesPath is appended to the storage root as a plain string, so it has to
            // begin with a path separator.
            file = new File(Environment.getExternalStorageDirectory() + Constants.savedImagesPath, fileBaseName + ".jpg");
            // mkdirs also succeeds quietly when the folder already exists. Its result is not
            // checked, so a folder that could not be created shows up as an exception from the
            // stream.
            file.getParentFile().mkdirs();
            stream = new FileOutputStream(file);
            // JPEG at quality 90; JPEG stores no alpha channel.
            this.quoteBitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            stream.flush();
            stream.close();
            if (this.saveMode == 0) {
                AppState.showMessage(this, "Yay! The signature image has been saved successfully.");
                // Scanning makes the new file visible in the media store; the completion callback
                // does nothing.
                MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
                if (Build.VERSION.SDK_INT < 24) {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(Environment.getExternalStorageDirectory() + Constants.savedImagesPath))).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                    return;
                }
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, FileProvider.getUriForFile(this, "com.syneno.signaturecreator.fileprovider", new File(Environment.getExternalStorageDirectory() + Constants.savedImagesPath))).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                return;
            }
            // Share mode hands the file it has just written to shareImage.
            shareImage(file);
        } catch (Exception e) {
            e.printStackTrace();
            AppState.showError(this, "Sorry! The signature image could not be saved.");
            // Closes the stream when the failure came before close; the success path has already
            // closed it.
            FontFileUtils.closeQuietly(stream);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 300 is asked by saveImage, 301 by SaveTemplateTask; each runs again once granted.
        if (requestCode == 300 || requestCode == 301) {
            // An empty result array means the request was interrupted, and it is treated as a
            // denial.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                AppState.showError(this, "Permission not granted");
            } else if (requestCode == 300) {
                saveImage();
            } else {
                new SaveTemplateTask().execute();
            }
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    public void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_quote);
        AdsHandler.instance.loadBanner((LinearLayout) findViewById(R.id.adView));
        this.context = this;
        progressHelper = new ProgressHelper(this);
        screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        // Sticky events stay until they are removed, so the bitmap posted before this screen
        // started is still available here.
        if (EventBus.getDefault().getStickyEvent(BitmapProvider.class) != null) {
            this.quoteBitmap = EventBus.getDefault().getStickyEvent(BitmapProvider.class).getBitmap();
        }
        this.quoteImageView = (ImageView) findViewById(R.id.iv_quote);
        this.saveButton = (LinearLayout) findViewById(R.id.ll_save);
        this.saveDesignButton = (LinearLayout) findViewById(R.id.ll_save_design_click);
        this.shareButton = (LinearLayout) findViewById(R.id.ll_share);
        this.backButton = (TextView) findViewById(R.id.tv_back);
        if (this.quoteBitmap != null) {
            // The default preview is a screen-wide square, kept when no TemplateConfig is posted
            // or its ratio is not recognized.
            int imageWidth = screenSize.x;
            int imageHeight = screenSize.x;
            if (EventBus.getDefault().getStickyEvent(TemplateConfig.class) != null) {
                this.designConfig = EventBus.getDefault().getStickyEvent(TemplateConfig.class);
                if ("1:1".equals(this.designConfig.getSettings().getRatio())) {
                    imageWidth = this.screenSize.x;
                    imageHeight = this.screenSize.x;
                } else if ("3:4".equals(this.designConfig.getSettings().getRatio())) {
                    imageWidth = this.screenSize.x - 60;
                    // For example, a 1080 px wide screen gives 1020 wide and 1020 * 4 / 3 = 1360
                    // high; integer division truncates.
                    imageHeight = (imageWidth * 4) / 3;
                } else if ("4:3".equals(this.designConfig.getSettings().getRatio())) {
                    imageWidth = this.screenSize.x;
                    imageHeight = (imageWidth * 3) / 4;
                } else if ("4:5".equals(this.designConfig.getSettings().getRatio())) {
                    imageWidth = this.screenSize.x - 60;
                    imageHeight = (imageWidth * 5) / 4;
                } else if ("1.91:1".equals(this.designConfig.getSettings().getRatio())) {
                    imageWidth = this.screenSize.x;
                    // For example, 1080 / 1.91 = 565.4, which is truncated to 565.
                    imageHeight = (int) (((double) imageWidth) / 1.91d);
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageHeight);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                params.setMargins(30, 0, 30, 0);
                this.quoteImageView.setLayoutParams(params);
                LinearLayout.LayoutParams noMarginParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
                noMarginParams.gravity = Gravity.CENTER_HORIZONTAL;
                noMarginParams.setMargins(0, 0, 0, 0);
                // The view keeps the last params it was given, so the image is shown at the
                // computed size with no side margins.
                this.quoteImageView.setLayoutParams(noMarginParams);
            }
            this.quoteImageView.setImageBitmap(this.quoteBitmap);
        } else {
            // Without a bitmap the screen closes, though the listeners below are still attached
            // first.
            finish();
        }
        this.saveButton.setOnClickListener(this);
        this.saveDesignButton.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
    }

    public void onDestroy() {
        super.onDestroy();
        // Releases the shared TemplateConfig when this screen closes, so a later instance cannot
        // reuse it; a screen recreated (rotated) keeps it for its new instance.
        if (!isChangingConfigurations()) {
            EventBus.getDefault().removeStickyEvent(TemplateConfig.class);
        }
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    public void shareImage(File file) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
        // The share text is followed by a store link built from this package name.
        shareIntent.putExtra(Intent.EXTRA_TEXT, Constants.shareText + "\nvia https://play.google.com/store/apps/details?id=" + context.getPackageName());
        shareIntent.setType("image/jpeg");
        Uri uri;
        if (Build.VERSION.SDK_INT < 24) {
            uri = Uri.fromFile(file);
        } else {
            // The authority has to match the FileProvider declared for this app, or getUriForFile
            // throws.
            uri = FileProvider.getUriForFile(this, "com.syneno.signaturecreator.fileprovider", file);
            // Lets the receiving app read the content URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // The intent is sent directly, without a chooser.
        startActivity(shareIntent);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.ll_save) {
            this.saveMode = 0;
            saveImage();
            // Only the save path requests an interstitial; sharing does not.
            AdsHandler.instance.showInterstitialAd();
        } else if (v.getId() == R.id.ll_save_design_click) {
            new SaveTemplateTask().execute();
        } else if (v.getId() == R.id.ll_share) {
            this.saveMode = 1;
            saveImage();
        } else if (v.getId() == R.id.tv_back) {
            onBackPressed();
        }
    }

    /**
     * Runs in three phases: the permission check and progress dialog on the UI thread, the export
     * on a worker thread, and the confirmation back on the UI thread.
     */
    public class SaveTemplateTask extends AsyncTask<Void, String, Void> {

        public SaveTemplateTask() {
            // Each task instance takes a new stamp, which becomes its folder name and also
            // replaces the stamp later gallery saves use.
            SaveActivity.this.timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
        }

        public void onPreExecute() {
            super.onPreExecute();
            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            if (Build.VERSION.SDK_INT > 22 && SaveActivity.this.checkSelfPermission(perms[0]) != PackageManager.PERMISSION_GRANTED) {
                // Nothing is written before the user's answer; a grant starts the save again.
                SaveActivity.this.requestPermissions(perms, 301);
                // Cancelling here means onPostExecute is never called, so no success message or
                // interstitial follows.
                cancel(false);
                return;
            }
            SaveActivity.this.progressHelper.show();
        }

        public Void doInBackground(Void... voids) {
            // The export is half the screen width. For example, a 1080 px screen gives a 540
            // square, or for 3:4 a width of 540 - 60 = 480 and a height of 480 * 4 / 3 = 640.
            int imageWidth = SaveActivity.this.screenSize.x / 2;
            int imageHeight = SaveActivity.this.screenSize.x / 2;
            if ("1:1".equals(SaveActivity.this.designConfig.getSettings().getRatio())) {
                imageWidth = SaveActivity.this.screenSize.x / 2;
                imageHeight = imageWidth;
            } else if ("3:4".equals(SaveActivity.this.designConfig.getSettings().getRatio())) {
                imageWidth = (SaveActivity.this.screenSize.x / 2) - 60;
                imageHeight = (imageWidth * 4) / 3;
            } else if ("4:3".equals(SaveActivity.this.designConfig.getSettings().getRatio())) {
                imageWidth = SaveActivity.this.screenSize.x / 2;
                imageHeight = (imageWidth * 3) / 4;
            } else if ("4:5".equals(SaveActivity.this.designConfig.getSettings().getRatio())) {
                imageWidth = (SaveActivity.this.screenSize.x / 2) - 60;
                imageHeight = (imageWidth * 5) / 4;
            } else if ("1.91:1".equals(SaveActivity.this.designConfig.getSettings().getRatio())) {
                imageWidth = SaveActivity.this.screenSize.x / 2;
                imageHeight = (int) (((double) imageWidth) / 1.91d);
            }
            // A scaled copy is exported, not the full-size bitmap.
            ImageTemplateUtils.exportTemplateFiles(SaveActivity.this.context, SaveActivity.this.designConfig, SaveActivity.this.timestamp, ImageTemplateUtils.scaleBitmap(SaveActivity.this.quoteBitmap, imageWidth, imageHeight), null, "Design Saved");
            return null;
        }

        public void onPostExecute(Void result) {
            // The new folder name is handed to CreateQuotes through a static field.
            CreateQuotes.pendingFolder = SaveActivity.this.timestamp;
            AppState.showMessage(SaveActivity.this, "Yay! The signature template has been saved successfully.");
            SaveActivity.this.progressHelper.dismiss();
            AdsHandler.instance.showInterstitialAd();
        }
    }
}
