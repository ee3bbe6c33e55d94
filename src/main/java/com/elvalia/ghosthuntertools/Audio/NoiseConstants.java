/*
 * Shared audio timing and level values; every duration is in milliseconds. The ramp duration works
 * out to 15 minutes (900000 ms).
 */
package com.elvalia.ghosthuntertools.Audio;

public interface NoiseConstants {

    public static final double MINIMUM_AMPLITUDE = 0.01;
    public static final double AMPLITUDE_RAMP_DURATION_MS = 15 * 60 * 1000;
    public static final int NOISE_START_DELAY = 5 * 60 * 60 * 1000; // 5 hours (all measures in ms)
    public static final int SOUND_BUFFER_LENGTH_MS = 200;
    /**
     * At 4000 Hz, the 800-sample noise buffer lasts 200 ms, which equals SOUND_BUFFER_LENGTH_MS.
     */
    public static final int SAMPLE_RATE_HZ = 4000;


}
