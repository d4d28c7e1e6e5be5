package app.sync;

/**
 * One sync step's result: the progress value it reports (see SyncCallback.onProgress).
 */
public final class IntHolder {
    public final int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
