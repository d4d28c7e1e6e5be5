package app.core;

import app.types.AbstractType;

/**
 * BaseHolder's implementation throws IllegalStateException instead of returning null.
 */
public interface TypedValue2 {
    AbstractType getType();
}
