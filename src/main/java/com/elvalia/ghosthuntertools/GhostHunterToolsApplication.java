package com.elvalia.ghosthuntertools;

import android.app.Application;
import android.content.Context;

import com.activeandroid.ActiveAndroid;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * Opens the database, sets the default font and keeps the application context for the classes
 * that have no context of their own (the SharedPreferences classes).
 */
public class GhostHunterToolsApplication extends Application {

    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        ActiveAndroid.initialize(this);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/KlinicSlabBold.otf")
                .setFontAttrId(R.attr.fontPath)
                .build());
    }

    public static Context getContext() {
        return mContext;
    }
}
