package com.elvalia.ghosthuntertools.Utilities.ComparatorsEvidenceCollection;

import com.elvalia.ghosthuntertools.Models.EvidenceHeader;

import java.util.Comparator;

/**
 * Orders evidence by its saved date in milliseconds, newest first.
 */
public class NewestDateFirstComparerEvidence implements Comparator<EvidenceHeader> {

    @Override
    public int compare(EvidenceHeader lhs, EvidenceHeader rhs) {
        return Long.compare(rhs.dateSavedMs, lhs.dateSavedMs);
    }
}
