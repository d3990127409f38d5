/*
 * Fingerprints a video file from its byte length plus the 64-bit sums of its first and last 64 KB,
 * printed as 16 hex digits. computeHash maps both windows read-only and hands each one to
 * sumLongs. Any exception is logged and gives a null result.
 */
package com.prisario.gallery.module.video.subtitle.download;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.LongBuffer;
import java.nio.channels.FileChannel;

import app.util.IoUtils;
import app.util.LogUtils;

public class MovieHasher {

    // File size plus the sums of the first and last 64 KB read as little-endian longs
    static String computeHash(File file) {
        FileChannel fileChannel = null;
        long length = file.length();
        // The window size is capped at the file length. For a 40000-byte file, both windows start
        // at 0 and cover the whole file, so its values are summed twice.
        long min = Math.min(65536L, length);
        try {
            fileChannel = new FileInputStream(file).getChannel();
            // Additions wrap on overflow. %016x prints the long as unsigned hex, zero-padded to 16
            // digits.
            return String.format("%016x", Long.valueOf(length + sumLongs(fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, min)) + sumLongs(fileChannel.map(FileChannel.MapMode.READ_ONLY, Math.max(length - 65536, 0L), min))));
        } catch (Exception e) {
            LogUtils.logException("SubtitlesHasher", e);
            return null;
        } finally {
            IoUtils.closeQuietly(fileChannel);
        }
    }

    /**
     * Reads the buffer as little-endian 8-byte values. A trailing remainder shorter than 8 bytes
     * is not counted.
     */
    private static long sumLongs(ByteBuffer byteBuffer) {
        long sum = 0;
        LongBuffer asLongBuffer = byteBuffer.order(ByteOrder.LITTLE_ENDIAN).asLongBuffer();
        while (asLongBuffer.hasRemaining()) {
            sum += asLongBuffer.get();
        }
        return sum;
    }

}
