/*
 * Runs a burst camera screen that takes a user-chosen number of photos in a chain while showing
 * the magnetometer's field strength. Each photo is saved to the project's image folder and
 * recorded in the repository. onCreate binds views, reads the project name and identifier from the
 * intent, and opens the preview once camera permission exists. A burst starts with one picture
 * taken from a background task. Each JPEG callback saves the image, counts it and requests the
 * next picture until the chosen count is reached, and resetCamera then restores the idle controls.
 */
package com.elvalia.ghosthuntertools.Activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.elvalia.ghosthuntertools.Activities.HelpActivities.BaseCameraActivity;
import com.elvalia.ghosthuntertools.CameraProcessing.Preview;
import com.elvalia.ghosthuntertools.DAO.Repository;
import com.elvalia.ghosthuntertools.Enums.FlashState;
import com.elvalia.ghosthuntertools.Models.Image;
import com.elvalia.ghosthuntertools.R;
import com.elvalia.ghosthuntertools.ReadWrite.FileManager;
import com.elvalia.ghosthuntertools.Utilities.CounterHandler;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

public class BurstCameraActivity extends BaseCameraActivity implements CounterHandler.CounterListener, SensorEventListener {

    private static final String TAG = "BackCamera";

    @Bind(R.id.burst_button)
    Button mBurstButton;

    @Bind(R.id.camera_state_label)
    TextView mCameraStateLabel;

    @Bind(R.id.image_thumb)
    ImageView mImageThumb;

    @Bind(R.id.flash_button)
    Button mFlashButton;

    @Bind(R.id.mag_force_label)
    TextView mForceLabel;

    @Bind(R.id.shots_value)
    TextView mShotsValue;

    @Bind(R.id.taking_photos_count_label)
    TextView mTakingPhotosCount;

    @Bind(R.id.shots_minus_button)
    ImageView mShotsMinusButton;

    @Bind(R.id.shots_plus_button)
    ImageView mShotsPlusButton;

    Camera camera;
    Preview preview;
    /**
     * Number of JPEGs delivered in the current burst. jpegCallback increments it and resetCamera
     * sets it back to 0.
     */
    int stillCount = 0;

    /**
     * Upper bound for a burst, and the max range of the counter in setLongClickhandlers.
     */
    final int mMaxShots = 25;
    /**
     * Shot count chosen with the plus and minus buttons, from 0 to mMaxShots. It stays 0 until the
     * counter first reports, so a burst needs at least one press of plus.
     */
    int mUserSetShots = 0;
    /**
     * Accumulated rotation of the burst button in degrees. It grows by 27 per shot and is not
     * reset between bursts.
     */
    private int mCameraRotationAnim;

    private String mProjectName;
    private String mProjectIdentifier;
    /**
     * Folder path that each saved JPEG name is appended to, set from the project name in onCreate.
     */
    private String mImageDirectory = "";
    /**
     * Flash modes reported by the preview. When null or empty, the flash button only shows a
     * message.
     */
    private List<String> mAvaialbleFlashModes;

    final String mShotsPlusButtonTag = "ShotsPlusButton";
    final String mShotsMinusButtonTag = "ShotsMinusButton";

    private FileManager mFileManager;
    private Repository mRepository;
    private Context mContext;
    /**
     * True from the start of a burst until resetCamera or onStop clears it. While true, the burst,
     * flash, counter, back and close actions only show a wait message, and thumbnail taps do
     * nothing.
     */
    private Boolean mSnapping;

    /**
     * Position in the flash cycle OFF, FULL, AUTO, TORCH, starting at OFF in onCreate.
     */
    private FlashState.CurrentFlashState currentFlashState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_burst_camera);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE);

        ButterKnife.bind(this);

        mRepository = new Repository();
        mSnapping = false;
        mContext = this;

        currentFlashState = FlashState.CurrentFlashState.OFF;

        // ensure that the photo count label starts off as hidden
        mTakingPhotosCount.setVisibility(View.INVISIBLE);

        // With no extras, the project name and identifier stay null and are handed on as null to
        // the file manager and repository.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mProjectName = extras.getString(Constants.PROJECT_NAME_TAG);
            mProjectIdentifier = extras.getString(Constants.PROJECT_IDENTIFIER_TAG);
        }

        mFileManager = new FileManager();
        mImageDirectory = mFileManager.getImageDirForProject(mProjectName);

        // Without the permission, the camera opens once the user has answered the request.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    Constants.REQUEST_ID_CAMERA_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == Constants.REQUEST_ID_CAMERA_PERMISSION) {
            // Starts the camera for this request code whatever grantResults hold.
            startCamera();
        }
    }

    private void startCamera() {
        Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        // Camera 0's mounting orientation sets the preview rotation computed below.
        Camera.getCameraInfo(0, info);

        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        // Sensor orientation minus display rotation, kept in 0..359 by adding 360 before the
        // modulo. For example, a sensor at 90 with ROTATION_0 gives (90 - 0 + 360) % 360 = 90, and
        // with ROTATION_90 it gives 0.
        int rotate = (info.orientation - degrees + 360) % 360;

        try {
            preview = new Preview(this, rotate);
        } catch (Exception e) {
            ToastShowLongMessage("Could not open camera try again");
            return;
        }

        mAvaialbleFlashModes = preview.getAvailableFlashModes();
        ((FrameLayout) findViewById(R.id.preview)).addView(preview);

        // The counter is wired only after the preview exists, so the shot count can change only
        // with a working camera.
        setLongClickhandlers();
    }

    public void setLongClickhandlers() {

        mShotsPlusButton.setTag(mShotsPlusButtonTag);
        mShotsMinusButton.setTag(mShotsMinusButtonTag);

        // Counts from 0 to mMaxShots in steps of 1 and stops at both ends instead of wrapping.
        // Each change reaches onIncrement or onDecrement with the new value.
        new CounterHandler.Builder()
                .incrementalView(mShotsPlusButton)
                .decrementalView(mShotsMinusButton)
                .minRange(0L)
                .maxRange(mMaxShots)
                .isCycle(false)
                .counterDelay(100)
                .counterStep(1L)
                .listener(this)
                .build();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadSensorManager();
    }

    @OnClick(R.id.burst_button)
    public void OnTakeBurstPhoto(View view) {
        // Refuses a second burst while one is running.
        if (mSnapping) {
            ToastShowShortMessage(getString(R.string.wait_for_pics));
            return;
        }
        if (mUserSetShots > 0) {

            // make the count visible
            mTakingPhotosCount.setVisibility(View.VISIBLE);
            mTakingPhotosCount.setText(String.valueOf(mUserSetShots) + " shots remaining");

            // start the burst of photos
            // Only the first shot is started here; every later shot is requested from jpegCallback
            // after the previous JPEG arrives.
            new TakePictureTask().execute();
            // Disabled together with setting mSnapping. resetCamera undoes both when the chain
            // ends or fails.
            mBurstButton.setEnabled(false);
            mCameraStateLabel.setText("Taking Shots");
            mSnapping = true;
        } else {
            ToastShowShortMessage(getString(R.string.at_leaast_one_shot));
        }
    }

    @OnClick(R.id.image_thumb)
    public void onImageThumbClick(View view) {
        // While shooting, a thumbnail tap is ignored without a message.
        if (!mSnapping) {
            Intent intent = new Intent(this, GridGalleryActivity.class);
            intent.putExtra(Constants.PROJECT_NAME_TAG, mProjectName);
            intent.putExtra(Constants.PROJECT_IDENTIFIER_TAG, mProjectIdentifier);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        if (mSnapping)
            ToastShowShortMessage(getString(R.string.wait_for_pics));
        else
            super.onBackPressed();
    }

    @OnClick(R.id.close_camera)
    public void onCloseCamera() {
        if (mSnapping)
            ToastShowShortMessage(getString(R.string.wait_for_pics));
        else
            super.onBackPressed();
    }

    protected void onPause() {
        super.onPause();

        //when on Pause, release camera in order to be used from other applications
        if (camera != null) {
            camera.release();
        }
    }

    @OnClick(R.id.flash_button)
    public void onFullFlashClick(View view) {
        // Checked before mSnapping, so a device without flash modes gets this message even
        // mid-burst.
        if (mAvaialbleFlashModes == null || mAvaialbleFlashModes.size() <= 0) {
            ToastShowShortMessage("Flash not available on this device");
            return;
        }

        // If the switch reports failure, swichFlashState runs once more, so the cycle moves two
        // steps. For example, OFF goes to AUTO when FULL is refused.
        if (mSnapping) {
            ToastShowShortMessage(getString(R.string.wait_for_pics));
            return;
        } else if (!swichFlashState())
            swichFlashState();
    }

    /**
     * Advances the flash one step in the cycle OFF, FULL, AUTO, TORCH, back to OFF, and updates
     * the button icon. It returns whether the preview accepted the new mode. The stored state and
     * the icon advance even when the preview did not accept it.
     */
    private boolean swichFlashState() {
        //If it's OFF we must switch to FULL-FLASH
        boolean success = false;
        if (currentFlashState == FlashState.CurrentFlashState.OFF) {
            success = preview.toggleFlashLight(FlashState.CurrentFlashState.FULL);
            mFlashButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_action_flash_on));
            currentFlashState = FlashState.CurrentFlashState.FULL;
        }
        // FULL
        else if (currentFlashState == FlashState.CurrentFlashState.FULL) {
            success = preview.toggleFlashLight(FlashState.CurrentFlashState.AUTO);
            mFlashButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_action_flash_auto));
            currentFlashState = FlashState.CurrentFlashState.AUTO;
        }
        // AUTO
        else if (currentFlashState == FlashState.CurrentFlashState.AUTO) {
            success = preview.toggleFlashLight(FlashState.CurrentFlashState.TORCH);
            mFlashButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_action_torch));
            currentFlashState = FlashState.CurrentFlashState.TORCH;
        }
        // TORCH
        else if (currentFlashState == FlashState.CurrentFlashState.TORCH) {
            success = preview.toggleFlashLight(FlashState.CurrentFlashState.OFF);
            mFlashButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_action_flash_off));
            currentFlashState = FlashState.CurrentFlashState.OFF;
        }
        return success;
    }

    @Override
    public void onIncrement(View view, long number) {

        // While shooting, the new counter value is neither stored nor shown, so mUserSetShots
        // keeps the value the burst started with.
        if (mSnapping) {
            ToastShowShortMessage(getString(R.string.wait_for_pics));
            return;
        } else {
            mUserSetShots = (int) number;
            mShotsValue.setText(String.valueOf(mUserSetShots));
        }
    }

    @Override
    public void onDecrement(View view, long number) {

        if (mSnapping) {
            ToastShowShortMessage(getString(R.string.wait_for_pics));
            return;
        } else {
            mUserSetShots = (int) number;
            mShotsValue.setText(String.valueOf(mUserSetShots));
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        synchronized (this) {

            // Only magnetometer readings are shown, and only while the sensor flag set in onStart
            // is on.
            if (getSensorStarted() && sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                float x = sensorEvent.values[0];
                float y = sensorEvent.values[1];
                float z = sensorEvent.values[2];

                // Field strength is the length of the x, y, z vector. For example, 3, 4 and 12
                // give sqrt(9 + 16 + 144) = 13.
                float total = (float) Math.sqrt((x * x) + (y * y) + (z * z));
                UpdateForceCounter(total);
            }
        }
    }

    private void UpdateForceCounter(float totalValue) {
        // Rounds to two decimals by scaling by 100, rounding, and dividing back. For example,
        // 45.678 becomes 4568 / 100.0 = 45.68.
        mForceLabel.setText("Current EMF : " + String.valueOf(Math.round(totalValue * 100.0) / 100.0));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override
    public void onStart() {
        super.onStart();

        setSensorStarted(true);
        // Clears any leftover burst state, such as a burst cut off by onStop, before the screen
        // shows again.
        resetCamera();
        setSensorStarted(true);

        // Index 0 of the project's gallery becomes the thumbnail, and an empty list hides it. Load
        // errors are ignored.
        List<Image> images = mRepository.getGalleryImages(mProjectIdentifier);
        if (images.size() > 0) {
            try {
                mImageThumb.setVisibility(View.VISIBLE);
                Glide.with(this).load(images.get(0).filePath).asBitmap().placeholder(R.drawable.ic_action_camera).into(mImageThumb);
            } catch (Exception e) {

            }
        } else {
            mImageThumb.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        setSensorStarted(false);
        // Clearing the flag lets back, close and the controls work after returning, even if the
        // burst chain did not finish.
        mSnapping = false;
    }

    private void resetCamera() {

        // The text uses stillCount before it is reset. The label is then hidden at once and only
        // shows again when the next burst starts.
        mTakingPhotosCount.setText(String.valueOf(mUserSetShots - stillCount) + " shots");
        mTakingPhotosCount.setVisibility(View.INVISIBLE);
        stillCount = 0;
        mBurstButton.setEnabled(true);
        mSnapping = false;
        mCameraStateLabel.setText("Take Burst Shot");
    }

    /**
     * Passed with each takePicture call, and only logs the shutter moment.
     */
    Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {

        public void onShutter() {
            Log.d(TAG, "onShutter'd");
        }
    };

    /**
     * Raw data is ignored, and only the JPEG callback stores images.
     */
    Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
        public void onPictureTaken(byte[] data, Camera camera) {

        }
    };

    Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {

        // Runs once per shot and drives the chain: it saves the image, then asks for the next
        // picture until stillCount reaches mUserSetShots. For example, with 3 shots the first JPEG
        // makes stillCount 1 and the label shows "2 shots", and the second shows "1 shot". The
        // third makes stillCount equal 3, and resetCamera ends the burst.
        public void onPictureTaken(final byte[] data, final Camera camera) {

            try {
                // Write the image to the project's image directory
                String imagePath = mImageDirectory + "/" + UUID.randomUUID().toString() + ".jpg";
                try (FileOutputStream outStream = new FileOutputStream(
                        String.format(imagePath, System.currentTimeMillis()))) {
                    outStream.write(data);
                }

                long createdDate = System.currentTimeMillis();
                // The repository record is written only after the file has been written and
                // closed.
                mRepository.saveImage(mProjectName, mProjectIdentifier, imagePath, createdDate);
                mImageThumb.setVisibility(View.VISIBLE);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // A failed save is reported but the shot is still counted below, so the burst
                // keeps its chosen length.
                ToastShowShortMessage(getString(R.string.toast_image_save_fail));
            } catch (IOException e) {
                e.printStackTrace();
                ToastShowShortMessage(getString(R.string.toast_image_save_fail));
            }

            try {

                stillCount++;

                // Thumbnail and button rotation are updated on the UI thread from the JPEG bytes
                // in memory.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updatePhotoTakingAnimation(data);
                    }
                });
                // The preview is restarted before the next takePicture, since the camera stops its
                // preview after a capture.
                camera.startPreview();
                if (stillCount < mUserSetShots) {
                    String shotRemLabel = " shots";
                    if ((mUserSetShots - stillCount) == 1) {
                        shotRemLabel = " shot";
                    }
                    mTakingPhotosCount.setVisibility(View.VISIBLE);
                    mTakingPhotosCount.setText(String.valueOf(mUserSetShots - stillCount) + shotRemLabel);
                    preview.camera.takePicture(shutterCallback, rawCallback, jpegCallback);
                } else {
                    // if we are done taking photos
                    resetCamera();
                }
            } catch (Exception e) {
                // Any error while continuing the chain ends the burst through resetCamera, so the
                // controls come back.
                Log.d(TAG, "Error starting preview: " + e.toString());
                resetCamera();
            }
        }
    };

    void updatePhotoTakingAnimation(byte[] data) {
        // Adds 27 degrees per shot, so a 25-shot burst turns the button 675 degrees.
        mCameraRotationAnim += 27;
        mBurstButton.setRotation(mCameraRotationAnim);
        Glide.with(mContext).load(data).asBitmap().placeholder(R.drawable.ic_action_camera).into(mImageThumb);
    }

    /**
     * Takes only the first picture of a burst off the UI thread, and jpegCallback requests every
     * later one.
     */
    private class TakePictureTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            preview.camera.takePicture(shutterCallback, rawCallback, jpegCallback);
            return null;
        }
    }
}
