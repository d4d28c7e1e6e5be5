package app.core

import app.types.AbstractType
import model.annotation.ClassDescriptor

class ClassTypeWrapper(val classDescriptor: ClassDescriptor) : TypedValue2 {
    override fun getType(): AbstractType =
        classDescriptor.defaultType
    /**
     * Equality and hashing use only the descriptor, so wrappers of the same descriptor count as
     * one key in a set or map.
     */
    override fun equals(other: Any?): Boolean = if (other is ClassTypeWrapper) {
        classDescriptor == other.classDescriptor
    } else {
        false
    }

    override fun hashCode(): Int {
        return classDescriptor.hashCode()
    }

    override fun toString(): String {
        return "Class{${classDescriptor.defaultType}}"
    }
}
