package com.elvalia.ghosthuntertools.Utilities.Comparators;

import com.elvalia.ghosthuntertools.Models.JournalEntry;

import java.util.Comparator;

/**
 * Orders journal entries by their given date in milliseconds, newest first.
 */
public class NewestFirstDateMsComparator implements Comparator<JournalEntry> {

    @Override
    public int compare(JournalEntry lhs, JournalEntry rhs) {
        return Long.compare(rhs.dateGiven, lhs.dateGiven);
    }
}
