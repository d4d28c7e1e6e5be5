package app.observer;

import java.util.concurrent.Callable;

/**
 * Both kinds run the same findById lookup of query on authManager; kind does not change behaviour.
 * The lookup runs on whatever thread calls call.
 */
public final class RepositoryCallable implements Callable {
    public final int kind;
    public final RentalViewModel repository;
    public final String query;

    public RepositoryCallable(RentalViewModel repository, String query, int kind) {
        this.kind = kind;
        this.repository = repository;
        this.query = query;
    }

    @Override
    public final Object call() {
        Object result;
        switch (this.kind) {
            case 0:
                result = this.repository.authManager.findById(this.query);
                break;
            default:
                result = this.repository.authManager.findById(this.query);
        }

        return result;
    }
}
