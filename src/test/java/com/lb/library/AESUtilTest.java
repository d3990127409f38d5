package com.lb.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The vault's file-name encoding: c gives a different, valid file name; b gives the original back.
 */
@RunWith(RobolectricTestRunner.class)
public class AESUtilTest {

    @Test
    public void encodedNameIsValidAndDecodesBack() {
        String[] names = {"IMG_20240101_120000.jpg", "a", "holiday photo (1).PNG", "фото 照片 ü.mp4",
                "0123456789abcdef", "x".repeat(175)};
        for (String name : names) {
            String encoded = AESUtil.c(name);
            assertNotEquals(name, encoded);
            assertTrue(encoded, encoded.matches("[A-Za-z0-9_-]+"));
            assertTrue(encoded.length() <= 255);
            assertEquals(encoded, AESUtil.c(name));
            assertEquals(name, AESUtil.b(encoded));
        }
    }

    @Test
    public void plainNameDecodesToItself() {
        assertEquals("nuvo_hf_i_jpg_1700000000000", AESUtil.b("nuvo_hf_i_jpg_1700000000000"));
        assertEquals("IMG_1.jpg", AESUtil.b("IMG_1.jpg"));
    }
}
