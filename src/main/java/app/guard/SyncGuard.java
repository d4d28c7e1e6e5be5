package app.guard;

import app.sync.AnnotationRepository;

/**
 * One upload run: the repository it works on, the reading it is limited to (null for all) and the
 * callback that receives its progress and end. The run's pipeline is built while holding this
 * object's lock.
 */
public final class SyncGuard {
    public final AnnotationRepository repository;
    public final String readingId;
    public final Object syncCallback;

    public SyncGuard(AnnotationRepository repository, String readingId, Object syncCallback) {
        this.repository = repository;
        this.readingId = readingId;
        this.syncCallback = syncCallback;
    }
}
