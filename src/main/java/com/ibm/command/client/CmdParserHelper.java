/*
 * Dates and times pass only when a strict java.time formatter parses the whole string, so
 * out-of-range fields and wrong widths fail. Occurrences pass when a case-insensitive scan of a
 * fixed list finds them.
 */
package com.ibm.command.client;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.time.temporal.TemporalQuery;

// Checks the values of createSchedule's -date, -time and -occurrence.
public class CmdParserHelper {

    static final String[] OCCURRENCES = {"once", "daily", "weekly", "monthly", "yearly"};

    // A real calendar date, yyyy-MM-dd.
    public static boolean checkDate(String date) {
        // The pattern uses uuuu rather than yyyy because, under STRICT, yyyy is year-of-era and
        // cannot resolve to a date without an era. With uuuu, 2028-02-29 passes and 2027-02-29
        // fails.
        return parses(date, "uuuu-MM-dd", LocalDate::from);
    }

    // A 24-hour time, HH:mm.
    public static boolean checkTime(String time) {
        return parses(time, "HH:mm", LocalTime::from);
    }

    public static boolean checkOccurrence(String occurrence) {
        for (int i=0; i<OCCURRENCES.length; i++) {
            // equalsIgnoreCase gives false for null, so a missing value returns false rather than
            // throwing.
            if (OCCURRENCES[i].equalsIgnoreCase(occurrence)) return true;
        }
        return false;
    }

    private static boolean parses(String value, String pattern, TemporalQuery<?> query) {
        try {
            DateTimeFormatter.ofPattern(pattern).withResolverStyle(ResolverStyle.STRICT).parse(value, query);
            return true;
        } catch (DateTimeParseException e) {
            return false;
        }
    }
}
