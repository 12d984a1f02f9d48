/*
 * Tests the three validators with inputs that pass and fail at the edges each rule draws: leap
 * days, month and hour limits, digit width, other formats, letter case and null.
 */
package com.ibm.command.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CmdParserHelperTest {

    @Test
    public void datesMustBeRealCalendarDates() {
        assertTrue(CmdParserHelper.checkDate("2028-02-29"));
        // 2027 is not a leap year, so strict resolving rejects 29 February instead of moving it to
        // the 28th.
        assertFalse(CmdParserHelper.checkDate("2027-02-29"));
        assertFalse(CmdParserHelper.checkDate("2027-13-01"));
        assertFalse(CmdParserHelper.checkDate("2027-1-5"));
        assertFalse(CmdParserHelper.checkDate("05/01/2027"));
    }

    @Test
    public void timesAreOnTheTwentyFourHourClock() {
        assertTrue(CmdParserHelper.checkTime("00:00"));
        assertTrue(CmdParserHelper.checkTime("23:59"));
        assertFalse(CmdParserHelper.checkTime("24:00"));
        assertFalse(CmdParserHelper.checkTime("12:60"));
        // A one-digit hour fails because HH needs exactly two digits.
        assertFalse(CmdParserHelper.checkTime("9:30"));
    }

    @Test
    public void occurrencesAreTheFiveNamedOnesInAnyCase() {
        for (String o : new String[] {"once", "DAILY", "Weekly", "monthly", "yearly"}) {
            assertTrue(o, CmdParserHelper.checkOccurrence(o));
        }
        assertFalse(CmdParserHelper.checkOccurrence("hourly"));
        assertFalse(CmdParserHelper.checkOccurrence(null));
    }
}
