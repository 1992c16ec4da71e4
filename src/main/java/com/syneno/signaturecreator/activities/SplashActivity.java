/*
 * Shows a looping loading animation, confirms storage permissions, and then opens MainActivity
 * after 1.5 seconds and closes itself. When permissions are missing, a non-cancelable dialog
 * explains why; Accept fires the system request with code 201, and its result either starts the
 * delayed launch or closes the app screen, while Decline just finishes. The shared handler and
 * startMain runnable let back presses and destruction cancel a launch that is still pending.
 */
package com.syneno.signaturecreator.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.syneno.signaturecreator.R;

import unnamed.ConfirmDialog;
import unnamed.DialogCallback;

public class SplashActivity extends AppCompatActivity {

    public TextView restartButton;

    /**
     * A Handler built with no arguments binds to the looper of the thread creating the activity,
     * so startMain runs on the UI thread.
     */
    public Handler handler = new Handler();
    /**
     * Finishing after starting MainActivity keeps the splash out of the back stack.
     */
    public Runnable startMain = new Runnable() {
        @Override
        public void run() {
            Intent i = new Intent(SplashActivity.this, MainActivity.class);
            SplashActivity.this.startActivity(i);
            SplashActivity.this.finish();
        }
    };

    public void startMainDelayed() {
        // Called from onCreate when permissions are already granted, or from
        // onRequestPermissionsResult after both are granted.
        handler.postDelayed(startMain, 1500);
    }

    /** Returns true when the storage permissions are already granted, otherwise asks for them. */
    @SuppressLint("InlinedApi")
    public boolean checkPermissions() {
        int writePermission = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        boolean readDenied = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED;
        boolean writeDenied = writePermission != PackageManager.PERMISSION_GRANTED;
        // Below API 23 permissions are granted at install time, so the check passes without
        // asking.
        if (Build.VERSION.SDK_INT < 23 || (!writeDenied && !readDenied)) {
            return true;
        }
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setTitle("Permission Needed!");
        confirmDialog.setMessage(getResources().getString(R.string.read_storage_permission_info));
        confirmDialog.setTitleColor(ContextCompat.getColor(this, R.color.colorAccent));
        confirmDialog.setPositiveButtonColor(ContextCompat.getColor(this, R.color.colorAccent));
        confirmDialog.setPositiveTextColor(ContextCompat.getColor(this, R.color.white));
        confirmDialog.setNegativeButtonColor(ContextCompat.getColor(this, R.color.colorAccent));
        confirmDialog.setNegativeTextColor(ContextCompat.getColor(this, R.color.white_light));
        confirmDialog.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        confirmDialog.setPositiveText("Accept");
        confirmDialog.setNegativeText("Decline");
        // Not cancelable, so the user has to choose Accept or Decline.
        confirmDialog.setCancelable(false);
        confirmDialog.setPositiveListener(new DialogCallback() {
            @Override
            public void onClick() {
                // Code 201 is the value onRequestPermissionsResult matches.
                ActivityCompat.requestPermissions(SplashActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 201);
            }
        });
        confirmDialog.setNegativeListener(new DialogCallback() {
            @Override
            public void onClick() {
                SplashActivity.this.finish();
            }
        });
        confirmDialog.show();
        // Returning false stops onCreate from scheduling the launch; it now waits for the
        // permission result.
        return false;
    }

    @Override
    public void onBackPressed() {
        try {
            // Cancels the pending launch so backing out does not open the main screen afterwards.
            handler.removeCallbacks(startMain);
        } catch (Exception ex) {
        }
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // keep the screen on and show the activity fullscreen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        restartButton = (TextView) findViewById(R.id.btnRestart);
        LottieAnimationView lottieAnimationView = (LottieAnimationView) findViewById(R.id.animation_view);
        lottieAnimationView.setAnimation("data_loading.json");
        lottieAnimationView.loop(true);
        lottieAnimationView.playAnimation();
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The restart button only closes this screen.
                SplashActivity.this.finish();
            }
        });
        if (checkPermissions()) {
            startMainDelayed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A splash destroyed during the wait (e.g. rotated) must not open the main screen; a
        // recreated one waits again.
        handler.removeCallbacks(startMain);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 201) {
            // Both results must be granted. Anything else shows a toast and closes the splash.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission not granted", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            startMainDelayed();
        }
    }
}
