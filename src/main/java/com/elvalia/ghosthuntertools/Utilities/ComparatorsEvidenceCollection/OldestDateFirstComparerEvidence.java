package com.elvalia.ghosthuntertools.Utilities.ComparatorsEvidenceCollection;

import com.elvalia.ghosthuntertools.Models.EvidenceHeader;

import java.util.Comparator;

/**
 * Orders evidence by its saved date in milliseconds, oldest first.
 */
public class OldestDateFirstComparerEvidence implements Comparator<EvidenceHeader> {

    @Override
    public int compare(EvidenceHeader lhs, EvidenceHeader rhs) {
        return Long.compare(lhs.dateSavedMs, rhs.dateSavedMs);
    }
}
