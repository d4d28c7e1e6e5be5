package app.sync;

import app.book.BookInfo;
import app.pagination.EpubBookLoader;
import app.reader2.BookLoader;
import app.reader.ui.ActivityHolder;
import download.DownloadTask;
import app.review.ReviewViewModel;

import android.app.Dialog;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.bratatro.mooreader.library.BaseLibraryFragment;
import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooreader.library.store.bookdetails.BookDetailsPresenter;
import com.bratatro.mooreader.library.user.appsetting.RepairBookshelfActivity;
import com.bratatro.mooreader.library.user.customturnover.CustomTurnOverActivity;
import com.bratatro.mooservice.data.Reading;

import io.reactivex.functions.Action;

import java.io.File;

import logging.Logger2;

/**
 * One Action (and Runnable) type for several unrelated deferred steps. kind selects the step and
 * the class that target must have. A wrong pairing fails with ClassCastException when run.
 */
public final class DeferredAction implements Action, Runnable {
    public final int kind;
    public final Object target;

    public DeferredAction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((PlaybackLogger) this.target).saveLogAsync();
                return;
            case 1:
                ReaderActivity readerActivity = (ReaderActivity) this.target;
                // The book has no images_cfi.json yet (prepareLocalBook's read came back empty):
                // download.DownloadTask, once per reader, caches the thumbnails and writes it, then
                // reloads the page. isPaging blocks a second run; only reflowable books show images.
                if (!readerActivity.isPaging && readerActivity.readingSettings != null && readerActivity.readingSettings.layout == Reading.Layout.Reflowable) {
                    readerActivity.isPaging = true;
                    new Thread(new DownloadTask(readerActivity, new File(readerActivity.bookItem.localFilePath), readerActivity.bookItem.bookId,
                            readerActivity.sessionManager.getUserId(), readerActivity.readingSettings, readerActivity.fileManager, new ActivityHolder(readerActivity))).start();
                }
                return;
            case 2:
                BookLoader bookLoader = (BookLoader) this.target;
                BookInfo bookInfo = bookLoader.bookInfo;
                Logger2.info();
                bookLoader.accountStore.deleteBookFiles(bookInfo.bookId);
                return;
            case 3:
                BookDetailsPresenter bookDetailsPresenter = (BookDetailsPresenter) this.target;
                BaseLibraryFragment view = bookDetailsPresenter.view;
                // When the view is null, nothing is hidden or closed.
                if (view != null) {
                    view.setProgressVisible(false);
                    bookDetailsPresenter.view.dismissDialog();
                    Fragment fragment = bookDetailsPresenter.view;
                    ((LibraryBaseActivity) fragment.getActivity()).setResult(69211);
                    ((LibraryBaseActivity) fragment.getActivity()).finish();
                    return;
                }
                return;
            case 4:
                ((ReviewViewModel) this.target).loading = false;
                return;
            case 5:
                RepairBookshelfActivity repairBookshelfActivity = (RepairBookshelfActivity) this.target;
                Dialog dialog = repairBookshelfActivity.dialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The message is shown whether or not a dialog was open.
                repairBookshelfActivity.showMessage(repairBookshelfActivity.getString(2131821377));
                return;
            case 27:
                // Posted two seconds after the first back press: the window for the second press
                // that exits LibraryActivity ends.
                ((LibraryActivity) this.target).backPressedOnce = false;
                return;
            default:
                CustomTurnOverActivity customTurnOverActivity = (CustomTurnOverActivity) this.target;
                // Re-applies the slide for the switch's current state.
                customTurnOverActivity.animateSlide(0L, ((Switch) customTurnOverActivity.binding.pressedStates).isChecked());
                return;
        }
    }
}
