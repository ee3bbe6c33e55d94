/*
 * Event bus message that carries the layout of the journal entry to view; the layout is set at
 * construction and returned by getActiveView.
 */
package com.elvalia.ghosthuntertools.Events;

import android.widget.RelativeLayout;

public class OnViewJournalEvent
{
    RelativeLayout mActiveView;

    public OnViewJournalEvent(RelativeLayout activeView)
    {
        this.mActiveView = activeView;
    }

    public RelativeLayout getActiveView() {return this.mActiveView;}
}
