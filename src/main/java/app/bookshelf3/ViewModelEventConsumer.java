/*
 * Routes the events of RxJava subscriptions into the bookshelf view model's state LiveData. Kinds
 * come in triples that behave the same: 0, 3 and 6 handle the subscription being made, 1, 4 and 7
 * forward a result, and 2, 5 and any other kind handle an error.
 */
package app.bookshelf3;

import logging.Logger;
import resource.Resource;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public final class ViewModelEventConsumer implements Consumer {
    public final int kind;
    public final BookshelfViewModel viewModel;

    public ViewModelEventConsumer(BookshelfViewModel bookshelfViewModel, int kind) {
        this.kind = kind;
        this.viewModel = bookshelfViewModel;
    }

    /**
     * Every branch calls setValue, which LiveData accepts only on the main thread, so these
     * consumers must be invoked there. The state field must already have been set by
     * ViewModelFactory.
     */
    @Override
    public final void accept(Object value) {
        int i = this.kind;
        BookshelfViewModel bookshelfViewModel = this.viewModel;
        switch (i) {
            case 0:
                Disposable disposable = (Disposable) value;
                // Adding the Disposable to the CompositeDisposable means disposing that composite
                // also cancels this subscription; loading is posted before any result arrives.
                bookshelfViewModel.disposables.add(disposable);
                bookshelfViewModel.state.setValue(Resource.loading(null));
                return;
            case 1:
                bookshelfViewModel.state.setValue((Resource) value);
                return;
            case 2:
                Throwable th = (Throwable) value;
                bookshelfViewModel.getClass();
                Logger.d();
                // The error is logged and sent to Crashlytics. The UI then gets an error Resource
                // with no data and a message from the app's string resources.
                FirebaseCrashlytics.getInstance().recordException(th);
                bookshelfViewModel.state.setValue(Resource.error(null, bookshelfViewModel.application.getString(2131820941)));
                return;
            case 3:
                Disposable disposable2 = (Disposable) value;
                bookshelfViewModel.disposables.add(disposable2);
                bookshelfViewModel.state.setValue(Resource.loading(null));
                return;
            case 4:
                bookshelfViewModel.state.setValue((Resource) value);
                return;
            case 5:
                Throwable th2 = (Throwable) value;
                bookshelfViewModel.getClass();
                Logger.d();
                FirebaseCrashlytics.getInstance().recordException(th2);
                bookshelfViewModel.state.setValue(Resource.error(null, bookshelfViewModel.application.getString(2131820941)));
                return;
            case 6:
                Disposable disposable3 = (Disposable) value;
                bookshelfViewModel.disposables.add(disposable3);
                bookshelfViewModel.state.setValue(Resource.loading(null));
                return;
            case 7:
                bookshelfViewModel.state.setValue((Resource) value);
                return;
            default:
                Throwable th3 = (Throwable) value;
                bookshelfViewModel.getClass();
                Logger.d();
                FirebaseCrashlytics.getInstance().recordException(th3);
                bookshelfViewModel.state.setValue(Resource.error(null, bookshelfViewModel.application.getString(2131820941)));
                return;
        }
    }
}
