/*
 * Lists the possible results of saving an image file, nested inside a holder class.
 */
package com.elvalia.ghosthuntertools.Enums;

public class ImageSaveState
{
    public enum EnumImageSaveState
    {
        IMAGE_FILE_SAVE_SUCCESS,
        IMAGE_FILE_SAVE_FAIL,
        IMAGE_FILE_EXISTS
    }
}
