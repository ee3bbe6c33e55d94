// Stand-in for the Photofilters library's com.zomato.photofilters.imageprocessors.Filter,
// written from the app's calls (ExpandedGalleryImageActivity). The real library is not served by
// any registry here; this one does its pixel work in Java.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/** A list of sub-filters applied in the order they were added. */
public class Filter {

    private final List<SubFilter> mSubFilters = new ArrayList<>();

    public void addSubFilter(SubFilter subFilter) {
        mSubFilters.add(subFilter);
    }

    /**
     * Applies every sub-filter and returns the filtered bitmap. A mutable input is changed in place
     * and returned, as the library does; an immutable one is first copied to a mutable ARGB_8888.
     */
    public Bitmap processFilter(Bitmap inputImage) {
        Bitmap outputImage = inputImage.isMutable()
                ? inputImage : inputImage.copy(Bitmap.Config.ARGB_8888, true);
        for (SubFilter subFilter : mSubFilters) {
            outputImage = subFilter.process(outputImage);
        }
        return outputImage;
    }
}
