package com.elvalia.ghosthuntertools.Events;

/**
 * Event bus message used to signal a camera activity result.
 */
public class OnCameraActivityResultEvent
{

}
