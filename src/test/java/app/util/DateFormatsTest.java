package app.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

/** Times are formatted in the local time zone, with a default pattern for null. */
public class DateFormatsTest {

    @Test
    public void formatsWithPatternOrDefault() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2024, Calendar.MARCH, 5, 7, 8, 9);
        long time = calendar.getTimeInMillis();
        assertEquals("2024_03_05_07_08_09", DateFormats.format(time, "yyyy_MM_dd_HH_mm_ss"));
        assertEquals("2024-03-05 07:08:09", DateFormats.format(time, null));
    }
}
