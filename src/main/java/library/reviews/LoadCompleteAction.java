/*
 * RxJava Action that clears ReviewListViewModel.loading when run. LoadMoreScrollListener waits for
 * that flag to clear before it asks for another page.
 */
package library.reviews;

import io.reactivex.functions.Action;

public final class LoadCompleteAction implements Action {

    public final ReviewListViewModel viewModel;
    public final int mode;

    public LoadCompleteAction(ReviewListViewModel viewModel, int mode) {
        this.mode = mode;
        this.viewModel = viewModel;
    }

    @Override
    public final void run() {
        // Every mode, unknown ones included, does the same thing, so the value passed to the
        // constructor doesn't change the effect.
        switch (mode) {
            case 0:
                viewModel.loading = false;
                return;
            case 1:
                viewModel.loading = false;
                return;
            case 2:
                viewModel.loading = false;
                return;
            case 3:
                viewModel.loading = false;
                return;
            case 4:
                viewModel.loading = false;
                return;
            case 5:
                viewModel.loading = false;
                return;
            case 6:
                viewModel.loading = false;
                return;
            case 7:
                viewModel.loading = false;
                return;
            default:
                viewModel.loading = false;
        }
    }
}
