package app.memory;

/**
 * Two reader option objects handed back together: first is the UserOption, second the BookOption.
 * kind tells what the pair holds (1 for reader options).
 */
public final class OptionPair {
    public final int kind;
    public final Object first;
    public final Object second;

    public OptionPair(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }
}
