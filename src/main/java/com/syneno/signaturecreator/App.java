package com.syneno.signaturecreator;

import android.app.Application;

import com.syneno.signaturecreator.utils.AdsHandler;

/** The application: sets up the ads every screen uses before any screen starts. */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity starts, so every screen finds the instance
        // already set.
        AdsHandler.instance = new AdsHandler(this);
    }
}
