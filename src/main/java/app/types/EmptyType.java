package app.types;

public final class EmptyType {
    /**
     * Shared instance built at class load; the default public constructor still allows others.
     */
    public static final EmptyType INSTANCE = new EmptyType();
}
