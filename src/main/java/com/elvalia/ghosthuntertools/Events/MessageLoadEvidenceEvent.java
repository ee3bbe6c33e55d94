/*
 * Event bus message with a boolean flag. The subscriber in EvidenceCollectionFragment reloads
 * evidence whenever one arrives, without reading the flag.
 */
package com.elvalia.ghosthuntertools.Events;

public class MessageLoadEvidenceEvent
{
    private boolean _isPrepareEvidence;

    public MessageLoadEvidenceEvent(boolean isPrepareEvidence)
    {
        this._isPrepareEvidence = isPrepareEvidence;
    }

    public boolean getIsPrepareEvidence()
    {
        return  this._isPrepareEvidence;
    }
}
