/*
 * Gives camera activities a shared way to start magnetic field readings. Subclasses call
 * loadSensorManager, which fetches the system SensorManager on first use and registers this
 * activity for the default magnetic field sensor at normal delay. The activity itself is the
 * SensorEventListener that subclasses must implement. A boolean flag records that readings were
 * started, so subclasses can check it later.
 */
package com.elvalia.ghosthuntertools.Activities.HelpActivities;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

import com.elvalia.ghosthuntertools.Activities.BaseActivity;

public abstract class BaseCameraActivity extends BaseActivity implements
        SensorEventListener {
    private boolean mSensorStarted;
    private SensorManager sensorManager;

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The flag is set before registering, and the cached manager is reused on later calls, each of
     * which calls registerListener again.
     */
    protected void loadSensorManager() {
        setSensorStarted(true);
        if (sensorManager == null) {
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        }
        // listen to the magnetic field sensor
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    protected void setSensorStarted(boolean sensorStarted) {
        mSensorStarted = sensorStarted;
    }

    protected boolean getSensorStarted() {
        return mSensorStarted;
    }
}
