package com.elvalia.ghosthuntertools.Activities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.elvalia.ghosthuntertools.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base of every screen: the layout's Toolbar (id toolbar) as action bar with Up, short and long
 * toasts, the torch toggle of the tools toolbar and Calligraphy's font wrap.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Held only while the torch is on.
     */
    private Camera mCamera;
    private SwitchCompat mTorchToggle;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void SetToolbar(String title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void SetToolbar(int titleRes) {
        SetToolbar(getString(titleRes));
    }

    public void ToastShowShortMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void ToastShowLongMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Checked opens the camera with its flash in torch mode; unchecked turns it off and releases
     * the camera, so other screens can open it. Without the camera permission it goes back to off
     * and asks for it.
     */
    public void setCameraToggleListener() {
        mTorchToggle = (SwitchCompat) findViewById(R.id.torch_toggle);
        mTorchToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && ContextCompat.checkSelfPermission(BaseActivity.this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    buttonView.setChecked(false);
                    ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.CAMERA},
                            Constants.REQUEST_ID_CAMERA_PERMISSION);
                } else if (isChecked) {
                    try {
                        mCamera = Camera.open();
                        Camera.Parameters parameters = mCamera.getParameters();
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        mCamera.setParameters(parameters);
                        mCamera.startPreview();
                    } catch (RuntimeException e) {
                        // no camera, camera in use or no torch mode
                        if (mCamera != null) {
                            mCamera.release();
                            mCamera = null;
                        }
                        buttonView.setChecked(false);
                        ToastShowShortMessage(getString(R.string.torch_error));
                    }
                } else {
                    removeTorchInstance();
                }
            }
        });
    }

    /**
     * Torch off, preview stopped and camera released; the toggle goes back to off.
     */
    public void removeTorchInstance() {
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(parameters);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        if (mTorchToggle != null) {
            mTorchToggle.setChecked(false);
        }
    }
}
