package com.elvalia.ghosthuntertools.Events;

import android.widget.RelativeLayout;

/**
 * Event bus message used when the audio of a journal entry has been saved.
 */
public class JournalAudioSavedEvent
{
    /**
     * Package-private and set by no constructor, so only same-package code can assign it.
     */
    RelativeLayout mActiveView;
}
