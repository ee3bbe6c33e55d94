/*
 * Event bus message type with a single private journal id field.
 */
package com.elvalia.ghosthuntertools.Events;

public class OnCloseNotesEvent
{
    private long _journalId;
}
