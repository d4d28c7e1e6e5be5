package app.sequence;

import F7.a_2;

import java.util.Iterator;

/**
 * Applies the transformer lazily on each next(). hasNext() delegates directly, so it yields
 * exactly as many items as the source.
 */
public final class MappingIterator implements Iterator, a_2 {
    public final Iterator iterator;
    public final SyncMapper transform;

    public MappingIterator(SyncMapper transformingSequence) {
        this.transform = transformingSequence;
        this.iterator = transformingSequence.sequence.iterator();
    }

    @Override
    public boolean hasNext() {
        return this.iterator.hasNext();
    }

    @Override
    public Object next() {
        // The transformer runs once per item with no caching, and any exception it throws reaches
        // the caller.
        return this.transform.transformer.invoke(this.iterator.next());
    }

    @Override
    public void remove() {
        UnsupportedOperationException unsupportedOperationException = new UnsupportedOperationException("Operation is not supported for read-only collection");
        throw unsupportedOperationException;
    }
}
