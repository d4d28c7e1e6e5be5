package net.valroza;

import net.thread.TaskScheduler;

/**
 * Does not handle the ack on the calling thread. It hands the args and these fields to
 * TaskScheduler to run later.
 */
public final class DeferredCallback implements AckCallback {
    public final boolean[] isSubDomain;
    public final int minimumIssuers;
    public final io.socket.client.f_2 socket;

    public DeferredCallback(boolean[] isSubDomain, int minimumIssuers, io.socket.client.f_2 socket) {
        this.isSubDomain = isSubDomain;
        this.minimumIssuers = minimumIssuers;
        this.socket = socket;
    }

    @Override
    public final void call(Object... args) {
        TaskScheduler.execute(new androidx.core.app.g_2(this, args, 11, false));
    }
}
