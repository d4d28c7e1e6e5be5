/*
 * Immutable holder of three strings, key, value and label, all fixed at construction.
 */
package app.reader3;

public final class TextTriple {

    public final String key;
    public final String value;
    public final String label;

    public TextTriple(String key, String value, String label) {
        this.key = key;
        this.value = value;
        this.label = label;
    }
}
