package com.elvalia.ghosthuntertools.Activities;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.Bundle;
import android.widget.TextView;

import com.elvalia.ghosthuntertools.R;

/**
 * EMF camera: the single-shot camera with the live magnetic field magnitude shown over the
 * preview, read as BurstCameraActivity reads it.
 */
public class EmfCameraActivity extends SingleShotCameraActivity {

    private TextView mForceLabel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mForceLabel = (TextView) findViewById(R.id.mag_force_label);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_emf_camera;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadSensorManager();
    }

    @Override
    public void onStop() {
        super.onStop();
        setSensorStarted(false);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        synchronized (this) {
            if (getSensorStarted() && sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                float x = sensorEvent.values[0];
                float y = sensorEvent.values[1];
                float z = sensorEvent.values[2];

                // Magnitude of the field vector, rounded to two decimals. Example: (30, 40, 0)
                // gives 50.0.
                float total = (float) Math.sqrt((x * x) + (y * y) + (z * z));
                mForceLabel.setText(getString(R.string.camera_current_emf) + String.valueOf(Math.round(total * 100.0) / 100.0));
            }
        }
    }
}
