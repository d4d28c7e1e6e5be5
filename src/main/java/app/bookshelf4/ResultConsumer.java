/*
 * Serves as the single Consumer behind BookshelfViewModel's RxJava chains and picks its behaviour
 * by kind. Kinds 0, 2, 5, 8, 12 and 15 receive the Disposable and add it to the view model's
 * disposables, and two of them also set a loading state. The other kinds receive a list, a
 * Resource or a Throwable and write it to one of the LiveData fields. setValue needs the main
 * thread, whereas kinds 2, 13 and 14 use postValue, which any thread may call.
 */
package app.bookshelf4;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSetting;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import logging.Logger2;

import java.util.List;

import resource.Resource;

/** API response handler */
public final class ResultConsumer implements Consumer {
    public final int kind;
    public final BookshelfViewModel target;

    public ResultConsumer(BookshelfViewModel target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(Object value) {
        switch (kind) {
        case 0: {
            Disposable d = (Disposable) value;
            target.disposables.add(d);
            break;
        }
        // Error path of updateDailyGoal: it logs, reports to Crashlytics and shows the app's
        // generic error_message string in goalResult.
        case 1: {
            Throwable e = (Throwable) value;
            BookshelfViewModel viewModel = target;
            Logger2.logError();
            FirebaseCrashlytics.getInstance().recordException(e);
            viewModel.goalResult.setValue(Resource.error(null, viewModel.application.getString(R.string.error_message)));
            break;
        }
        case 2: {
            Disposable d = (Disposable) value;
            target.disposables.add(d);
            // Runs where the chain subscribes (an io thread), so the value is posted.
            target.bookshelfResult.postValue(Resource.loading(null));
            break;
        }
        // The incoming Resource is not read. It only triggers a second load with a new default
        // BookshelfSetting, whose subscription, list and error go to kinds 8, 9 and 11.
        case 3: {
            Resource dashboard = (Resource) value;
            target.repository.loadBookshelfWithSetting(new BookshelfSetting())
                    .doOnSubscribe(new ResultConsumer(target, 8))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultConsumer(target, 9), new ResultConsumer(target, 11));
            break;
        }
        case 4: {
            Throwable error = (Throwable) value;
            BookshelfViewModel viewModel = target;

            Logger2.logError();
            // Unlike kind 11, this kind does not send the error to Crashlytics.
            viewModel.bookshelfResult.setValue(Resource.error(null, viewModel.application.getString(R.string.error_message)));
            break;
        }
        case 5: {
            Disposable d = (Disposable) value;
            target.disposables.add(d);
            break;
        }
        case 6: {
            Resource result = (Resource) value;
            // loading2 is cleared on both success and error, so a finished or failed load never
            // blocks the next loadBookshelf call.
            target.loading2 = false;
            target.loadResult.setValue(result);
            break;
        }
        case 7: {
            Throwable e = (Throwable) value;
            BookshelfViewModel viewModel = target;

            viewModel.loading2 = false;
            Logger2.logError();
            // Load errors here carry an empty message, as in kind 14, rather than the
            // error_message string.
            viewModel.loadResult.setValue(Resource.error(null, ""));
            break;
        }
        case 8: {
            Disposable d = (Disposable) value;
            target.disposables.add(d);
            break;
        }
        case 9: {
            List books = (List) value;
            target.bookshelfResult.setValue(Resource.success(books));
            break;
        }
        case 10: {
            Resource dashboard = (Resource) value;
            target.categoryResult.setValue(dashboard);
            break;
        }
        case 11: {
            Throwable e = (Throwable) value;
            BookshelfViewModel viewModel = target;

            Logger2.logError();
            FirebaseCrashlytics.getInstance().recordException(e);
            viewModel.bookshelfResult.setValue(Resource.error(null, viewModel.application.getString(R.string.error_message)));
            break;
        }
        case 12: {
            Disposable d = (Disposable) value;
            target.disposables.add(d);
            break;
        }
        case 13: {
            List books = (List) value;
            target.shelfResult.postValue(Resource.success(books));
            break;
        }
        case 14: {
            Throwable error = (Throwable) value;

            Logger2.logError();
            target.shelfResult.postValue(Resource.error(null, ""));
            break;
        }
        case 15: {
            Disposable d = (Disposable) value;
            target.disposables.add(d);
            target.goalResult.setValue(Resource.loading(null));
            break;
        }
        // Kind 16, and any kind not listed above, lands here; the value must be a Resource or the
        // cast throws. For updateDailyGoal this value is the result from StatusMapper.
        default: {
            Resource goal = (Resource) value;
            target.goalResult.setValue(goal);
            break;
        }
    }
    }
}
