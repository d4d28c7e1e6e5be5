package model.annotation;

/**
 * Implemented by elements that can report their attached annotations.
 */
public interface AnnotatedElement {
    Annotations getAnnotations();
}
