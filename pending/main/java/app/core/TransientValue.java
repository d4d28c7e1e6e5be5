package app.core;

import app.types.AbstractType;

public final class TransientValue extends BaseHolder {
    /**
     * A null type is rejected by the superclass with IllegalArgumentException.
     */
    public TransientValue(AbstractType abstractType) {
        super(abstractType);
    }

    @Override
    public String toString() {
        return "{Transient} : " + getType();
    }
}
