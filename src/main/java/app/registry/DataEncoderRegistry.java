/*
 * Maps data classes to encoders and returns the first registered encoder whose class is the same
 * as, or a supertype of, the requested class.
 */
package app.registry;

import java.util.ArrayList;
import java.util.List;

import load.Encoder;

public class DataEncoderRegistry {
    private final List<DataEncoderEntry<?>> entries = new ArrayList();

    private static final class DataEncoderEntry<T> {
        private final Class<T> dataClass;
        final Encoder<T> encoder;

        DataEncoderEntry(Class<T> dataClass, Encoder<T> encoder) {
            this.dataClass = dataClass;
            this.encoder = encoder;
        }

        boolean handles(Class<?> cls) {
            return this.dataClass.isAssignableFrom(cls);
        }
    }

    public synchronized <T> void register(Class<T> dataClass, Encoder<T> encoder) {
        this.entries.add(new DataEncoderEntry<>(dataClass, encoder));
    }

    /**
     * Example: if an encoder for Object is registered before one for InputStream,
     * get(FileInputStream.class) returns the Object encoder. Returns null when no entry matches.
     */
    public synchronized <T> Encoder<T> get(Class<T> dataClass) {
        for (DataEncoderEntry<?> dataEncoderEntry : this.entries) {
            if (dataEncoderEntry.handles(dataClass)) {
                return (Encoder<T>) dataEncoderEntry.encoder;
            }
        }
        return null;
    }
}
