package com.elvalia.ghosthuntertools.Utilities;

/**
 * Time formatting for the audio players and recorders.
 */
public class Timer {

    /**
     * Formats a duration as "m:ss", or "h:mm:ss" when there are hours, e.g. 65000 gives "1:05".
     */
    public String milliSecondsToTimer(long milliseconds) {
        long totalSeconds = milliseconds / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;

        if (hours > 0) {
            return hours + ":" + twoDigits(minutes) + ":" + twoDigits(seconds);
        }
        return minutes + ":" + twoDigits(seconds);
    }

    private String twoDigits(long value) {
        return (value < 10 ? "0" : "") + value;
    }

    /**
     * Converts a progress percentage (0 to 100) of totalDuration into milliseconds.
     */
    public int progressToTimer(int progress, int totalDuration) {
        return (int) (((double) progress / 100) * totalDuration);
    }
}
