package com.elvalia.ghosthuntertools.Activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elvalia.ghosthuntertools.Activities.HelpActivities.BaseCameraActivity;
import com.elvalia.ghosthuntertools.CameraProcessing.Preview;
import com.elvalia.ghosthuntertools.DAO.Repository;
import com.elvalia.ghosthuntertools.Models.Image;
import com.elvalia.ghosthuntertools.R;
import com.elvalia.ghosthuntertools.ReadWrite.FileManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

/**
 * Single-shot camera: each press of the shutter takes one photo, saved as BurstCameraActivity
 * saves a shot (a JPEG in the project's image folder and an Image row). The thumbnail opens the
 * project's gallery. EmfCameraActivity is this screen plus the live field reading, so the sensor
 * callbacks are empty here.
 */
public class SingleShotCameraActivity extends BaseCameraActivity {

    private static final String TAG = "SingleShotCamera";

    Preview mPreview;
    ImageView mImageThumb;

    private String mProjectName;
    private String mProjectIdentifier;
    private String mImageDirectory = "";
    private Repository mRepository;

    /**
     * True from the shutter press until the photo has been handled (or the screen stops); while
     * true, the shutter, back, close and thumbnail are refused.
     */
    private boolean mSnapping;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE);

        mRepository = new Repository();
        mSnapping = false;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mProjectName = extras.getString(Constants.PROJECT_NAME_TAG);
            mProjectIdentifier = extras.getString(Constants.PROJECT_IDENTIFIER_TAG);
        }
        mImageDirectory = new FileManager().getImageDirForProject(mProjectName);

        mImageThumb = (ImageView) findViewById(R.id.image_thumb);
        mImageThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onImageThumbClick();
            }
        });
        findViewById(R.id.take_photo_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTakePhoto();
            }
        });
        findViewById(R.id.close_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Without the permission, the camera opens once the user has granted it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            startPreview();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    Constants.REQUEST_ID_CAMERA_PERMISSION);
        }
    }

    /**
     * The layout set in onCreate. It must hold preview, image_thumb, take_photo_button and
     * close_camera.
     */
    protected int getLayoutResource() {
        return R.layout.activity_single_shot_camera;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == Constants.REQUEST_ID_CAMERA_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startPreview();
            } else {
                ToastShowLongMessage(getString(R.string.camera_permission_needed));
                finish();
            }
        }
    }

    /**
     * Opens the back camera into the preview frame, turned to the display as BurstCameraActivity
     * does. The screen closes when the camera cannot be opened.
     */
    private void startPreview() {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(0, info);
            // Surface.ROTATION_0 to ROTATION_270 are 0 to 3, so this gives 0, 90, 180 or 270.
            int degrees = getWindowManager().getDefaultDisplay().getRotation() * 90;
            mPreview = new Preview(this, (info.orientation - degrees + 360) % 360);
        } catch (Exception e) {
            ToastShowLongMessage(getString(R.string.camera_open_error));
            finish();
            return;
        }
        ((FrameLayout) findViewById(R.id.preview)).addView(mPreview);
    }

    private void onTakePhoto() {
        if (mSnapping) {
            ToastShowShortMessage(getString(R.string.wait_for_pics));
            return;
        }
        mSnapping = true;
        mPreview.camera.takePicture(null, null, jpegCallback);
    }

    private void onImageThumbClick() {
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

    /**
     * The thumbnail shows the newest image of the project; with none it is hidden.
     */
    @Override
    public void onStart() {
        super.onStart();
        List<Image> images = mRepository.getGalleryImages(mProjectIdentifier);
        if (images.size() > 0) {
            mImageThumb.setVisibility(View.VISIBLE);
            Glide.with(this).load(images.get(0).filePath).asBitmap().placeholder(R.drawable.ic_action_camera).into(mImageThumb);
        } else {
            mImageThumb.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The camera is released when the screen goes, so a pending photo never arrives.
        mSnapping = false;
    }

    Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {

        // The Image row is added only after the file write succeeds.
        public void onPictureTaken(byte[] data, Camera camera) {
            String imagePath = mImageDirectory + "/" + UUID.randomUUID().toString() + ".jpg";
            try {
                FileOutputStream outStream = new FileOutputStream(imagePath);
                outStream.write(data);
                outStream.close();

                mRepository.saveImage(mProjectName, mProjectIdentifier, imagePath, System.currentTimeMillis());
                mImageThumb.setVisibility(View.VISIBLE);
                Glide.with(SingleShotCameraActivity.this).load(data).asBitmap().placeholder(R.drawable.ic_action_camera).into(mImageThumb);
            } catch (IOException e) {
                ToastShowShortMessage(getString(R.string.toast_image_save_fail));
            }

            try {
                // The camera stops its preview after takePicture.
                camera.startPreview();
            } catch (Exception e) {
                Log.d(TAG, "Error starting preview: " + e.toString());
            }
            mSnapping = false;
        }
    };

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }
}
