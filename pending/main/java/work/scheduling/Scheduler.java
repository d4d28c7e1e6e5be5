package work.scheduling;

import workspec.WorkSpec;

/**
 * isAvailable decides which of scheduleAll's two passes hands this scheduler work.
 */
public interface Scheduler {
    void cancel(String workSpecId);

    boolean isAvailable();

    void schedule(WorkSpec... workSpecs);
}
