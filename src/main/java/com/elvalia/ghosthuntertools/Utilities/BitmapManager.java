package com.elvalia.ghosthuntertools.Utilities;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Reads a photo's EXIF rotation and turns its bitmap upright.
 */
public class BitmapManager {

    private Bitmap mBitmap;

    public BitmapManager(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    /**
     * The clockwise rotation in degrees (0, 90, 180 or 270) that the file's EXIF orientation asks
     * for. A file without the tag gives 0.
     */
    public int getImageOrientation(String path) throws IOException {
        ExifInterface exif = new ExifInterface(path);
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * A new bitmap rotated clockwise by the given degrees. 0 returns the bitmap itself.
     */
    public Bitmap rotateImage(int degrees) {
        if (degrees == 0) {
            return mBitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
    }
}
