/*
 * Static helpers that build small collections from varargs: a fixed-size list backed by the
 * argument array, a set that drops duplicates, and a map ordering keys without regard to case.
 */
package app.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class CollectionUtils {
    @SafeVarargs
    public static <T> List<T> listOf(final T... items) {
        return Arrays.asList(items);
    }

    public static <K extends String, V> Map<K, V> caseInsensitiveMap() {
        // Keys differing only in case share one entry, so a later put replaces the earlier value.
        return new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    }

    @SafeVarargs
    public static <T> Set<T> setOf(final T... items) {
        Set<T> set = new HashSet<>();
        for (T item : items) {
            set.add(item);
        }
        return set;
    }
}
