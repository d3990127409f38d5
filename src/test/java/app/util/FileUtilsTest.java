package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Names and extensions come from the last path segment, split at its last dot. */
public class FileUtilsTest {

    @Test
    public void extensionWithAndWithoutDot() {
        assertEquals(".JPG", FileUtils.getExtension("/sdcard/DCIM/photo.final.JPG", true));
        assertEquals("JPG", FileUtils.getExtension("/sdcard/DCIM/photo.final.JPG", false));
        assertEquals("", FileUtils.getExtension("/sdcard/my.album/photo", true));
    }

    @Test
    public void baseNameDropsOnlyTheLastExtension() {
        assertEquals("photo.final", FileUtils.getBaseName("/sdcard/DCIM/photo.final.JPG"));
        assertEquals("photo", FileUtils.getBaseName("/sdcard/my.album/photo"));
        assertEquals("", FileUtils.getBaseName("/sdcard/DCIM/.jpg"));
    }
}
