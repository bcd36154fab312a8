package webview.pigeon;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * Weak reference that stores the identity hash code of the original instance,
 * so its hash code stays the same after the instance is collected.
 *
 * <p>Two references are equal when they point to the same live instance.
 */
public final class WeakInstanceRef<T extends Object> extends WeakReference<T> {
    /**
     * This is captured at construction, so hashCode stays the same after the referent is cleared
     * and the entry can still be found in hash maps.
     */
    public final int identityHash;

    public WeakInstanceRef(T instance) {
        this(instance, null);
    }

    public WeakInstanceRef(T instance, ReferenceQueue<T> refQueue) {
        super(instance, refQueue);
        identityHash = System.identityHashCode(instance);
    }

    @Override
    public boolean equals(Object obj) {
        final Object instance = this.get();
        if (instance == null) {
            // Once cleared, a reference equals only itself, so it can still be removed by
            // identity.
            return obj == this;
        }
        if (obj instanceof WeakInstanceRef) {
            // Referents are compared by identity, not equals(). A cleared reference never matches
            // a live one.
            return ((WeakInstanceRef<?>) obj).get() == instance;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return identityHash;
    }
}
