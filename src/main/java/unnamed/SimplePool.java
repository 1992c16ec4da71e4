/*
 * A fixed-capacity object pool that works as a stack: release pushes onto the top, and acquire
 * pops the most recently released instance, or returns null when the pool is empty.
 */
package unnamed;

import androidx.core.util.Pools.Pool;

public class SimplePool<T> implements Pool<T> {
    public final Object[] pool;
    /**
     * Number of pooled instances; slots below size are filled and the rest are null.
     */
    public int size;

    /**
     * Capacity is fixed at construction and must be positive.
     */
    public SimplePool(int maxPoolSize) {
        if (maxPoolSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        } else {
            this.pool = new Object[maxPoolSize];
        }
    }

    @Override
    public T acquire() {
        if (this.size > 0) {
            int lastPooledIndex = this.size - 1;
            T instance = (T) this.pool[lastPooledIndex];
            // Clears the slot so the pool keeps no reference to a handed-out instance.
            this.pool[lastPooledIndex] = null;
            --this.size;
            return instance;
        } else {
            return null;
        }
    }

    public final boolean containsInstance(T instance) {
        for (int i = 0; i < this.size; ++i) {
            if (this.pool[i] == instance) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean release(T instance) {
        // Uses an identity check, so releasing an instance that is already pooled throws. When the
        // pool is full, for example capacity 2 holding a and b, release(c) returns false and c is
        // not kept; acquire then returns b.
        if (this.containsInstance(instance)) {
            throw new IllegalStateException("Already in the pool!");
        } else if (this.size < this.pool.length) {
            this.pool[this.size] = instance;
            ++this.size;
            return true;
        } else {
            return false;
        }
    }
}
