/*
 * Caches the first value a ScopedProvider produces, so later get calls return it without calling
 * the factory again. of wraps the delegate in a new instance whose instance field starts at the
 * UNINITIALIZED marker. get uses double-checked locking on the volatile instance field and drops
 * the factory reference once a value is stored.
 */
package provider;

import inject.DependencyProvider;

/**
 * A {@link DependencyProvider} that memoizes the instance created by its factory.
 */
public final class SingletonProvider<T> implements DependencyProvider<T> {
  /**
   * Wraps a {@link ScopedProvider} into a memoizing {@link DependencyProvider}.
   */
  public static <T> DependencyProvider<T> of(ScopedProvider<T> delegate) {
    if ((Object) delegate instanceof SingletonProvider<?>) {
      return delegate;
    } else {
      SingletonProvider<T> singletonProvider = new SingletonProvider<>();
      singletonProvider.instance = (T) UNINITIALIZED;
      singletonProvider.factory = delegate;
      return singletonProvider;
    }
  }

  /**
   * This is one marker shared by every instance. A factory result of null is distinct from it, so
   * a null result still counts as initialized.
   */
  public static final Object UNINITIALIZED = new Object();

  public volatile ScopedProvider<T> factory;
  public volatile T instance;

  @Override
  public T get() {
    // Reads the volatile field once into a local, so the common already-initialized path costs a
    // single volatile read and no lock.
    T result = instance;

    if (result == UNINITIALIZED) {
      synchronized (this) {
        // Re-reads under the lock because another thread may have stored a value between the first
        // check and acquiring the monitor.
        result = instance;
        if (result == UNINITIALIZED) {
          result = factory.get();
          // The factory may have called get on this same provider, which the reentrant monitor
          // allows, and so stored a value already. A different value is rejected, but the same
          // object is accepted.
          T currentInstance = instance;

          if (currentInstance != UNINITIALIZED && currentInstance != result) {
            throw new IllegalStateException(
                "Scoped provider was invoked recursively returning "
                    + "different results: "
                    + currentInstance
                    + " & "
                    + result
                    + ". This is likely due to a circular dependency.");
          }

          instance = result;

          // The factory is no longer needed.
          factory = null;
        }
      }
    }

    return result;
  }
}
