/*
 * Maps results in updateDailyGoal's chain by kind. Kind 1 takes the patch result: on SUCCESS its
 * data, which must be a non-null Integer, goes to GoalOrItemCallable on an io thread and the
 * outcome is mapped by kind 0. Any other status is passed on unchanged. Kind 0 ignores its input,
 * stores sort into the view model's pendingSort and emits success with TRUE; updateDailyGoal
 * passes its minutes as sort.
 */
package app.bookshelf4;

import com.bratatro.mooreader.rest.Status;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import logging.Logger2;

import resource.Resource;

public final class StatusMapper implements Function {
    public final int kind;
    public final BookshelfViewModel target; public final int sort;

    public StatusMapper(BookshelfViewModel viewModel, int sort, int kind) {
        this.kind = kind;
        this.target = viewModel;
        this.sort = sort;
    }

    @Override
    public Object apply(Object value) {
        switch (kind) {
        case 0: {
            Boolean success = (Boolean) value;
            target.pendingSort = sort;
            return Resource.success(Boolean.TRUE);
        }
        default: {
            Resource result = (Resource) value;
            Observable goalOrItem;
    if (result.status.equals(Status.SUCCESS)) {
                BookshelfViewModel viewModel = target;
                DashboardRepository repository = viewModel.repository;

        int goalValue = (Integer) result.data;

                Logger2.logDebug();
                goalOrItem = Observable.fromCallable(new GoalOrItemCallable(goalValue, repository, 0)).subscribeOn(Schedulers.io()).map(new StatusMapper(viewModel, sort, 0));
            } else {
                goalOrItem = Observable.just(result);
            }

            return goalOrItem;
        }
    }
    }
}
