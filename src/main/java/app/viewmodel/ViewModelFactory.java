/*
 * Creates view models from a map of class to provider, serving as the ViewModelProvider factory.
 * An exact key wins; otherwise the first key that is a subtype of the requested class is used, so
 * with several matches the map's iteration order decides.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import inject.DependencyProvider;

import java.util.Map;

public final class ViewModelFactory implements ViewModelProvider.Factory {
    public final Map creators;

    public ViewModelFactory(Map map) {
        this.creators = map;
    }

    @Override
    public final ViewModel create(Class cls) {
        Map map = this.creators;
        DependencyProvider dependencyProvider = (DependencyProvider) map.get(cls);
        // Falls back to the first registered class that is a subtype of the requested one
        if (dependencyProvider == null) {
            for (Object object : map.entrySet()) {
                Map.Entry entry = (Map.Entry) object;
                if (cls.isAssignableFrom((Class) entry.getKey())) {
                    dependencyProvider = (DependencyProvider) entry.getValue();
                    break;
                }
            }
        }
        if (dependencyProvider == null) {
            // No match at all fails here rather than returning null.
            throw new IllegalArgumentException("unknown model class " + cls);
        }
        try {
            return (ViewModel) dependencyProvider.get();
        } catch (Exception e) {
            // Any failure from the provider, checked or not, is wrapped once in a
            // RuntimeException.
            RuntimeException runtimeException = new RuntimeException(e);
            throw runtimeException;
        }
    }
}
