package provider;

import inject.DependencyProvider;

/** Base type for scoped dependency providers. */
public interface ScopedProvider<T> extends DependencyProvider<T> {}
