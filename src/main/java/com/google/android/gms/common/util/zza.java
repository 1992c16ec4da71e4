/*
 * A set of distinct elements stored in an ArrayMap whose keys are the elements themselves, each
 * mapped to itself. add, contains, remove and size all go to the map, and iteration walks its key
 * set. addAll has a fast path when the source is another instance: it copies that map with one
 * putAll and reports a change by comparing the size before and after.
 */
package com.google.android.gms.common.util;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

@Deprecated
public final class zza<E> extends AbstractSet<E> {
    // Each element is stored as a key mapped to itself.
    public final ArrayMap<E, E> zzaJC;

    public zza() {
        this.zzaJC = new ArrayMap();
    }

    public zza(int initialCapacity) {
        this.zzaJC = new ArrayMap(initialCapacity);
    }

    /**
     * An element already present returns false and leaves the stored key unchanged.
     */
    public final boolean add(E e) {
        if (this.zzaJC.containsKey(e)) {
            return false;
        }
        this.zzaJC.put(e, e);
        return true;
    }

    public final boolean addAll(Collection<? extends E> collection) {
        if (!(collection instanceof zza)) {
            return super.addAll(collection);
        }
        int initialSize = size();
        // Keys already present are overwritten, so the size grows only by new elements. For
        // example, {a, b} plus {b, c} goes from 2 to 3 and returns true.
        this.zzaJC.putAll((SimpleArrayMap<E, E>) ((zza) collection).zzaJC);
        return size() > initialSize;
    }

    public final void clear() {
        this.zzaJC.clear();
    }

    public final boolean contains(Object obj) {
        return this.zzaJC.containsKey(obj);
    }

    public final Iterator<E> iterator() {
        return this.zzaJC.keySet().iterator();
    }

    public final boolean remove(Object obj) {
        if (!this.zzaJC.containsKey(obj)) {
            return false;
        }
        this.zzaJC.remove(obj);
        return true;
    }

    public final int size() {
        return this.zzaJC.size();
    }
}
