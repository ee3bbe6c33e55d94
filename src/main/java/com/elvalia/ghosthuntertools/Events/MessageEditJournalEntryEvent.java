/*
 * Event bus message that carries the layout of the journal entry to edit; the layout is set at
 * construction and read through getActiveView.
 */
package com.elvalia.ghosthuntertools.Events;

import android.widget.RelativeLayout;

public class MessageEditJournalEntryEvent
{
    RelativeLayout mActiveView;

    public MessageEditJournalEntryEvent(RelativeLayout activeView)
    {
        this.mActiveView = activeView;
    }

    public RelativeLayout getActiveView() {return this.mActiveView;}
}
