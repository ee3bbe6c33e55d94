/*
 * Lists the possible results of saving an audio file, nested inside a holder class.
 */
package com.elvalia.ghosthuntertools.Enums;

public class AudioSaveState
{
    public enum EnumAudioSaveState
    {
        AUDIO_FILE_SAVE_SUCCESS,
        AUDIO_FILE_SAVE_FAIL,
        AUDIO_FILE_EXISTS
    }
}
