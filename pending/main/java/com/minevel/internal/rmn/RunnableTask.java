package com.minevel.internal.rmn;

/**
 * Hands a runnable to one of two runners, selected by {@code kind}.
 */
public final class RunnableTask implements Runnable {

    public final int kind;
    public final Runnable task;

    public RunnableTask(int kind, Runnable task) {
        this.kind = kind;
        this.task = task;
    }

    @Override
    public final void run() {
        // Kind 0 goes to ProductAdTracker, and any other value goes to ProductAdsClient. The task
        // is never run directly here.
        switch (kind) {
            case 0:
                ProductAdTracker.performSafely(task);
                break;
            default:
                ProductAdsClient.runSafely(task);
                break;
        }
    }
}
