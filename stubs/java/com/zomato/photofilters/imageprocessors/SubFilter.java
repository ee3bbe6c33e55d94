// Stand-in for the Photofilters library's com.zomato.photofilters.imageprocessors.SubFilter,
// written from the app's calls. The real library is not served by any registry here.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

/** One step of a Filter. It changes the pixels of a mutable bitmap and returns it. */
public interface SubFilter {
    Bitmap process(Bitmap inputImage);
}
