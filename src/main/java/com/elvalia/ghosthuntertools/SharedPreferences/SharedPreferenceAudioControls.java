package com.elvalia.ghosthuntertools.SharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvalia.ghosthuntertools.GhostHunterToolsApplication;

/**
 * Slider positions of the EVP noise controls, one set for the whole app. The project identifier
 * some updates receive is not part of the key, because the getters take none.
 */
public class SharedPreferenceAudioControls {

    private static final String PREFERENCES_NAME = "audio_controls";
    private static final String WHITE_NOISE_VOLUME = "white_noise_volume";
    private static final String WHITE_NOISE_AMPLITUDE = "white_noise_amplitude";
    private static final String FREQUENCY_TONE_VOLUME = "frequency_tone_volume";
    private static final String TONE_FREQUENCY = "tone_frequency";
    private static final String TONE_DELAY = "tone_delay";

    /**
     * Volumes, amplitude and frequency are 0..100 sliders and start halfway.
     */
    private static final int DEFAULT_LEVEL = 50;
    /**
     * The delay slider is 0..2800 and inverted; 0 is a delay of 3000 ms, which plays a steady tone.
     */
    private static final int DEFAULT_TONE_DELAY = 0;

    private SharedPreferences mSharedPreferences;

    public SharedPreferenceAudioControls() {
        mSharedPreferences = GhostHunterToolsApplication.getContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public int getWhiteNoiseVolumePreference() {
        return mSharedPreferences.getInt(WHITE_NOISE_VOLUME, DEFAULT_LEVEL);
    }

    public void updateWhiteNoiseVolumePreference(int volume) {
        putInt(WHITE_NOISE_VOLUME, volume);
    }

    public int getWhiteNoiseAmplitudePreference() {
        return mSharedPreferences.getInt(WHITE_NOISE_AMPLITUDE, DEFAULT_LEVEL);
    }

    public void updateWhiteNoiseAmplitudePreference(String projectIdentifier, int amplitude) {
        putInt(WHITE_NOISE_AMPLITUDE, amplitude);
    }

    public int getFrequencyToneVolumePreference() {
        return mSharedPreferences.getInt(FREQUENCY_TONE_VOLUME, DEFAULT_LEVEL);
    }

    public void updateFrequencyToneVolumePreference(String projectIdentifier, int volume) {
        putInt(FREQUENCY_TONE_VOLUME, volume);
    }

    public int getToneFrequencyPreference() {
        return mSharedPreferences.getInt(TONE_FREQUENCY, DEFAULT_LEVEL);
    }

    public void updateToneFrequencyPreference(String projectIdentifier, int frequency) {
        putInt(TONE_FREQUENCY, frequency);
    }

    public int getToneDelayPreference() {
        return mSharedPreferences.getInt(TONE_DELAY, DEFAULT_TONE_DELAY);
    }

    public void updateToneDelayPreference(String projectIdentifier, int delay) {
        putInt(TONE_DELAY, delay);
    }

    private void putInt(String key, int value) {
        mSharedPreferences.edit().putInt(key, value).apply();
    }
}
