/*
 * Wraps one private preferences file named settings, reached through the application's static
 * context, so it is built only after the application's onCreate has run. Writes use apply, which
 * returns before the disk write finishes.
 */
package com.elvalia.ghosthuntertools.SharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvalia.ghosthuntertools.GhostHunterToolsApplication;

/**
 * App-wide settings kept across restarts.
 */
public class SharedPreferencesSettings {

    private static final String PREFERENCES_NAME = "settings";
    private static final String EMF_HAPTICS_STATE = "emf_haptics_state";

    private SharedPreferences mSharedPreferences;

    public SharedPreferencesSettings() {
        mSharedPreferences = GhostHunterToolsApplication.getContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 1 when the EMF haptics are on, 0 (the default) when off.
     */
    public int getEmfHapticsState() {
        return mSharedPreferences.getInt(EMF_HAPTICS_STATE, 0);
    }

    public void updateEmfHapticsState(int state) {
        // apply updates the in-memory copy at once, so a getEmfHapticsState that follows already
        // sees the new state.
        mSharedPreferences.edit().putInt(EMF_HAPTICS_STATE, state).apply();
    }
}
