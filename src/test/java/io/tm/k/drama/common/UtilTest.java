/*
 * Pins the played-time format. Under an hour it shows minutes and seconds. From one hour on it
 * adds an hours field that does not wrap at 24 (90,061,000 ms is 25:01:01). Leftover milliseconds
 * are dropped (999 ms is 00:00).
 */
package io.tm.k.drama.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilTest {

    @Test
    public void playedTimeShowsHoursOnlyWhenThereAreAny() {
        assertEquals("00:00", Util.convertToStringTime(999));
        assertEquals("02:05", Util.convertToStringTime(125000));
        assertEquals("59:59", Util.convertToStringTime(3599999));
        assertEquals("01:00:00", Util.convertToStringTime(3600000));
        assertEquals("25:01:01", Util.convertToStringTime(90061000));
        assertEquals("13:00:05", Util.getTimeString2(46805000));
    }
}
