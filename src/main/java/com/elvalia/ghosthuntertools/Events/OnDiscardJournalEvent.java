/*
 * Event bus message that carries the numeric id of the journal to discard, fixed at construction.
 */
package com.elvalia.ghosthuntertools.Events;

public class OnDiscardJournalEvent
{
    private long _journalId;

    public OnDiscardJournalEvent(long journalId)
    {
        this._journalId = journalId;
    }

    public long getJournalId()
    {
        return this._journalId;
    }
}
