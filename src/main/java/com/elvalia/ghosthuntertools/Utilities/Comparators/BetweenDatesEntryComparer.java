package com.elvalia.ghosthuntertools.Utilities.Comparators;

import com.elvalia.ghosthuntertools.Models.JournalEntry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Keeps the journal entries whose given date falls in the current week or the current month, in
 * the order they came.
 */
public class BetweenDatesEntryComparer {

    public List<JournalEntry> getWeeksEntries(List<JournalEntry> entries) {
        Calendar start = Calendar.getInstance();
        // Steps back to the locale's first day of the week.
        int daysSinceWeekStart = (start.get(Calendar.DAY_OF_WEEK) - start.getFirstDayOfWeek() + 7) % 7;
        start.add(Calendar.DAY_OF_MONTH, -daysSinceWeekStart);
        return getEntriesFrom(entries, start, Calendar.WEEK_OF_YEAR);
    }

    public List<JournalEntry> getMonthsEntries(List<JournalEntry> entries) {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.DAY_OF_MONTH, 1);
        return getEntriesFrom(entries, start, Calendar.MONTH);
    }

    /**
     * Entries from midnight of start up to one period later.
     */
    private List<JournalEntry> getEntriesFrom(List<JournalEntry> entries, Calendar start, int period) {
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        long startMs = start.getTimeInMillis();
        start.add(period, 1);
        long endMs = start.getTimeInMillis();

        List<JournalEntry> result = new ArrayList<JournalEntry>();
        for (JournalEntry entry : entries) {
            if (entry.dateGiven >= startMs && entry.dateGiven < endMs) {
                result.add(entry);
            }
        }
        return result;
    }
}
