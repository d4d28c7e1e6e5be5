/*
 * Observes a favourite-state request and writes a Boolean into favorState, and the two modes map
 * the same outcome to opposite values. In mode 0 a successful response posts FALSE, and an
 * unsuccessful one or a stream error posts TRUE. In any other mode success posts TRUE, and failure
 * or error posts FALSE. Subscription and completion only emit a trace.
 */
package app.bookdetails2;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import logging.Logger2;
import resource.Resource;

import retrofit2.Response;

public final class FavorObserver implements Observer {
    public final int mode;
    public final UnlimitedBookDetailsViewModel viewModel;

    public FavorObserver(UnlimitedBookDetailsViewModel unlimitedBookDetailsViewModel, int mode) {
        this.mode = mode;
        this.viewModel = unlimitedBookDetailsViewModel;
    }

    @Override
    public final void onComplete() {
        switch (this.mode) {
            case 0:
                Logger2.trace();
                return;
            default:
                Logger2.trace();
                return;
        }
    }

    @Override
    public final void onError(Throwable throwable) {
        switch (this.mode) {
            case 0:
                throwable.getMessage();
                Logger2.log();
                // An error posts the same value as an unsuccessful response in this mode, so
                // favorState gets a value for every outcome.
                this.viewModel.favorState.setValue(Resource.success(Boolean.TRUE));
                throwable.printStackTrace();
                return;
            default:
                throwable.getMessage();
                Logger2.log();
                this.viewModel.favorState.setValue(Resource.success(Boolean.FALSE));
                throwable.printStackTrace();
                return;
        }
    }

    @Override
    public final void onNext(Object value) {
        int mode = this.mode;
        UnlimitedBookDetailsViewModel unlimitedBookDetailsViewModel = this.viewModel;
        switch (mode) {
            case 0:
                Response response = (Response) value;
                // The catch covers exceptions thrown while posting, such as the
                // IllegalStateException setValue throws off the main thread. They are printed and
                // the value is dropped.
                try {
                    if (response.isSuccessful()) {
                        unlimitedBookDetailsViewModel.favorState.setValue(Resource.success(Boolean.FALSE));
                    } else {
                        unlimitedBookDetailsViewModel.favorState.setValue(Resource.success(Boolean.TRUE));
                    }
                    return;
                } catch (Exception exception) {
                    exception.printStackTrace();
                    return;
                }
            default:
                Response response2 = (Response) value;
                try {
                    // For example, an HTTP 200 here posts TRUE, while the same 200 in mode 0 posts
                    // FALSE.
                    if (response2.isSuccessful()) {
                        unlimitedBookDetailsViewModel.favorState.setValue(Resource.success(Boolean.TRUE));
                    } else {
                        unlimitedBookDetailsViewModel.favorState.setValue(Resource.success(Boolean.FALSE));
                    }
                    return;
                } catch (Exception exception2) {
                    exception2.printStackTrace();
                    return;
                }
        }
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        switch (this.mode) {
            case 0:
                Logger2.trace();
                return;
            default:
                Logger2.trace();
                return;
        }
    }
}
