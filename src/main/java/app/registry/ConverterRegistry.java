/*
 * Keeps converters in named buckets and answers which converters, or which distinct resource
 * classes, can turn a given data class into a given target. A converter entry matches when its
 * source class accepts the data class and its resource class can be assigned to the requested
 * target. Results follow bucket order first and registration order within a bucket. New bucket
 * names join the end of that order, and setBucketOrder can move them later. All public methods
 * lock on the registry, so a reorder never interleaves with a lookup.
 */
package app.registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import load.Converter;

public class ConverterRegistry {
    /**
     * Defines the result order for getConverters and getResourceClasses; it may hold names with no
     * entries yet, and lookups skip those.
     */
    private final List<String> bucketOrder = new ArrayList();
    private final Map<String, List<ConverterEntry<?, ?>>> buckets = new HashMap();

    private static class ConverterEntry<T, R> {
        final Converter<T, R> converter;
        private final Class<T> sourceClass;
        final Class<R> resourceClass;

        public ConverterEntry(Class<T> sourceClass, Class<R> resourceClass, Converter<T, R> converter) {
            this.sourceClass = sourceClass;
            this.resourceClass = resourceClass;
            this.converter = converter;
        }

        /**
         * Example: an entry registered for InputStream to Drawable matches a request with
         * FileInputStream data and a target of Drawable or any of its supertypes, but not a
         * request for a subclass of Drawable.
         */
        public boolean matches(Class<?> dataClass, Class<?> targetClass) {
            return this.sourceClass.isAssignableFrom(dataClass) && targetClass.isAssignableFrom(this.resourceClass);
        }
    }

    /**
     * Creates the bucket on first use and appends its name to the order, so append on a new name
     * puts that bucket last; the name check is a linear scan of the order list.
     */
    private synchronized List<ConverterEntry<?, ?>> bucketFor(String bucket) {
        if (!this.bucketOrder.contains(bucket)) {
            this.bucketOrder.add(bucket);
        }
        List<ConverterEntry<?, ?>> list = this.buckets.get(bucket);
        if (list == null) {
            list = new ArrayList<>();
            this.buckets.put(bucket, list);
        }
        return list;
    }

    public synchronized <T, R> void append(String bucket, Converter<T, R> converter, Class<T> dataClass, Class<R> resourceClass) {
        bucketFor(bucket).add(new ConverterEntry<>(dataClass, resourceClass, converter));
    }

    /**
     * Never returns null; an empty list means no entry matched, and a converter registered twice
     * comes back twice.
     */
    public synchronized <T, R> List<Converter<T, R>> getConverters(Class<T> dataClass, Class<R> resourceClass) {
        ArrayList converters = new ArrayList();
        for (String bucket : this.bucketOrder) {
            List<ConverterEntry<?, ?>> entries = this.buckets.get(bucket);
            if (entries != null) {
                for (ConverterEntry<?, ?> converterEntry : entries) {
                    if (converterEntry.matches(dataClass, resourceClass)) {
                        converters.add(converterEntry.converter);
                    }
                }
            }
        }
        return converters;
    }

    public synchronized <T, R> List<Class<R>> getResourceClasses(Class<T> dataClass, Class<R> resourceClass) {
        ArrayList resourceClasses = new ArrayList();
        Iterator<String> it = this.bucketOrder.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            List<ConverterEntry<?, ?>> entries = this.buckets.get(it.next());
            if (entries != null) {
                for (ConverterEntry<?, ?> converterEntry : entries) {
                    // The contains check keeps each resource class once, at the position of its
                    // first matching entry in bucket order.
                    if (converterEntry.matches(dataClass, resourceClass) && !resourceClasses.contains(converterEntry.resourceClass)) {
                        resourceClasses.add(converterEntry.resourceClass);
                    }
                }
            }
        }
        return resourceClasses;
    }

    // Buckets in the given list come first; the remaining ones keep their previous order
    public synchronized void setBucketOrder(List<String> list) {
        List<String> previousOrder = new ArrayList<>(this.bucketOrder);
        this.bucketOrder.clear();
        for (String bucket : list) {
            this.bucketOrder.add(bucket);
        }
        for (String previousBucket : previousOrder) {
            if (!list.contains(previousBucket)) {
                this.bucketOrder.add(previousBucket);
            }
        }
    }
}
