/*
 * Delivers the outcome of ShelfViewModel's RxJava chains into its LiveData fields, with branch
 * choosing the stage and the target. Branches come in groups per LiveData. A subscribe stage adds
 * the Disposable to the view model's composite and usually sets loading. A success stage forwards
 * the Resource, and an error stage sets Resource.error, logs, and records the exception with
 * Crashlytics. The value is cast to the type its branch expects, so pairing a branch with the
 * wrong stage throws ClassCastException.
 */
package app.bookshelf;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bratatro.mooreader.library.bookshelf.online.document.DocumentFragment;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.net.SocketTimeoutException;
import java.util.List;

import resource.Resource;
import logging.Logger2;

public final class StateConsumer implements Consumer {
    /**
     * Values 0 to 23 have their own cases; any other value falls to the default, which acts as the
     * loadResult subscribe stage.
     */
    public final int branch;
    /**
     * Holds the LiveData fields written here; they must already be assigned, as ViewModelFactory
     * does.
     */
    public final ShelfViewModel viewModel;

    public StateConsumer(ShelfViewModel viewModel, int branch) {
        this.branch = branch;
        this.viewModel = viewModel;
    }

    @Override
    public final void accept(Object value) {
        switch (this.branch) {
            case 0:
                // Registers the subscription in the composite, so disposing the composite cancels
                // the chain; unlike the default branch it sets no loading state.
                Disposable disposable = (Disposable) value;
                this.viewModel.disposables.add(disposable);
                return;
            case 1:
                this.viewModel.loadResult.setValue((Resource) value);
                return;
            case 2:
                Throwable th = (Throwable) value;
                // Errors for loadResult carry an empty message rather than the exception's
                // message.
                viewModel.loadResult.setValue(Resource.error(null, ""));
                Logger2.error();
                FirebaseCrashlytics.getInstance().recordException(th);
                return;
            case 3:
                Disposable disposable2 = (Disposable) value;
                ShelfViewModel shelfViewModel = this.viewModel;
                shelfViewModel.disposables.add(disposable2);
                // Sets loading before any result arrives, because this runs when the chain is
                // subscribed.
                shelfViewModel.deleteResult.setValue(Resource.loading(null));
                return;
            case 4:
                this.viewModel.deleteResult.setValue((Resource) value);
                return;
            case 5:
                Throwable th2 = (Throwable) value;
                viewModel.deleteResult.setValue(Resource.error(null, th2.getMessage()));
                Logger2.error();
                FirebaseCrashlytics.getInstance().recordException(th2);
                return;
            case 6:
                Disposable disposable3 = (Disposable) value;
                ShelfViewModel shelfViewModel2 = this.viewModel;
                shelfViewModel2.disposables.add(disposable3);
                shelfViewModel2.archiveResult.setValue(Resource.loading(null));
                return;
            case 7:
                this.viewModel.archiveResult.setValue((Resource) value);
                return;
            case 8:
                Throwable th3 = (Throwable) value;
                viewModel.archiveResult.setValue(Resource.error(null, th3.getMessage()));
                th3.getMessage();
                Logger2.debug();
                Logger2.error();
                FirebaseCrashlytics.getInstance().recordException(th3);
                return;
            case 9:
                Disposable disposable4 = (Disposable) value;
                ShelfViewModel shelfViewModel3 = this.viewModel;
                shelfViewModel3.disposables.add(disposable4);
                shelfViewModel3.removeResult.setValue(Resource.loading(null));
                return;
            case 10:
                // Wraps the emitted list in a Pair with the LOCAL removal type and posts success,
                // so observers get the list together with that type; postValue lets this run off
                // the main thread.
                this.viewModel.removeResult.postValue(
                        Resource.success(
                                new Pair(
                                        DocumentFragment.RemoveDocumentType.LOCAL,
                                        (List) value)));
                return;
            case 11:
                this.viewModel.documentResult.setValue((Resource) value);
                return;
            case 12:
                Disposable disposable5 = (Disposable) value;
                ShelfViewModel shelfViewModel4 = this.viewModel;
                shelfViewModel4.disposables.add(disposable5);
                shelfViewModel4.removeResult.setValue(Resource.loading(null));
                return;
            case 13:
                // postValue queues the update to the main thread, and when several are posted
                // quickly only the last may be delivered.
                this.viewModel.removeResult.postValue((Resource) value);
                return;
            case 14:
                Throwable th4 = (Throwable) value;
                MutableLiveData result = viewModel.removeResult;
                Logger2.error();
                FirebaseCrashlytics.getInstance().recordException(th4);
                // A SocketTimeoutException yields the message "SocketTimeoutException", so
                // observers can tell a timeout apart; any other failure, such as an
                // UnknownHostException, yields an empty message.
                if (th4 instanceof SocketTimeoutException) {
                    result.postValue(Resource.error(null, "SocketTimeoutException"));
                    return;
                } else {
                    result.postValue(Resource.error(null, ""));
                    return;
                }
            case 15:
                Disposable disposable6 = (Disposable) value;
                ShelfViewModel shelfViewModel5 = this.viewModel;
                shelfViewModel5.disposables.add(disposable6);
                shelfViewModel5.groupResult.setValue(Resource.loading(null));
                return;
            case 16:
                this.viewModel.groupResult.setValue((Resource) value);
                return;
            case 17:
                Throwable th5 = (Throwable) value;
                ShelfViewModel shelfViewModel6 = this.viewModel;
                Logger2.error();
                FirebaseCrashlytics.getInstance().recordException(th5);
                // The error message comes from a string resource looked up through the view
                // model's application, not from the exception.
                shelfViewModel6.groupResult.setValue(
                        Resource.error(
                                null,
                                shelfViewModel6.application.getString(2131820941)));
                return;
            case 18:
                // Subscribe stage of setLibraryPrivacy, and it writes the same deleteResult as
                // branch 3.
                Disposable disposable7 = (Disposable) value;
                ShelfViewModel shelfViewModel7 = this.viewModel;
                shelfViewModel7.disposables.add(disposable7);
                shelfViewModel7.deleteResult.setValue(Resource.loading(null));
                return;
            case 19:
                this.viewModel.deleteResult.setValue((Resource) value);
                return;
            case 20:
                Throwable th6 = (Throwable) value;
                viewModel.deleteResult.setValue(Resource.error(null, th6.getMessage()));
                Logger2.error();
                FirebaseCrashlytics.getInstance().recordException(th6);
                return;
            case 21:
                Disposable disposable8 = (Disposable) value;
                ShelfViewModel shelfViewModel8 = this.viewModel;
                shelfViewModel8.disposables.add(disposable8);
                shelfViewModel8.archiveResult.setValue(Resource.loading(null));
                return;
            case 22:
                this.viewModel.archiveResult.setValue((Resource) value);
                return;
            case 23:
                Throwable th7 = (Throwable) value;
                viewModel.archiveResult.setValue(Resource.error(null, th7.getMessage()));
                Logger2.error();
                FirebaseCrashlytics.getInstance().recordException(th7);
                return;
            default:
                // Any branch outside 0 to 23, for example 24, lands here and starts a load: it
                // registers the subscription and sets loadResult to loading.
                Disposable disposable9 = (Disposable) value;
                ShelfViewModel shelfViewModel9 = this.viewModel;
                shelfViewModel9.disposables.add(disposable9);
                shelfViewModel9.loadResult.setValue(Resource.loading(null));
                return;
        }
    }
}
