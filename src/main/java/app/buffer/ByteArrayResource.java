/*
 * Wraps a byte array as a Resource whose size is the array length and whose get returns the stored
 * array each time; recycle does nothing.
 */
package app.buffer;

import app.common.ArrayUtils;

import app.engine.Resource;

public class ByteArrayResource implements Resource<byte[]> {

    private final byte[] bytes;

    public ByteArrayResource(byte[] bytes) {
        this.bytes = ArrayUtils.checkNotNull(bytes);
    }

    @Override
    public int getSize() {
        return bytes.length;
    }

    @Override
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @Override
    public byte[] get() {
        return bytes;
    }

    @Override
    public void recycle() {
    }
}
