/*
 * Owns one tone generator and one white-noise generator and forwards volume, amplitude, frequency
 * and delay settings to them. White noise runs in an AsyncTask loop that refills the noise buffer
 * until a volatile flag is cleared. The static stop method reaches that flag through the most
 * recently constructed instance.
 */
package com.elvalia.ghosthuntertools.Audio;

import android.os.AsyncTask;

public class NoiseService {


    private static NoiseService mInstance;
    private volatile boolean mIsWhiteNoiseRunning;
    private volatile boolean mIsToneRunning;
    ToneGenerator toneGenerator;

    WhiteNoiseGenerator whiteNoisegenerator;
    public double mAmplitude;

    public static volatile float mWhiteNoiseVolume;

    public NoiseService() {
        // The static stop call can only reach the instance registered here; a later construction
        // replaces it.
        mInstance = NoiseService.this;
        toneGenerator = new ToneGenerator();
        whiteNoisegenerator = new WhiteNoiseGenerator();
    }


    public static void stopWhiteNoise() {
        if (mInstance != null) {
            mInstance.mIsWhiteNoiseRunning = false;
        }
    }


    /**
     * Always returns 0. Each loop pass writes one 200 ms noise buffer, and the loop exits on the
     * first check after stopWhiteNoise clears the flag.
     */
    public int startWhiteNoise() {
        mIsWhiteNoiseRunning = true;
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                while (mIsWhiteNoiseRunning) {
                    whiteNoisegenerator.generateWhiteNoise();
                }
                return null;
            }
        }.execute();

        return 0;
    }

    public void updateWhiteNoiseVolume(float volume) {
        whiteNoisegenerator.setVolume(volume);
    }

    public void updateWhiteNoiseAmplitude(double amplitude){
        whiteNoisegenerator.setAmplitude(amplitude);
    }

    public void startTone() {
        // Starts the tone thread, which keeps writing sine buffers until stopTone clears its
        // running flag.
        toneGenerator.generateTone();

    }

    public void updateFrequency(double frequency) {
        toneGenerator.setFrequency(frequency);
    }

    public void updateToneDelay(long delay){
        toneGenerator.setToneDelay(delay);
    }


    public void stopTone(){
        toneGenerator.stopTone();
    }

    public void updateToneVolume(float volume){
        toneGenerator.setVolume(volume);
    }


}
