package app.inject;

import inject.DependencyProvider;

/** A provider that makes the instance each time; DoubleCheckProvider keeps its first one. */
public interface SupplierFactory<T> extends DependencyProvider<T> {
}
