package app.sequence;

/**
 * Sequence type that can drop items.
 */
public interface DroppableSequence extends Sequence {
    /**
     * Returns the sequence with items dropped. EmptySequence returns itself.
     */
    Sequence drop();
}
