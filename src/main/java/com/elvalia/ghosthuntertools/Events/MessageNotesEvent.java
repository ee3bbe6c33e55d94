/*
 * Event bus message that carries a note string, fixed at construction and returned by getNote.
 */
package com.elvalia.ghosthuntertools.Events;

public class MessageNotesEvent
{
    private String _note;

    public MessageNotesEvent(String note)
    {
        this._note = note;
    }

    public String getNote()
    {
        return this._note;
    }
}
