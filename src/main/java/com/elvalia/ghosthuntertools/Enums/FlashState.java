/*
 * Nests an enum of the four flash states OFF, AUTO, FULL and TORCH inside a holder class.
 */
package com.elvalia.ghosthuntertools.Enums;

public class FlashState
{
    public enum CurrentFlashState
    {
        OFF,
        AUTO,
        FULL,
        TORCH
    }
}
