package model.annotation;

/**
 * EMPTY is a single shared instance created when the class loads.
 */
public final class AnnotationsHolder {
    public static final ReviewActions EMPTY = new ReviewActions();
}
