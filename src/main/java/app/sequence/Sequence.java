package app.sequence;

import java.util.Iterator;

/**
 * Interface that can construct iterators over objects
 */
public interface Sequence {
    /**
     * FilteringIterator and MappingIterator call this once, when they are constructed.
     */
    Iterator iterator();
}
