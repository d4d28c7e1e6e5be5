/*
 * An RxJava Action attached with doFinally that sets the view model's loading flag to false. Every
 * action value has the same effect, whether 0 for the page fetch or 4 and 5 for the lookups.
 */
package app.melvazo;

import io.reactivex.functions.Action;

public final class LoadingResetAction implements Action {
    public final MelvaZoViewModel viewModel;
    public final int action;

    public LoadingResetAction(MelvaZoViewModel viewModel, int action) {
        this.action = action;
        this.viewModel = viewModel;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            default:
                viewModel.loading = false;
                break;
        }
    }
}
