package com.elvalia.ghosthuntertools.Services;

import android.content.Context;

/**
 * Vibration feedback for the EMF meter.
 */
public interface IHapticsService {

    boolean getHapticsOn();

    boolean hasVibrate(Context context);

    /**
     * Starts the pattern (off, on, off... in ms), replacing any running one. repeat is the index
     * to repeat from, or -1 to play once.
     */
    void refreshVibrate(long[] pattern, int repeat, Context context);

    /**
     * Cancels any vibration and switches haptics off.
     */
    void stopVibrate(Context context);

    void switchHapticsOn();
}
