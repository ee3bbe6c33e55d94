// Stand-in for the Photofilters library's
// com.zomato.photofilters.imageprocessors.subfilters.VignetteSubfilter, written from the app's
// calls. The real library is not served by any registry here.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.zomato.photofilters.imageprocessors.SubFilter;

/**
 * Darkens the image toward its edges. The centre is unchanged; the darkening grows with the
 * square of the distance from the centre and reaches alpha/255 of full black at the corners.
 */
public class VignetteSubfilter implements SubFilter {

    private final int mAlpha;

    /** The library reads its vignette drawable through the context; this stand-in computes it. */
    public VignetteSubfilter(Context context, int alpha) {
        mAlpha = alpha;
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        int width = inputImage.getWidth();
        int height = inputImage.getHeight();
        int[] pixels = new int[width * height];
        inputImage.getPixels(pixels, 0, width, 0, 0, width, height);

        float centreX = (width - 1) / 2f;
        float centreY = (height - 1) / 2f;
        float maxDistanceSquared = centreX * centreX + centreY * centreY;
        float strength = mAlpha / 255f;

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float dx = x - centreX;
                float dy = y - centreY;
                float distanceSquared = maxDistanceSquared == 0 ? 0 : (dx * dx + dy * dy) / maxDistanceSquared;
                float keep = 1f - strength * distanceSquared;
                int index = y * width + x;
                int pixel = pixels[index];
                pixels[index] = Color.argb(Color.alpha(pixel),
                        Math.round(Color.red(pixel) * keep),
                        Math.round(Color.green(pixel) * keep),
                        Math.round(Color.blue(pixel) * keep));
            }
        }
        inputImage.setPixels(pixels, 0, width, 0, 0, width, height);
        return inputImage;
    }
}
