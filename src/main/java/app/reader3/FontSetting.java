/*
 * Immutable pairing of a font name with a float size, both fixed in the constructor.
 */
package app.reader3;

public final class FontSetting {

    public final String name;
    public final float size;

    public FontSetting(String name, float size) {
        this.name = name;
        this.size = size;
    }
}
