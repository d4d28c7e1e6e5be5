/*
 * An RxJava Action that clears the shared view model's loading flag; used with doFinally, it runs
 * after success, error or disposal.
 */
package app.bookshelf5;

import io.reactivex.functions.Action;

public final class LoadingResetAction implements Action {
    public final int kind;
    public final BookshelfViewModel viewModel;

    @Override
    public final void run() {
        // Every kind, the default included, sets loading to false, so the kind value gives the
        // same effect.
        switch(this.kind) {
            case 0:
                this.viewModel.loading = false;
                return;
            case 1:
                this.viewModel.loading = false;
                return;
            case 2:
                this.viewModel.loading = false;
                return;
            case 3:
                this.viewModel.loading = false;
                return;
            case 4:
                this.viewModel.loading = false;
                return;
            default:
                this.viewModel.loading = false;
        }
    }

    public LoadingResetAction(BookshelfViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }
}
