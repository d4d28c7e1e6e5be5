package app.sequence;

import F7.a_2;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * One iterator for two sequences. Kind 0 keeps items whose predicate result equals expected, and
 * kind 1 yields items until the predicate first fails. Both read one item ahead.
 */
public final class FilteringIterator implements Iterator, a_2 {
    public final int kind;
    // -1: next item not computed yet, 0: no more items, 1: nextItem holds the next item
    public int state;
    public Object nextItem;
    public final Iterator iterator;
    public final Sequence sequence;

    public FilteringIterator(BrightnessDialog filteringSequence) {
        this.kind = 0;
        this.state = -1;
        this.sequence = filteringSequence;
        this.iterator = filteringSequence.sequence.iterator();
    }

    public FilteringIterator(BookshelfFragment filteredIterable) {
        this.kind = 1;
        this.state = -1;
        this.sequence = filteredIterable;
        this.iterator = ((Sequence) filteredIterable.sequence).iterator();
    }

    public void computeNextFiltered() {
        Object next;
        BrightnessDialog filteringSequence = (BrightnessDialog) sequence;
        while (iterator.hasNext()) {
            next = iterator.next();
            // A null predicate result throws NullPointerException on unboxing. With expected set
            // to false, the items the predicate rejects are kept.
            if (((Boolean) filteringSequence.predicate.invoke(next)).booleanValue() == filteringSequence.expected) {
                nextItem = next;
                state = 1;
                return;
            }
        }
        // State 0 is final: hasNext() and next() never look ahead again once it is set.
        state = 0;
    }

    // Stops at the first item that does not match the predicate.
    public void computeNextPredicate() {
        Object next;
        // Reads at most one source item per call. The first failing item is consumed from the
        // source and never returned.
        if (iterator.hasNext()) {
            next = iterator.next();
            if ((Boolean) ((BookshelfFragment) sequence).predicate.invoke(next)) {
                state = 1;
                nextItem = next;
                return;
            }
        }
        state = 0;
    }

    @Override
    public boolean hasNext() {
        switch (kind) {
            case 0:
                // Looks ahead only while state is -1, so repeated hasNext() calls do not advance
                // the source.
                if (state == -1) {
                    computeNextFiltered();
                }
                return state == 1;
            default:
                if (state == -1) {
                    computeNextPredicate();
                }
                return state == 1;
        }
    }

    @Override
    public Object next() {
        switch (kind) {
            case 0:
                if (state == -1) {
                    computeNextFiltered();
                }
                // next() works without a prior hasNext(). It throws only once the source is
                // exhausted, or, for kind 1, once the predicate has failed.
                if (state == 0) {
                    NoSuchElementException noSuchElementException = new NoSuchElementException();
                    throw noSuchElementException;
                }
                Object object = nextItem;
                // Clearing nextItem drops the reference, and resetting state to -1 makes the next
                // call read a new item.
                nextItem = null;
                state = -1;
                return object;
            default:
                if (state == -1) {
                    computeNextPredicate();
                }
                if (state == 0) {
                    NoSuchElementException noSuchElementException2 = new NoSuchElementException();
                    throw noSuchElementException2;
                }
                Object object2 = nextItem;
                nextItem = null;
                state = -1;
                return object2;
        }
    }

    @Override
    public void remove() {
        switch (kind) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }
}
