/*
 * Insertion-ordered string set. Items must be assigned before add is called, because nothing here
 * creates it.
 */
package app.profile;

import java.util.LinkedHashSet;

public final class StringSet {
    public LinkedHashSet items;

    public final void add(String str) {
        this.items.add(str);
    }
}
