/*
 * Immutable holder for a single int value set at construction.
 */
package app.sync;

public final class ResultWrapper {
    public final int value;

    public ResultWrapper(int i) {
        this.value = i;
    }
}
