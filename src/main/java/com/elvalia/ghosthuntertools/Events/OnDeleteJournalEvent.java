/*
 * Event bus message that carries the numeric id of the journal to delete, fixed at construction.
 */
package com.elvalia.ghosthuntertools.Events;

public class OnDeleteJournalEvent
{
    private long _journalId;

    public OnDeleteJournalEvent(long journalId)
    {
        this._journalId = journalId;
    }

    public long getJournalId()
    {
        return this._journalId;
    }
}
