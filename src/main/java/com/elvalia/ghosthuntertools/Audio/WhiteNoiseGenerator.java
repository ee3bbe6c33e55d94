/*
 * Streams white noise as 16-bit mono PCM at SAMPLE_RATE_HZ. It fills a byte buffer with random
 * values, scales them by the current amplitude, and writes the buffer to an AudioTrack that starts
 * playing in the constructor. Its caller repeats the generate call to keep the stream fed.
 */
package com.elvalia.ghosthuntertools.Audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.Random;

public class WhiteNoiseGenerator implements IAudioGenerator {

    private final int NUM_SAMPLES = 800;

    // AudioTrack gives the number of bytes not
    // samples in its initialisation.
    // Remember that 16 bits is 2 bytes, so there be 2xnumber_of_samples bytes
    // Basically multiply by 2
    private final byte generatedSnd[] = new byte[2 * NUM_SAMPLES];


    private AudioTrack mAudioTrack;


    private float mVolume = 0;
    /**
     * Volatile because the UI thread sets it while the background loop reads it.
     */
    private volatile double mAmplitide;

    public WhiteNoiseGenerator(){
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, NoiseConstants.SAMPLE_RATE_HZ,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, generatedSnd.length,
                AudioTrack.MODE_STREAM);
        mAudioTrack.play();
    }

    @Override
    public void setVolume(float volume) {
        mVolume = volume;
        mAudioTrack.setStereoVolume(mVolume, mVolume);
    }

    public void setAmplitude(double amplitude) {
        mAmplitide = amplitude;
        // Zero or negative amplitudes are replaced by MINIMUM_AMPLITUDE, so the noise is scaled
        // down but never fully silenced this way.
        if (mAmplitide <= 0) {
            mAmplitide = NoiseConstants.MINIMUM_AMPLITUDE;
        }
    }

    public void generateWhiteNoise() {
        Random random = new Random();
        random.nextBytes(generatedSnd);
        for (int i = 0; i < generatedSnd.length; i++) {
            // The compound assignment casts the product back to byte, truncating toward zero. With
            // amplitude 0.5, 100 becomes 50 and -7 becomes -3.
            generatedSnd[i] *= mAmplitide;
        }

        mAudioTrack.write(generatedSnd, 0, generatedSnd.length);

    }

}
