package com.elvalia.ghosthuntertools.Events;

/**
 * Event bus message used to delete the journal entry with the given id.
 */
public class MessageDeleteJournalEntryEvent
{
    private String mActiveJournalEntryId;

    /**
     * The id is a String here and is stored as passed; a null id reaches subscribers unchanged.
     */
    public MessageDeleteJournalEntryEvent(String activeJournalEntryId)
    {
        this.mActiveJournalEntryId = activeJournalEntryId;
    }

    public String getActiveJournalEntryId() {return this.mActiveJournalEntryId;}
}
