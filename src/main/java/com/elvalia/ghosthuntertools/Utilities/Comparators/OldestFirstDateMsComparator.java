package com.elvalia.ghosthuntertools.Utilities.Comparators;

import com.elvalia.ghosthuntertools.Models.JournalEntry;

import java.util.Comparator;

/**
 * Orders journal entries by their given date in milliseconds, oldest first.
 */
public class OldestFirstDateMsComparator implements Comparator<JournalEntry> {

    @Override
    public int compare(JournalEntry lhs, JournalEntry rhs) {
        return Long.compare(lhs.dateGiven, rhs.dateGiven);
    }
}
