/*
 * Maps resource classes to resource encoders and returns the first registered encoder whose class
 * is the same as, or a supertype of, the requested class. It works like DataEncoderRegistry, but
 * for resources.
 */
package app.registry;

import java.util.ArrayList;
import java.util.List;

import load.ResourceEncoder;

public class ResourceEncoderRegistry {
    private final List<ResourceEncoderEntry<?>> entries = new ArrayList();

    private static final class ResourceEncoderEntry<T> {
        final ResourceEncoder<T> encoder;
        private final Class<T> resourceClass;

        ResourceEncoderEntry(Class<T> resourceClass, ResourceEncoder<T> encoder) {
            this.resourceClass = resourceClass;
            this.encoder = encoder;
        }

        boolean handles(Class<?> cls) {
            return this.resourceClass.isAssignableFrom(cls);
        }
    }

    public synchronized <Z> void register(Class<Z> resourceClass, ResourceEncoder<Z> encoder) {
        this.entries.add(new ResourceEncoderEntry<>(resourceClass, encoder));
    }

    /**
     * The whole scan runs under the registry lock, so register cannot change the list mid-loop.
     * Example: with Object registered before Bitmap, get(Bitmap.class) returns the Object encoder.
     * Returns null when nothing matches.
     */
    public synchronized <Z> ResourceEncoder<Z> get(Class<Z> resourceClass) {
        int size = this.entries.size();
        for (int i = 0; i < size; i++) {
            ResourceEncoderEntry<?> resourceEncoderEntry = this.entries.get(i);
            if (resourceEncoderEntry.handles(resourceClass)) {
                return (ResourceEncoder<Z>) resourceEncoderEntry.encoder;
            }
        }
        return null;
    }
}
