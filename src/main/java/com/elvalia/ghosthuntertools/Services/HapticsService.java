package com.elvalia.ghosthuntertools.Services;

import android.content.Context;
import android.os.Vibrator;

/**
 * IHapticsService on the device's Vibrator.
 */
public class HapticsService implements IHapticsService {

    private boolean mHapticsOn = false;
    /**
     * The vibrator last used, so stopVibrate can cancel it without the caller's context, which is
     * null when the pager hides the page before it is attached. Null until a vibrator was fetched.
     */
    private Vibrator mVibrator;

    @Override
    public boolean getHapticsOn() {
        return mHapticsOn;
    }

    @Override
    public boolean hasVibrate(Context context) {
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        return mVibrator.hasVibrator();
    }

    @Override
    public void refreshVibrate(long[] pattern, int repeat, Context context) {
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        mVibrator.vibrate(pattern, repeat);
    }

    @Override
    public void stopVibrate(Context context) {
        mHapticsOn = false;
        if (mVibrator != null) {
            mVibrator.cancel();
        }
    }

    @Override
    public void switchHapticsOn() {
        mHapticsOn = true;
    }
}
