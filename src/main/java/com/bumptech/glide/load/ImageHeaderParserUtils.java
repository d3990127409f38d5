/*
 * Asks a list of image header parsers, one at a time in list order, for an image's orientation or
 * type, reading from a file descriptor, an input stream or a byte buffer. Each public method wraps
 * its source in a small callback that runs one parser and then puts the source back at its start,
 * so the next parser sees the same bytes. The two loop helpers return the first answer that is not
 * -1 or UNKNOWN; an empty list, or no parser that recognises the data, yields -1 or UNKNOWN. A
 * null stream or buffer returns the same fallback before any parser runs.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import pool.BytePool;

import imageheader.BufferedStreamWrapper;

import bytes.ByteBufferUtils;

public final class ImageHeaderParserUtils {

    /**
     * Callbacks that apply one parser to the current source, letting one loop serve all three
     * source kinds.
     */
    private interface OrientationParser {
        int parseOrientation(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    private interface ImageTypeParser {
        ImageHeaderParser.ImageType parseImageType(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    /**
     * For every parser, rewinds the descriptor, opens a fresh buffered stream over it and parses;
     * the finally block releases the wrapper and rewinds again, so the descriptor is back at its
     * start for the next parser and for the caller, even when parsing throws.
     */
    public static int getOrientationFromFd(final List<ImageHeaderParser> parsers, final ParcelFileDescriptorRewinder rewinder, final BytePool byteArrayPool) throws IOException {
        ImageHeaderParserUtils.OrientationParser parser = (ImageHeaderParserUtils.OrientationParser) new ImageHeaderParserUtils.OrientationParser() {
            @Override
            public int parseOrientation(ImageHeaderParser parser) throws IOException {
                BufferedStreamWrapper is = null;
                try {
                    is = new BufferedStreamWrapper(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    return parser.getOrientation(is, byteArrayPool);
                } finally {
                    if (is != null) {
                        is.release();
                    }
                    rewinder.rewindAndGet();
                }
            }
        };
        return tryOrientationParsers(parsers, parser);
    }

    public static int getOrientationFromStream(final List<ImageHeaderParser> parsers, InputStream is, final BytePool byteArrayPool) throws IOException {
        if (is == null) {
            return -1;
        }


        // Wrapping guarantees mark and reset work, which the per-parser reset depends on.
        if (!is.markSupported()) {
            is = new BufferedStreamWrapper(is, byteArrayPool);
        }

        // Mark up to 5 MB so the stream can be reset for each parser.
        is.mark(5 * 1024 * 1024);

        // A final copy is needed because is was reassigned above and the anonymous class can only
        // capture an effectively final local.
        final InputStream finalIs = is;
        int orientation = tryOrientationParsers(parsers, new ImageHeaderParserUtils.OrientationParser() {
            @Override
            public int parseOrientation(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getOrientation(finalIs, byteArrayPool);
                } finally {
                    // Returns the stream to the mark; if a parser read past the 5 MB limit, reset
                    // can throw and the IOException leaves this method.
                    finalIs.reset();
                }
            }
        });
        return orientation;
    }

    public static int getOrientationFromBuffer(final List<ImageHeaderParser> parsers, final ByteBuffer buffer, final BytePool byteArrayPool) throws IOException {
        if (buffer == null) {
            return -1;
        }
        return tryOrientationParsers(parsers, new ImageHeaderParserUtils.OrientationParser() {
            @Override
            public int parseOrientation(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getOrientation(buffer, byteArrayPool);
                } finally {
                    // Rewinding the buffer lets the next parser read from the start.
                    ByteBufferUtils.rewind(buffer);
                }
            }
        });
    }

    /**
     * Stops at the first parser that gives a real orientation: with parsers A, B, C where A
     * returns -1 and B returns 6, the result is 6 and C never runs. An IOException from any parser
     * ends the loop and propagates.
     */
    private static int tryOrientationParsers(List<ImageHeaderParser> parsers, ImageHeaderParserUtils.OrientationParser callback) throws IOException {
        final int size = parsers.size();
        for (int i = 0; i < size; i++) {
            final ImageHeaderParser parser = parsers.get(i);
            final int orientation = callback.parseOrientation(parser);
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }


    /**
     * Same descriptor handling as getOrientationFromFd, asking each parser for a type instead.
     */
    public static ImageHeaderParser.ImageType getImageTypeFromFd(final List<ImageHeaderParser> parsers, final ParcelFileDescriptorRewinder rewinder, final BytePool byteArrayPool) throws IOException {
        ImageHeaderParserUtils.ImageTypeParser parser = (ImageHeaderParserUtils.ImageTypeParser) new ImageHeaderParserUtils.ImageTypeParser() {
            @Override
            public ImageHeaderParser.ImageType parseImageType(ImageHeaderParser parser) throws IOException {
                BufferedStreamWrapper is = null;
                try {
                    is = new BufferedStreamWrapper(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    return parser.getType(is);
                } finally {
                    if (is != null) {
                        is.release();
                    }
                    rewinder.rewindAndGet();
                }
            }
        };
        return tryImageTypeParsers(parsers, parser);
    }

    public static ImageHeaderParser.ImageType getImageTypeFromStream(List<ImageHeaderParser> parsers, InputStream is, BytePool byteArrayPool) throws IOException {
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }



        if (!is.markSupported()) {
            is = new BufferedStreamWrapper(is, byteArrayPool);
        }
        // Mark up to 5 MB so the stream can be reset for each parser.
        is.mark(5 * 1024 * 1024);
        final InputStream finalIs = is;
        ImageHeaderParser.ImageType type = tryImageTypeParsers(parsers, new ImageHeaderParserUtils.ImageTypeParser() {
            @Override
            public ImageHeaderParser.ImageType parseImageType(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getType(finalIs);
                } finally {
                    finalIs.reset();
                }
            }
        });
        return type;
    }

    /**
     * No pool parameter here, since type detection on a buffer takes only the buffer.
     */
    public static ImageHeaderParser.ImageType getImageTypeFromBuffer(List<ImageHeaderParser> parsers, final ByteBuffer buffer) throws IOException {
        if (buffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return tryImageTypeParsers(parsers, new ImageHeaderParserUtils.ImageTypeParser() {
            @Override
            public ImageHeaderParser.ImageType parseImageType(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getType(buffer);
                } finally {
                    ByteBufferUtils.rewind(buffer);
                }
            }
        });
    }

    /**
     * Mirrors tryOrientationParsers, with UNKNOWN in place of -1 as the value meaning no answer.
     */
    private static ImageHeaderParser.ImageType tryImageTypeParsers(List<ImageHeaderParser> parsers, ImageHeaderParserUtils.ImageTypeParser callback) throws IOException {
        final int size = parsers.size();
        for (int i = 0; i < size; i++) {
            final ImageHeaderParser parser = parsers.get(i);
            final ImageHeaderParser.ImageType type = callback.parseImageType(parser);
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
