package app.oblanex;

import java.util.concurrent.ThreadFactory;

import tasks.PriorityRunnable;

/**
 * kind picks the thread's name and type. Any kind other than 0 to 4 gives a glide-active-resources
 * thread wrapped in PriorityRunnable.
 */
public final class ExecutorThreadFactory implements ThreadFactory
{
    public final int kind;

    public ExecutorThreadFactory(int kind)
    {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable r)
    {
        switch (kind)
        {
            case 0:
                return new Thread(r, "UpdateListenerExecutor");

            case 1:
                return new Thread(r, "AssetPackBackgroundExecutor");

            case 2:
                return new threads.TrackedThread(r);

            case 3:
                // The shared counter gives each heartbeat thread its own suffix. Being a daemon,
                // it does not keep the process alive.
                Thread thread = new Thread(r, "engine.io-client.heartbeat-" + io.socket.engineio.client.d_2.B.getAndIncrement());
                thread.setDaemon(true);
                return thread;

            case 4:
                // The thread is also kept in a static field, so each new one replaces the last. It
                // copies daemon status from the calling thread.
                events.TaskScheduler.current = new events.TaskScheduler(r);
                events.TaskScheduler.current.setName("EventThread");
                events.TaskScheduler.current.setDaemon(Thread.currentThread().isDaemon());
                return events.TaskScheduler.current;

            default:
                return new Thread(new PriorityRunnable(4, r), "glide-active-resources");
        }
    }
}
