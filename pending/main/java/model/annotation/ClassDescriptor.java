package model.annotation;

import app.types.AbstractType;

/**
 * Describes one class; its default type is the class type with its own parameters as arguments.
 */
public interface ClassDescriptor {
    AbstractType getDefaultType();
}
