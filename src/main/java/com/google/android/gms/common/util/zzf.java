/*
 * Static factories that build small read-only maps and sets. Entries are put into a mutable
 * container sized up front, which is then wrapped as unmodifiable. Containers of up to 256
 * elements are the array-backed set zza or an ArrayMap, and larger ones are a HashSet or HashMap.
 * zzb chooses its path by argument count: the shared empty or singleton set for 0 and 1 elements,
 * and the fixed-arity helpers or a bulk add for more.
 */
package com.google.android.gms.common.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import androidx.collection.ArrayMap;

public final class zzf {

    /**
     * Duplicate keys are not rejected; the later put wins, so equal k1 and k2 leave a map with one
     * entry holding v2.
     */
    public static <K, V> Map<K, V> zza(K k1, V v1, K k2, V v2) {
        Map<K, V> result = zzg(2, false);
        result.put(k1, v1);
        result.put(k2, v2);
        return Collections.unmodifiableMap(result);
    }

    public static <K, V> Map<K, V> zza(K k1, V v1, K k2, V v2, K k3, V v3, K k4, V v4, K k5, V v5, K k6, V v6) {
        Map<K, V> result = zzg(6, false);
        result.put(k1, v1);
        result.put(k2, v2);
        result.put(k3, v3);
        result.put(k4, v4);
        result.put(k5, v5);
        result.put(k6, v6);
        return Collections.unmodifiableMap(result);
    }

    /**
     * Equal elements collapse silently, so the returned set can be smaller than tArr.length.
     */
    public static <T> Set<T> zzb(T... tArr) {
        Set<T> result;
        switch (tArr.length) {
            case 0:
                return Collections.emptySet();
            case 1:
                return Collections.singleton(tArr[0]);
            case 2:
                T t = tArr[0];
                T t2 = tArr[1];
                Set newSet = zzf(2, false);
                newSet.add(t);
                newSet.add(t2);
                return Collections.unmodifiableSet(newSet);
            case 3:
                return zza(tArr[0], tArr[1], tArr[2]);
            case 4:
                t = tArr[0];
                t2 = tArr[1];
                T t3 = tArr[2];
                T t4 = tArr[3];
                result = zzf(4, false);
                result.add(t);
                result.add(t2);
                result.add(t3);
                result.add(t4);
                return Collections.unmodifiableSet(result);
        }

        // Five or more elements end up here. For example, 300 elements exceed 256, so the result
        // is a HashSet with capacity 300.
        result = zzf(tArr.length, false);
        Collections.addAll(result, tArr);
        return Collections.unmodifiableSet(result);

    }

    public static <T> Set<T> zza(T t1, T t2, T t3) {
        Set<T> result = zzf(3, false);
        result.add(t1);
        result.add(t2);
        result.add(t3);
        return Collections.unmodifiableSet(result);
    }

    // Small sizes use the array-backed structures, larger ones the hash-based ones.
    public static <T> Set<T> zzf(int size, boolean optimizeForStorage) {
        // optimizeForStorage is never read; only size decides. With load factor 1.0 the hash table
        // fills to its capacity before it resizes.
        if (size <= 256) {
            return new zza(size);
        }

        return new HashSet(size, 1.0f);
    }

    /**
     * Same size rule as zzf: an ArrayMap up to 256 entries, otherwise a HashMap with load factor
     * 1.0.
     */
    public static <K, V> Map<K, V> zzg(int size, boolean optimizeForStorage) {
        if (size <= 256) {
            return new ArrayMap(size);
        }

        return new HashMap(size, 1.0f);
    }

}
