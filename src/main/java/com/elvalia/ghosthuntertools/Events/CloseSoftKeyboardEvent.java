package com.elvalia.ghosthuntertools.Events;

import android.widget.RelativeLayout;

/**
 * Event bus message used to close the soft keyboard.
 */
public class CloseSoftKeyboardEvent
{
    /**
     * Package-private and set by no constructor, so only same-package code can assign it.
     */
    RelativeLayout mActiveView;
}
