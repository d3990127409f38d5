package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Numbers read from config files and user input fall back to the caller's default. */
public class StringUtilsTest {

    @Test
    public void parseIntOrDefaultTrimsAndFallsBack() {
        assertEquals(40000, StringUtils.parseIntOrDefault(" 40000\n", -1));
        assertEquals(-1, StringUtils.parseIntOrDefault("12a", -1));
        assertEquals(3, StringUtils.parseIntOrDefault("", 3));
        assertEquals(5, StringUtils.parseIntOrDefault(null, 5));
    }

    @Test
    public void parseFloatFallsBackOnBadInput() {
        assertEquals(1.5f, StringUtils.parseFloat("1.5", -1f), 0f);
        assertEquals(-1f, StringUtils.parseFloat("1,5", -1f), 0f);
    }
}
