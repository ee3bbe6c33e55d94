/*
 * Turns readings from the device's magnetic field sensor into a live display: values for each
 * axis, a rounded total strength, an eight-block meter, a scrolling line chart and, when enabled,
 * vibration whose on-time shortens as the field grows. onSensorChanged computes the field's
 * magnitude and stores it in magneticField, then updates the counter, the meter blocks and the
 * axis labels. A self-posting Handler runnable samples the same field every 200 ms to add a chart
 * point. onStart attaches the chart, registers the sensor and starts the timer, while onStop
 * undoes all three and silences haptics. The visibility hint and a saved preference decide whether
 * haptics run, and previousForceRange restarts vibration only when the strength band changes.
 */
package com.elvalia.ghosthuntertools.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.elvalia.ghosthuntertools.R;
import com.elvalia.ghosthuntertools.Services.HapticsService;
import com.elvalia.ghosthuntertools.Services.IHapticsService;
import com.elvalia.ghosthuntertools.SharedPreferences.SharedPreferencesSettings;
import com.elvalia.ghosthuntertools.Utilities.Utils;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class EmfToolFragment extends Fragment implements SensorEventListener {
    @Bind(R.id.magf_x)                  TextView magXTxt;
    @Bind(R.id.magf_y)                  TextView magYTxt;
    @Bind(R.id.magf_z)                  TextView magZTxt;
    @Bind(R.id.magf_x_value)            TextView magXTxtVal;
    @Bind(R.id.magf_y_value)            TextView magYTxtVal;
    @Bind(R.id.magf_z_value)            TextView magZTxtVal;

    @Bind(R.id.magf_holder)             ImageView magFContainer;
    @Bind(R.id.magXImageView)           ImageView xContainer;
    @Bind(R.id.magYImageView)           ImageView yContainer;
    @Bind(R.id.magZImageView)           ImageView zContainer;

    @Bind(R.id.block1)           ImageView block1;
    @Bind(R.id.block2)           ImageView block2;
    @Bind(R.id.block3)           ImageView block3;
    @Bind(R.id.block4)           ImageView block4;
    @Bind(R.id.block5)           ImageView block5;
    @Bind(R.id.block6)           ImageView block6;
    @Bind(R.id.block7)           ImageView block7;
    @Bind(R.id.block8)           ImageView block8;


    @Bind(R.id.graph_container)         RelativeLayout mGraphContainer;
    @Bind(R.id.haptics_title)           TextView mHapticsStateLabel;
    @Bind(R.id.haptics_switch)               SwitchCompat mHapticsSwitch;

    private XYMultipleSeriesRenderer mRenderer;
    private XYMultipleSeriesDataset mDataset;
    private GraphicalView mChartView;
    private XYSeries mCurrentSeries;
    private XYSeriesRenderer mCurrentRenderer;
    private SensorManager sensorManager;
    /**
     * Gate checked in onSensorChanged. registerSensor sets it and stopGraphUpdateTask clears it,
     * so readings that arrive after stopping are ignored.
     */
    private boolean _running = false;

    /**
     * Latest field magnitude in microtesla. onSensorChanged writes it, and getCurrentForce reads
     * it for both the counter and the chart.
     */
    float magneticField;

    View mView;

    private Handler mGraphRedrawHandler;
    /**
     * Advances by one on each chart tick and fixes both the x position of each new point and the
     * visible x window.
     */
    private long chartTick = 0;
    /**
     * Delay in milliseconds between chart ticks, so the chart gains five points per second.
     */
    private int mInterval = 200;

    /**
     * Band last used to start vibration. ForceUnstarted means none has been sent since haptics
     * were turned off or stopped, so the next band always vibrates.
     */
    CurrentForceRange previousForceRange = CurrentForceRange.ForceUnstarted;

    final IHapticsService haptics = new HapticsService();
    private SharedPreferencesSettings sharedPreferencesSettings;
    /**
     * Set from setUserVisibleHint and read in onStart, so on restart haptics are reloaded only for
     * the page the user is looking at.
     */
    private boolean mIsFragmentInView;

    /**
     * Hides the soft keyboard, inflates the layout, binds the annotated view fields, and builds
     * the chart model and sensor link through setup. The chart view itself is attached later in
     * LoadChart, which needs this view to be in the activity's hierarchy already.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mView = inflater.inflate(R.layout.fragment_emf_tool, container, false);
        ButterKnife.bind(this, mView);
        setup();
        return mView;
    }

    /**
     * Creates a fresh dataset and renderer holding one series and one series renderer.
     * achartengine pairs them by position, so mCurrentSeries is drawn with mCurrentRenderer, whose
     * colour updateBlock changes. The Handler binds to the thread that calls setup, which is the
     * UI thread on these paths, so posted chart ticks run there.
     */
    public void setup() {
        mDataset = new XYMultipleSeriesDataset();

        // Registers for the default magnetic field sensor at the normal rate. Readings are ignored
        // until registerSensor sets _running.
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(
                this,
                sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                SensorManager.SENSOR_DELAY_NORMAL);

        mRenderer = new XYMultipleSeriesRenderer();

        mRenderer.setApplyBackgroundColor(true);
        mRenderer.setBackgroundColor(Color.argb(100, 50, 50, 50));
        mRenderer.setAxisTitleTextSize(2);
        mRenderer.setChartTitleTextSize(2);
        mRenderer.setLabelsTextSize(24);
        mRenderer.setLegendTextSize(24);
        mRenderer.setMargins(new int[]{30, 30, 10, 30});

        mRenderer.setZoomButtonsVisible(false);

        mRenderer.setPointSize(12);

        mRenderer.setXTitle("");
        // The y axis is labelled in microtesla, the unit Android reports for this sensor.
        mRenderer.setYTitle("\u00B5T");
        mRenderer.setXRoundedLabels(true);
        mRenderer.setGridColor(Color.LTGRAY);
        mRenderer.setShowGrid(true);

        String seriesTitle = "EMF \u00B5T";
        XYSeries series = new XYSeries(seriesTitle);
        mDataset.addSeries(series);
        mCurrentSeries = series;

        XYSeriesRenderer currentRenderer = new XYSeriesRenderer();
        mRenderer.addSeriesRenderer(currentRenderer);
        currentRenderer.setPointStyle(PointStyle.CIRCLE);
        mCurrentRenderer = currentRenderer;

        mGraphRedrawHandler = new Handler();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only tablets rebuild the layout here; on other devices the current views are kept.
        if(Utils.IsTablet(getActivity())) {
        // The timer is stopped before onCreateView's setup replaces the handler, renderer and
        // dataset, so removeCallbacks still reaches the running chain and no tick redraws
        // half-built objects. stopGraphUpdateTask also nulls mChartView, which makes LoadChart
        // build and attach a new chart.
        stopGraphUpdateTask();
        // A freshly inflated layout for the new configuration is added under the fragment's root
        // view after its children are removed. The fragment instance and fields such as chartTick
        // survive.
        ViewGroup parent = (ViewGroup) getView();
        parent.removeAllViewsInLayout();
        View newView = onCreateView(getActivity().getLayoutInflater(), parent, null);
        parent.addView(newView);

        // setup runs once more, followed by the same chart, sensor and timer steps that onStart
        // performs.
        setup();
        LoadChart();
        registerSensor();
        startGraphUpdateTask();
        }
    }

    /**
     * _running is set before registering, so the first reading delivered is processed. The method
     * does nothing until setup has created sensorManager.
     */
    private void registerSensor() {
        if (sensorManager != null) {
            _running = true;
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * Unregisters this listener from every sensor. Clearing _running is left to
     * stopGraphUpdateTask.
     */
    private void unregisterSensor() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    /**
     * Posts to the UI thread because the renderer and chart view are touched here. Each tick adds
     * one point at x = chartTick + 19 and slides the x window to chartTick - 1 through chartTick +
     * 19, so the newest point sits on the right edge. For example, at chartTick 5 the point lands
     * at x 24 and the window spans 4 to 24. Points stay in the series after they leave the window.
     */
    private void updateGraph() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int force = getCurrentForce();

                      chartTick += 1;
                mCurrentSeries.add(chartTick + 19, force);
                mRenderer.setXAxisMin(chartTick - 1);
                mRenderer.setXAxisMax(chartTick + 19);
                // Keep the y-axis centred on the current reading
                mRenderer.setYAxisMax(force + 50);
                // With a reading of 52 the axis spans 2 to 102, a fixed range of 100, so the
                // newest point is drawn at mid-height.
                mRenderer.setYAxisMin(force - 50);

                mRenderer.setXLabels(8);
                mRenderer.setXLabelsColor(Color.BLACK);

                mRenderer.setYLabels(8);

                mRenderer.setXAxisColor(Color.TRANSPARENT);
                mRenderer.setYAxisColor(Color.WHITE);

                // mChartView is null before LoadChart and after stopGraphUpdateTask. In those
                // states the model is still updated, but nothing is repainted.
                if (mChartView != null) {
                    mChartView.repaint();
                }
            }
        });
    }

    /**
     * Runs the first tick immediately on the caller's thread; mGraphUpdater then reschedules
     * itself.
     */
    void startGraphUpdateTask() {
        mGraphUpdater.run();
    }

    /**
     * Clearing mChartView makes a pending UI-thread update skip its repaint, and removing the
     * callback ends the self-posting chain. Because the chart view is dropped, the next LoadChart
     * builds and attaches a new one.
     */
    void stopGraphUpdateTask() {
        _running = false;
        mChartView = null;
        mGraphRedrawHandler.removeCallbacks(mGraphUpdater);
    }

    /**
     * Self-rescheduling tick. The finally block posts the next run after mInterval ms even if
     * updateGraph throws, so one failed tick does not stop the chart.
     */
    Runnable mGraphUpdater = new Runnable() {
        @Override
        public void run() {
            try {
                updateGraph();
            } finally {
                mGraphRedrawHandler.postDelayed(mGraphUpdater, mInterval);
            }
        }
    };

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // The check of _running and all view updates for a reading run under the fragment's
        // monitor.
        synchronized (this) {
            if (_running) {
                if (sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {

                    Float xValue = sensorEvent.values[0];
                    Float yValue =sensorEvent.values[1];
                    Float zValue = sensorEvent.values[2];

                    // Magnitude of the field vector from its three axis components. For example, x
                    // 30, y 40, z 0 gives sqrt(900 + 1600) = 50.
                    magneticField = (float)Math.sqrt(xValue * xValue + yValue * yValue + zValue * zValue);
                    UpdateForceCounter(magneticField);

                    UpdateMagXYZ(xValue, yValue, zValue);
                }
            }
        }
    }

    private void UpdateForceCounter(float force) {
        TextView magneticFieldCounter = (TextView) getActivity().findViewById(R.id.magf_counter_txt);
        // Shows the rounded magneticField that onSensorChanged has just set, while updateBlock
        // receives the unrounded value. A reading of 52.6 shows 53, and the meter is lit for 52.6.
        // The counter view is found through the activity on each call rather than bound.
        magneticFieldCounter.setText(Integer.toString(getCurrentForce()));
        updateBlock(force);
    }

    /**
     * Math.round on a float rounds half up to an int, so 44.5 gives 45 and 44.4 gives 44. The
     * value is 0 until the first reading arrives.
     */
    public int getCurrentForce() {
        int f = 0;
        try {
            f = Math.round(magneticField);
        } catch (Exception ex) {

        }
        return f;
    }

    /**
     * Builds the chart view only when none exists, replacing whatever graph_container holds and
     * filling it; otherwise it just repaints. It finds the container through the activity, so the
     * fragment's layout must already be attached, as it is from onStart on.
     */
    public void LoadChart() {
        if (mChartView == null) {
            mChartView = ChartFactory.getLineChartView(getActivity(), mDataset, mRenderer);

            RelativeLayout layout = (RelativeLayout) getActivity().findViewById(R.id.graph_container);
            mRenderer.setClickEnabled(true);
            mRenderer.setSelectableBuffer(100);

            layout.removeAllViews();
            layout.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            mRenderer.setFitLegend(true);
        } else {
            mChartView.repaint();
        }
    }

    /**
     * Labels and values are rewritten on every reading. Values get two decimals in the default
     * locale, so the decimal separator follows the device setting.
     */
    private void UpdateMagXYZ(Float xValue, Float yValue, Float zValue) {
        String xTxt = getResources().getString(R.string.magx_label);
        String yTxt = getResources().getString(R.string.magy_label);
        String zTxt = getResources().getString(R.string.magz_label);

        magXTxt.setText(xTxt);
        magXTxtVal.setText(String.format("%.2f", xValue));

        GradientDrawable gradientDrawable = (GradientDrawable)xContainer.getDrawable();

        magYTxt.setText(yTxt);
        magYTxtVal.setText(String.format("%.2f", yValue));

        gradientDrawable = (GradientDrawable)yContainer.getDrawable();

        magZTxt.setText(zTxt);
        magZTxtVal.setText(String.format("%.2f", zValue));
    }

    /**
     * Lights a bar meter from the bottom up. Each threshold the reading meets colours one more
     * block, from block8 at 40 up to block1 at 120, and blocks whose threshold is not met are
     * cleared. Because the checks run in rising order, the last matching one decides both the
     * chart line colour and the band passed to bootHaptics. For example, 52 lights block8, block7
     * and block6, and ends with colour evp_meter_three and band ForceFiftyFive.
     */
    private void updateBlock(float magneticField) {
        int colour;
        CurrentForceRange forceRanges = null;
        mCurrentRenderer.setLineWidth(10);
        // Below 40 no block is lit, but the line colour and band are still set, so haptics also
        // run in the lowest band.
        if (magneticField < 40) {
            colour = ContextCompat.getColor(getActivity(), R.color.evp_meter_one);
            mCurrentRenderer.setColor(colour);
            forceRanges = CurrentForceRange.ForceForty;
        }

        if (magneticField >= 40) {
            colour = ContextCompat.getColor(getActivity(), R.color.evp_meter_one);
            block8.setBackgroundColor(colour);
            mCurrentRenderer.setColor(colour);
            forceRanges = CurrentForceRange.ForceFortyFive;
        } else {
            block8.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
        }

        if (magneticField >= 45) {
            colour = ContextCompat.getColor(getActivity(), R.color.evp_meter_two);
            block7.setBackgroundColor(colour);
            mCurrentRenderer.setColor(colour);
            forceRanges = CurrentForceRange.ForceFifty;
        } else {
            block7.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
        }

        if (magneticField >= 50) {
            colour = ContextCompat.getColor(getActivity(), R.color.evp_meter_three);
            block6.setBackgroundColor(colour);
            mCurrentRenderer.setColor(colour);
            forceRanges = CurrentForceRange.ForceFiftyFive;
            // Sets the series annotation text size to 20 once the reading reaches 50. Lower
            // readings do not change it back.
            mCurrentRenderer.setAnnotationsTextSize(5 *4);
        } else {
            block6.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
        }

        if (magneticField >= 55) {
            colour = ContextCompat.getColor(getActivity(), R.color.evp_meter_four);
            block5.setBackgroundColor(colour);
            mCurrentRenderer.setColor(colour);
            forceRanges = CurrentForceRange.ForceSixty;
        } else {
            block5.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
        }

        if (magneticField >= 60) {
            colour = ContextCompat.getColor(getActivity(), R.color.evp_meter_five);
            block4.setBackgroundColor(colour);
            mCurrentRenderer.setColor(colour);
            forceRanges = CurrentForceRange.ForceNinety;
        } else {
            block4.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
        }

        if (magneticField >= 90) {
            colour = ContextCompat.getColor(getActivity(), R.color.evp_meter_six);
            block3.setBackgroundColor(colour);
            mCurrentRenderer.setColor(colour);
            forceRanges = CurrentForceRange.ForceOneHundred;
        } else {
            block3.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
        }

        if (magneticField >= 100) {
            colour = ContextCompat.getColor(getActivity(), R.color.evp_meter_seven);
            block2.setBackgroundColor(colour);
            mCurrentRenderer.setColor(colour);
            forceRanges = CurrentForceRange.ForceOneHundredTwenty;
        } else {
            block2.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
        }

        if (magneticField >= 120) {
            colour = ContextCompat.getColor(getActivity(), R.color.evp_meter_eight);
            block1.setBackgroundColor(colour);
            mCurrentRenderer.setColor(colour);
            forceRanges = CurrentForceRange.ForceOneHundredThirty;
        } else {
            block1.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
        }

        // At 140 and above, block1 keeps the same colour and only the band changes, to
        // ForceOneHundredForty.
        if (magneticField >= 140) {
            colour = ContextCompat.getColor(getActivity(), R.color.evp_meter_eight);
            block1.setBackgroundColor(colour);
            mCurrentRenderer.setColor(colour);
            forceRanges = CurrentForceRange.ForceOneHundredForty;
        }

        // One of the first two checks sets forceRanges for every reading except NaN, which fails
        // both comparisons, so only a NaN reading skips haptics.
        if (forceRanges != null) {
        bootHaptics(forceRanges);
        }
    }

    /**
     * Strength bands passed to bootHaptics. ForceUnstarted marks that no band has triggered
     * vibration yet.
     */
    public enum  CurrentForceRange {
        ForceUnstarted,
        ForceForty,
        ForceFortyFive,
        ForceFifty,
        ForceFiftyFive,
        ForceSixty,
        ForceNinety,
        ForceOneHundred,
        ForceOneHundredTwenty,
        ForceOneHundredThirty,
        ForceOneHundredForty
    }

    /**
     * When haptics are off, it resets previousForceRange and returns, so turning them back on
     * vibrates at once. Otherwise it maps the band to an on-time that shrinks as the field grows,
     * from 700 for ForceForty down to 0 for ForceOneHundredForty. It skips the call when the band
     * equals the last one sent, so a steady reading does not restart the pattern on every sensor
     * event.
     */
    public void bootHaptics(CurrentForceRange forceRanges) {
        if (!haptics.getHapticsOn()) {
            previousForceRange = CurrentForceRange.ForceUnstarted;
            return;
        } else {
            int timeOn = 0;
            switch (forceRanges) {
                case ForceForty:
                    timeOn = 700;
                    break;
                case ForceFortyFive:
                    timeOn = 620;
                    break;
                case ForceFifty:
                    timeOn = 530;
                    break;
                case ForceFiftyFive:
                    timeOn = 450;
                    break;
                case ForceSixty:
                    timeOn = 360;
                    break;
                case ForceNinety:
                    timeOn = 240;
                    break;
                case ForceOneHundred:
                    timeOn = 170;
                    break;
                case ForceOneHundredTwenty:
                    timeOn = 100;
                    break;
                case ForceOneHundredThirty:
                    timeOn = 50;
                    break;
                case ForceOneHundredForty:
                    timeOn = 0;
                    break;
                default:
                    break;

            }
            if (previousForceRange.equals(CurrentForceRange.ForceUnstarted)) {
                previousForceRange = forceRanges;
            } else if (previousForceRange.equals(forceRanges)) {
                return;
            } else {
                previousForceRange = forceRanges;
            }

            // The pattern is the band's on-time, a fixed 50, then the on-time again; for
            // ForceFiftyFive it is {450, 50, 450}.
            long[] pattern = {timeOn, 50, timeOn};
            haptics.refreshVibrate(pattern, 0, this.getActivity());
        }
    }

    /**
     * The visibility flag is stored first so onStart can use it later. Becoming visible allows
     * rotation by the full sensor and reloads the haptics setting; becoming hidden silences
     * vibration.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)  {
        mIsFragmentInView = isVisibleToUser;

        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            }
            loadHaptics();
        } else {
            stopHaptics();
        }
    }

    /**
     * The chart is attached first so timer ticks have a view to repaint, then the sensor is
     * registered and the timer started.
     */
    @Override
    public void onStart(){
        super.onStart();
        LoadChart();
        registerSensor();
        startGraphUpdateTask();
        if (mIsFragmentInView) {
            loadHaptics();
        }
    }

    /**
     * Reverses onStart: it stops readings, ends the timer, drops the chart view and silences
     * vibration.
     */
    @Override
    public void onStop() {
        super.onStop();
        unregisterSensor();
        stopGraphUpdateTask();
        stopHaptics();
    }

    /**
     * Reads the saved state through a new SharedPreferencesSettings each time, and a value above 0
     * means on. The switch is set to the saved state before this call's listener is attached, so
     * setChecked does not write the preference back through it. Devices without a vibrator get the
     * switch and label hidden instead.
     */
    private void loadHaptics() {
        sharedPreferencesSettings = new SharedPreferencesSettings();
        if (haptics.hasVibrate(getActivity())){
            boolean isHapticsOn = sharedPreferencesSettings.getEmfHapticsState() > 0 ? true : false;
            mHapticsSwitch.setChecked(isHapticsOn);
            if (isHapticsOn) {
                haptics.switchHapticsOn();
                mHapticsStateLabel.setText("Haptics On");
            } else {
                haptics.stopVibrate(getActivity());
                mHapticsStateLabel.setText("Haptics Off");
                previousForceRange = CurrentForceRange.ForceUnstarted;
            }
            mHapticsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        haptics.switchHapticsOn();
                        mHapticsStateLabel.setText("Haptics On");
                        // The choice is saved as 1 or 0, the same values read above.
                        sharedPreferencesSettings.updateEmfHapticsState(1);
                    } else {
                        haptics.stopVibrate(getActivity());
                        mHapticsStateLabel.setText("Haptics Off");
                        sharedPreferencesSettings.updateEmfHapticsState(0);
                    }
                }
            });
        } else {
            mHapticsSwitch.setVisibility(View.GONE);
            mHapticsStateLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Stops any vibration and resets the band, so after the next start the current band vibrates
     * again even if it has not changed.
     */
    private void stopHaptics() {
        if (haptics!= null) {
            haptics.stopVibrate(getActivity());
            previousForceRange = CurrentForceRange.ForceUnstarted;
        }
    }
}
