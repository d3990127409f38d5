/*
 * Collection helpers driven by caller-supplied predicates. findFirst returns the first match, or
 * null. removeIf and removeEntries delete through the iterator, so removing during the loop does
 * not throw a concurrent modification error, provided the iterator supports remove.
 */
package app.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 容器工具类
 */
public class CollectionUtil {

	public interface Matcher<T> {
		boolean matches(T object);
	}

	public interface Filter<T> {
		boolean test(T object);
	}

	public static <T> T findFirst(final Collection<T> collection, final Matcher<T> matcher) {
		if (sizeOf(collection) == 0) {
			return null;
		}

		for (T o : collection) {
			if (matcher.matches(o)) {
				return o;
			}
		}

		return null;
	}

	/**
	 * Expects a non-null collection; valid locations run from 0 to size - 1.
	 */
	public static <T> boolean isOutOfBounds(Collection<T> collection, int location) {
		return location >= collection.size() || location < 0;
	}

	public static <T> int sizeOf(Collection<T> collection) {
		return collection == null ? 0 : collection.size();
	}

	public static <T> void removeIf(Collection<T> collection, Filter<T> filter) {
		Iterator<T> it = collection.iterator();
		while (it.hasNext()) {
			T value = it.next();
			if (filter.test(value)) {
				it.remove();
			}
		}
	}

	public static <E, T> void removeEntries(Map<E, T> map, Filter<Map.Entry<E, T>> filter) {
		Iterator<Map.Entry<E, T>> it = map.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<E, T> entry = it.next();
			if (filter.test(entry)) {
				it.remove();
			}
		}
	}

	/**
	 * Returns a mutable one-element ArrayList, so callers can add to it later.
	 */
	public static <T> List<T> singletonList(T object) {
		List<T> list = new ArrayList<>(1);
		list.add(object);
		return list;
	}


}
