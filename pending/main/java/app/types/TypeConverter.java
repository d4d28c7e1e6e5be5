package app.types;

/**
 * Turns an AbstractType into a BookActionHandler; isResolved is a separate query.
 */
public interface TypeConverter {
    boolean isResolved();
    BookActionHandler convert(AbstractType type);
}
