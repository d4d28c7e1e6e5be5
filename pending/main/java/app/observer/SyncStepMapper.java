package app.observer;

import app.sync.IntHolder;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

/**
 * Steps of the upload pipelines in SyncController. Kind 29 turns the result of the audiobook-pin
 * delete step into its progress value; every other kind emits the pending local rows of a query
 * one by one.
 */
public final class SyncStepMapper implements Function {
    public final int kind;

    public SyncStepMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 29:
                return new IntHolder(44);
            default:
                return Observable.fromIterable((List) obj);
        }
    }
}
