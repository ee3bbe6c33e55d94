package com.elvalia.ghosthuntertools.Utilities.ComparatorsEvidenceCollection;

import com.elvalia.ghosthuntertools.Models.EvidenceHeader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Keeps the evidence whose saved date falls in the current week or the current month, in
 * the order they came.
 */
public class BetweenDatesComparerEvidence {

    public List<EvidenceHeader> getWeeksEntries(List<EvidenceHeader> entries) {
        Calendar start = Calendar.getInstance();
        // Steps back to the locale's first day of the week.
        int daysSinceWeekStart = (start.get(Calendar.DAY_OF_WEEK) - start.getFirstDayOfWeek() + 7) % 7;
        start.add(Calendar.DAY_OF_MONTH, -daysSinceWeekStart);
        return getEntriesFrom(entries, start, Calendar.WEEK_OF_YEAR);
    }

    public List<EvidenceHeader> getMonthsEntries(List<EvidenceHeader> entries) {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.DAY_OF_MONTH, 1);
        return getEntriesFrom(entries, start, Calendar.MONTH);
    }

    /**
     * Evidence from midnight of start up to one period later.
     */
    private List<EvidenceHeader> getEntriesFrom(List<EvidenceHeader> entries, Calendar start, int period) {
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        long startMs = start.getTimeInMillis();
        start.add(period, 1);
        long endMs = start.getTimeInMillis();

        List<EvidenceHeader> result = new ArrayList<EvidenceHeader>();
        for (EvidenceHeader entry : entries) {
            if (entry.dateSavedMs >= startMs && entry.dateSavedMs < endMs) {
                result.add(entry);
            }
        }
        return result;
    }
}
