package app.types;

import java.util.List;

import model.annotation.AnnotatedElement;
import model.annotation.Annotations;

import callbacks.CallbackHelper;

import checker.TypeEqualityChecker;
import checker.TypeSubstitution;

import source.SourceElement;

/**
 * Equality and hashing are final here so every subclass compares the same way.
 */
public abstract class AbstractType implements AnnotatedElement, CallbackHelper {
    public abstract AnimatedDrawableCompat getClassifier();

    public abstract List getTypeArguments();

    public abstract boolean isMarkedNullable();

    // Cached hash code, 0 until first computed
    public int hashCodeCache;

    public abstract AbstractType substitute(TypeSubstitution substitution);

    public abstract BookActionHandler getDelegate();

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof AbstractType
                && isMarkedNullable() == ((AbstractType) obj).isMarkedNullable()
                && TypeUtils.areEqual(TypeEqualityChecker.DEFAULT, getDelegate(), ((AbstractType) obj).getDelegate()))
        {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final Annotations getAnnotations() {
        return TypeAnnotations.create(getAnnotationOwner());
    }

    public abstract DialogButtonListener getAnnotationOwner();

    @Override
    public final int hashCode() {
        if (hashCodeCache != 0) {
            return hashCodeCache;
        } else {
            int result;
            // Cyclic types are hashed by identity, so walking their classifier and arguments is
            // never needed.
            if (TypeUtils.isCyclic(this)) {
                // Cyclic types fall back to the identity hash code
                result = super.hashCode();
            } else {
                result = getClassifier().hashCode();
                // Standard 31-multiplier combination, e.g. classifier 7, arguments 3, nullable
                // gives (7*31+3)*31+1 = 6821.
                result = 31 * result + getTypeArguments().hashCode();
                result = 31 * result + (isMarkedNullable() ? 1 : 0);
            }

            hashCodeCache = result;
            return result;
        }
    }

    public abstract SourceElement getSource();
}
