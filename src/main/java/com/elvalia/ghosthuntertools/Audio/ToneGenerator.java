package com.elvalia.ghosthuntertools.Audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

/**
 * Plays a sine tone on its own thread. Through toneDelayHandler, it also mutes and restores that
 * tone every delayMs milliseconds.
 */
public class ToneGenerator implements IAudioGenerator {
    private Thread thread;
    private int sr = 44100; //Sample Rate
    private AudioTrack mAudioTrack;
    volatile boolean isRunning;
    private static int delayMs;
    private boolean isVolumeOn;

    public ToneGenerator() {
        int buffsize = AudioTrack.getMinBufferSize(sr, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sr, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, buffsize, AudioTrack.MODE_STREAM);
        // Toggling starts at construction with the current delayMs, which is 0 until a delay is
        // set. delayMs is static, so all instances share it.
        start();
    }


    private double _frequency = 0;
    private float mVolume = 0;
    // Toggles the tone between muted and audible, then reschedules itself
    Runnable toneDelayRunnable = new Runnable() {
        @Override
        public void run() {
            // When isVolumeOn is true, the next run mutes. Each run flips the flag, so the
            // volume alternates between silent and mVolume.
            if (isVolumeOn) {
                mAudioTrack.setStereoVolume(0, 0);
                isVolumeOn = false;
            } else if (!isVolumeOn) {
                setVolume(mVolume);
                isVolumeOn = true;
            }

            start();

        }
    };

    public void setFrequency(double frequency) {
        _frequency = frequency;
        // A frequency of 0 is raised to 0.1, which plays at 220 Hz.
        if (_frequency == 0) {
            _frequency = 0.1;
        }
    }

    @Override
    public void setVolume(float volume) {
        mVolume = volume;
        mAudioTrack.setStereoVolume(mVolume, mVolume);
    }

    public void setToneDelay(long delay){
        // A delay of exactly 3000 ms turns the toggling off and leaves the tone audible at
        // mVolume.
        if(delay == 3000){
            toneDelayHandler.removeCallbacks(toneDelayRunnable);
            mAudioTrack.setStereoVolume(mVolume,mVolume);
        }else{
            delayMs = (int)delay;
            restart();
        }
    }

    public void start() {
        toneDelayHandler.postDelayed(toneDelayRunnable, delayMs);
    }

    public void stop() {
        toneDelayHandler.removeCallbacks(toneDelayRunnable);

    }

    public void restart() {
        toneDelayHandler.removeCallbacks(toneDelayRunnable);
        toneDelayHandler.postDelayed(toneDelayRunnable, delayMs);
    }

    public static Handler toneDelayHandler = new Handler();



    public void generateTone() {
        isRunning = true;
        thread = new Thread() {
            public void run() {
                setPriority(Thread.MAX_PRIORITY);
                //Set buffer size
                int buffsize = AudioTrack.getMinBufferSize(sr, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                short samples[] = new short[buffsize]; //Create an array of 16 bit samples
                // 10000 stays inside the 16-bit sample range of ±32767.
                int amp = 10000; //Max amplitude of audio sample
                double twopi = 8. * Math.atan(1.); //2 * pi
                double ph = 0.0;
                mAudioTrack.play(); //Play the audio track on initialisation of the thread.
                while (isRunning) {
                    // Maps _frequency onto a 200 Hz base: 1.0 gives 400 Hz and 0.1 gives 220 Hz.
                    double fr = 200 + 200 * _frequency;
                    //Fill the buffer with a sine wave, advancing the phase each sample
                    for (int i = 0; i < buffsize; i++) {
                        samples[i] = (short) (amp * Math.sin(ph));
                        // At 400 Hz and a 44100 Hz sample rate, the phase advances about 0.057
                        // radians per sample.
                        ph += twopi * fr / sr;
                    }
                    mAudioTrack.write(samples, 0, buffsize);

                }
                mAudioTrack.stop();
            }
        };
        thread.start();
    }


    public void stopTone() {
        isRunning = false;
    }
}
