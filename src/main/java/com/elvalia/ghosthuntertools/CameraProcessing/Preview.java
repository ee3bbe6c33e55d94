package com.elvalia.ghosthuntertools.CameraProcessing;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.elvalia.ghosthuntertools.Enums.FlashState;

import java.io.IOException;
import java.util.List;

/**
 * Live view of the back camera. The camera is opened in the constructor, so the caller can read
 * its flash modes at once. It is released when the surface goes away (the screen is left) and
 * opened again, with the last flash mode, when the surface comes back.
 */
public class Preview extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "Preview";

    /**
     * The open camera, or null between surfaceDestroyed and the next surfaceCreated.
     */
    public Camera camera;

    private int mRotation;
    private String mFlashMode;

    /**
     * Throws a RuntimeException when the back camera cannot be opened.
     *
     * @param rotation - degrees (0, 90, 180 or 270) that turn the camera image to the display
     */
    public Preview(Context context, int rotation) {
        super(context);
        mRotation = rotation;
        openCamera();
        getHolder().addCallback(this);
    }

    private void openCamera() {
        camera = Camera.open();
        camera.setDisplayOrientation(mRotation);
        Camera.Parameters parameters = camera.getParameters();
        // The saved JPEGs get the same rotation, so they show upright in the gallery.
        parameters.setRotation(mRotation);
        if (mFlashMode != null) {
            parameters.setFlashMode(mFlashMode);
        }
        camera.setParameters(parameters);
    }

    /**
     * @return the camera's flash modes (Camera.Parameters.FLASH_MODE_*), or null when it has no
     * flash
     */
    public List<String> getAvailableFlashModes() {
        return camera.getParameters().getSupportedFlashModes();
    }

    /**
     * Sets the flash mode matching the state: OFF, FULL (always fire), AUTO or TORCH.
     *
     * @return true when the camera supports the mode and it was set
     */
    public boolean toggleFlashLight(FlashState.CurrentFlashState flashState) {
        String mode;
        switch (flashState) {
            case FULL:
                mode = Camera.Parameters.FLASH_MODE_ON;
                break;
            case AUTO:
                mode = Camera.Parameters.FLASH_MODE_AUTO;
                break;
            case TORCH:
                mode = Camera.Parameters.FLASH_MODE_TORCH;
                break;
            default:
                mode = Camera.Parameters.FLASH_MODE_OFF;
                break;
        }

        List<String> modes = getAvailableFlashModes();
        if (modes == null || !modes.contains(mode)) {
            return false;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.d(TAG, "Could not set flash mode " + mode + ": " + e.toString());
            return false;
        }
        mFlashMode = mode;
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (camera == null) {
                openCamera();
            }
            camera.setPreviewDisplay(holder);
        } catch (IOException | RuntimeException e) {
            Log.d(TAG, "Error setting camera preview: " + e.toString());
        }
    }

    /**
     * Called after surfaceCreated and on every size change; the preview is restarted each time.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera == null) {
            return;
        }
        camera.stopPreview();
        camera.startPreview();
    }

    /**
     * Frees the camera for other applications while this screen is not shown.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
