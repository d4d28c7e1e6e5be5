package inject;

/** Hands out an instance of a dependency; the components hold one per dependency. */
public interface DependencyProvider<T> {
    T get();
}
