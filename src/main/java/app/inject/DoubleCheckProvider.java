/*
 * Wraps a provider so that its value is created on the first get and reused by every later call,
 * using double-checked locking over volatile fields.
 */
package app.inject;

import inject.DependencyProvider;

public final class DoubleCheckProvider implements DependencyProvider {
    /**
     * A sentinel marking an unset instance, so that a null result can still be cached.
     */
    public static final Object UNINITIALIZED = new Object();
    public volatile SupplierFactory delegate;
    public volatile Object instance;

    public static DependencyProvider of(SupplierFactory provider) {
        // A provider that is already wrapped is returned as is, which avoids a second layer.
        if ((Object) provider instanceof DoubleCheckProvider) {
            return provider;
        }
        DoubleCheckProvider doubleCheckProvider = new DoubleCheckProvider();
        doubleCheckProvider.instance = UNINITIALIZED;
        doubleCheckProvider.delegate = provider;
        return doubleCheckProvider;
    }

    @Override
    public final Object get() {
        Object result = this.instance;
        Object uninitialized = UNINITIALIZED;
        // The unlocked read serves the fast path. The second read under the lock stops two threads
        // from both calling the delegate.
        if (result == uninitialized) {
            synchronized (this) {
                result = this.instance;
                if (result == uninitialized) {
                    result = this.delegate.get();
                    // If delegate.get re-entered this get on the same thread, the inner call has
                    // already stored a value, and a different result from the outer call is
                    // rejected.
                    Object current = this.instance;
                    if (current != uninitialized && current != result) {
                        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + current + " & " + result + ". This is likely due to a circular dependency.");
                    }
                    this.instance = result;
                    // The delegate is released once the value is stored, since it is never called
                    // again.
                    this.delegate = null;
                }
            }
        }
        return result;
    }
}
