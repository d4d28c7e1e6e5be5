package app.core;

import app.descriptors.Descriptor;
import app.descriptors.impl.DescriptorImpl;
import app.types.AbstractType;

public final class ExtensionReceiver extends BaseHolder {
    public final DescriptorImpl receiver;

    /**
     * A null receiverType throws IllegalArgumentException. The descriptor is cast, so any
     * Descriptor that is not a DescriptorImpl throws ClassCastException.
     */
    public ExtensionReceiver(Descriptor descriptor, AbstractType abstractType) {
        super(requireReceiverType(abstractType));
        this.receiver = (DescriptorImpl) descriptor;
    }

    // Checked before the superclass constructor so the message names this class
    private static AbstractType requireReceiverType(AbstractType abstractType) {
        if (abstractType == null) {
            String format = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", new Object[]{"receiverType", "kotlin/reflect/jvm/internal/impl/resolve/scopes/receivers/ExtensionReceiver", "<init>"});
            throw new IllegalArgumentException(format);
        }
        return abstractType;
    }

    @Override
    public String toString() {
        // Prints as "<type>: Ext {<receiver>}".
        return getType() + ": Ext {" + this.receiver + "}";
    }
}
