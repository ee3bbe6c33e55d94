package com.elvalia.ghosthuntertools.Utilities;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Device helpers used to pick layouts and tab titles.
 */
public class Utils {

    public enum CurrentOrientation {
        Portrait,
        Landscape
    }

    /**
     * A tablet is a device whose screen size class is large or extra large.
     */
    public static boolean IsTablet(Context context) {
        int screenSize = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Anything that is not landscape counts as portrait.
     */
    public static CurrentOrientation getCurrentOrientation(Context context) {
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return CurrentOrientation.Landscape;
        }
        return CurrentOrientation.Portrait;
    }
}
