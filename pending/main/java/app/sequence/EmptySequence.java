package app.sequence;

import java.util.Iterator;

/**
 * A sequence that returns no values.
 */
public final class EmptySequence implements Sequence, DroppableSequence {
    public static final EmptySequence INSTANCE = new EmptySequence();

    @Override
    public Sequence drop() {
        // Dropping from an empty sequence leaves it empty, so the shared instance is returned.
        return INSTANCE;
    }

    @Override
    public Iterator iterator() {
        return t7.n_2.a;
    }

}
