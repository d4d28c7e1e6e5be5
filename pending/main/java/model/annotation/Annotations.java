package model.annotation;

import markers.Cursor2;

import names.FqName;

/**
 * Annotations are looked up by FqName; the collection is also Iterable.
 */
public interface Annotations extends Iterable, Cursor2 {
    boolean contains(FqName fqName);

    AnnotationDescriptor findAnnotation(FqName fqName);

    boolean isEmpty();
}
