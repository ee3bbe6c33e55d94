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
     * The file's EXIF orientation (ExifInterface.ORIENTATION_*, e.g. 6 for ROTATE_90), the value
     * FileManager.saveImage writes back as the tag. A file without the tag gives ORIENTATION_NORMAL.
     */
    public int getImageOrientation(String path) throws IOException {
        ExifInterface exif = new ExifInterface(path);
        return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
    }

    /**
     * A new bitmap turned clockwise as the EXIF orientation asks (90, 180 or 270 degrees). Any other
     * orientation returns the bitmap itself.
     */
    public Bitmap rotateImage(int orientation) {
        int degrees;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            default:
                return mBitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
    }
}
