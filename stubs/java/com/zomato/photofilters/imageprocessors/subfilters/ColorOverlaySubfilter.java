// Stand-in for the Photofilters library's
// com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubfilter, written from the app's
// calls. The real library is not served by any registry here.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.zomato.photofilters.imageprocessors.SubFilter;

/**
 * Tints every pixel: each channel gains depth times its colour factor (0 to 1), clamped to 255.
 * For example depth 100 with (1, 0, 0) turns (50, 60, 70) into (150, 60, 70). Alpha is kept.
 */
public class ColorOverlaySubfilter implements SubFilter {

    private final int mDepth;
    private final float mRed;
    private final float mGreen;
    private final float mBlue;

    public ColorOverlaySubfilter(int depth, float red, float green, float blue) {
        mDepth = depth;
        mRed = red;
        mGreen = green;
        mBlue = blue;
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        int width = inputImage.getWidth();
        int height = inputImage.getHeight();
        int[] pixels = new int[width * height];
        inputImage.getPixels(pixels, 0, width, 0, 0, width, height);

        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            pixels[i] = Color.argb(Color.alpha(pixel),
                    overlay(Color.red(pixel), mRed),
                    overlay(Color.green(pixel), mGreen),
                    overlay(Color.blue(pixel), mBlue));
        }
        inputImage.setPixels(pixels, 0, width, 0, 0, width, height);
        return inputImage;
    }

    private int overlay(int channel, float factor) {
        return Math.min(255, Math.round(channel + mDepth * factor));
    }
}
