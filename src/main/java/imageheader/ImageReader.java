/*
 * Puts three image sources, a ByteBuffer, an InputStream and a ParcelFileDescriptor, behind one
 * interface. Through it, callers read the header's image type and orientation with a list of
 * ImageHeaderParser and decode a Bitmap with BitmapFactory. The buffer reader passes its buffer
 * through ByteBufferUtils.rewind before each read. The stream and descriptor readers wrap their
 * source in Glide's rewinder classes once, at construction. Those two hand the wrapper, or what it
 * returns, to ImageHeaderParserUtils together with a BytePool. close does work only in
 * StreamReader.
 */
package imageheader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.data.InputStreamRewinder;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import imageutil.ArrayUtils;
import imageutil.ByteBufferUtils;
import pool.BytePool;

/**
 * Reads the image type, the orientation and the bitmap from different sources.
 */
interface ImageReader {

    /**
     * Decodes the bitmap with the given options.
     */
    Bitmap decodeBitmap(BitmapFactory.Options options);

    /**
     * Called when the reader is no longer needed; only the stream reader does anything here.
     */
    void close();

    /**
     * Returns the image type as reported by the header parsers.
     */
    ImageHeaderParser.ImageType getImageType() throws IOException;

    /**
     * Reads the orientation.
     */
    int getImageOrientation() throws IOException;

    /**
     * Each call goes through ByteBufferUtils.rewind, so the buffer's position is not kept between
     * calls.
     */
    final class ByteBufferReader implements ImageReader {
        private final ByteBuffer buffer;
        private final List<ImageHeaderParser> parsers;
        /**
         * Used only for reading the orientation.
         */
        private final BytePool arrayPool;

        ByteBufferReader(ByteBuffer buffer, List<ImageHeaderParser> parsers, BytePool arrayPool) {
            this.buffer = buffer;
            this.parsers = parsers;
            this.arrayPool = arrayPool;
        }

        private InputStream openStream() {
            // A fresh stream per call, so decoding does not depend on earlier header reads.
            return ByteBufferUtils.toStream(ByteBufferUtils.rewind(buffer));
        }

        @Override
        public Bitmap decodeBitmap(BitmapFactory.Options options) {
            // BitmapFactory returns null when the data cannot be decoded.
            return BitmapFactory.decodeStream(openStream(), null /*outPadding*/, options);
        }

        @Override
        public void close() {
            // Do nothing.
        }

        @Override
        public ImageHeaderParser.ImageType getImageType() throws IOException {
            // Unlike orientation reading, no pool is passed here.
            return ImageHeaderParserUtils.getType(parsers, ByteBufferUtils.rewind(buffer));
        }

        @Override
        public int getImageOrientation() throws IOException {
            return ImageHeaderParserUtils.getOrientation(parsers, ByteBufferUtils.rewind(buffer),
                    arrayPool);
        }
    }

    final class StreamReader implements ImageReader {
        private final InputStreamRewinder imageStream;
        private final BytePool arrayPool;
        private final List<ImageHeaderParser> parsers;

        StreamReader(InputStream is, List<ImageHeaderParser> parsers, BytePool arrayPool) {
            // Pool and parsers are checked for null; the stream itself is not.
            this.arrayPool = ArrayUtils.checkNotNull(arrayPool);
            this.parsers = ArrayUtils.checkNotNull(parsers);
            // Built once and shared by every read and decode on this reader.
            imageStream = new InputStreamRewinder(is, arrayPool);
        }

        @Override
        public Bitmap decodeBitmap(BitmapFactory.Options options) {
            return BitmapFactory.decodeStream(imageStream.a(), null /*outPadding*/, options);
        }

        @Override
        public void close() {
            imageStream.c();
        }

        @Override
        public ImageHeaderParser.ImageType getImageType() throws IOException {
            return ImageHeaderParserUtils.getType(parsers, imageStream.a(), arrayPool);
        }

        @Override
        public int getImageOrientation() throws IOException {
            return ImageHeaderParserUtils.getOrientation(parsers, imageStream.a(), arrayPool);
        }
    }

    final class FileDescriptorReader implements ImageReader {
        private final ParcelFileDescriptorRewinder rewinder;
        private final BytePool arrayPool;
        private final List<ImageHeaderParser> parsers;

        FileDescriptorReader(ParcelFileDescriptor parcelFileDescriptor,
                             List<ImageHeaderParser> parsers, BytePool byteArrayPool) {
            // Pool and parsers are checked for null; the descriptor itself is not.
            this.arrayPool = ArrayUtils.checkNotNull(byteArrayPool);
            this.parsers = ArrayUtils.checkNotNull(parsers);
            this.rewinder = new ParcelFileDescriptorRewinder(parcelFileDescriptor);
        }

        @Override
        public Bitmap decodeBitmap(BitmapFactory.Options options) {
            ParcelFileDescriptor parcelFileDescriptor = rewinder.a();
            // Decodes from the descriptor the rewinder returns, using the same options the caller
            // passes.
            return BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor(),
                    null /*outPadding*/, options);
        }

        @Override
        public void close() {
            // Do nothing.
        }

        @Override
        public ImageHeaderParser.ImageType getImageType() throws IOException {
            // Hands over the rewinder itself rather than a descriptor, so the header utilities can
            // obtain the descriptor from it.
            return ImageHeaderParserUtils.getType(parsers, rewinder, arrayPool);
        }

        @Override
        public int getImageOrientation() throws IOException {
            return ImageHeaderParserUtils.getOrientation(parsers, rewinder, arrayPool);
        }
    }
}
