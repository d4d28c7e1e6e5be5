package app.sync;

/**
 * A boxed int: one sync step's result, the progress value it reports (see
 * SyncCallback.onProgress), and the initial values and flags other holders start from.
 */
public final class IntHolder {
    public final int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
