/*
 * Common volume contract shared by the tone and white-noise generators.
 */
package com.elvalia.ghosthuntertools.Audio;

public interface IAudioGenerator {
    public void setVolume(float volume);
}
