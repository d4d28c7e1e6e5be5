/*
 * Handles a row picked in one of the two list dialogs that BookDetailClickListener opens. Type 0
 * turns the row into a rating from resourceInts and stores it locally, keyed by the book's
 * illustrator value. It then refreshes the fragment and starts a background refetch: audiobooks
 * use the playback store and fetchPlaybacks, and every other product type uses the book store and
 * fetchDocuments. Any other type changes the reading state, asking for confirmation first when the
 * change goes back to "new".
 */
package app.bookdetail;

import app.oblanex.TrailRecordBinding;

import app.sync.AnnotationRepository;

import app.db.BookDataStore;

import app.data.UserDataDao;

import android.content.DialogInterface;

import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooservice.data.ReadingState;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import logging.Logger2;

import app.highlights.DismissClickListener;

public final class DialogChoiceListener implements DialogInterface.OnClickListener {
    public final int type;
    public final BookManagementFragment fragment;

    public DialogChoiceListener(BookManagementFragment bookManagementFragment, int type) {
        this.type = type;
        this.fragment = bookManagementFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.type) {
            case 0:
                BookManagementFragment bookManagementFragment = this.fragment;
                // "audiobook".equals(...) is false for null, so a missing productType takes the
                // ebook path.
                if ("audiobook".equals(bookManagementFragment.book.productType)) {
                    TrailRecordBinding trailRecordBinding = bookManagementFragment.actionHelper;
                    // i is the dialog row index and must fall inside resourceInts, which is the
                    // same length as optionLabels.
                    int rating = bookManagementFragment.resourceInts[i];
                    UserDataDao mediaPlaybacks = ((BookDataStore) trailRecordBinding.accentStates).mediaPlaybacks;
                    MooBookItem mooBookItem = (MooBookItem) trailRecordBinding.footerBinding;
                    // The local write comes first, so updateReadingState shows the new rating
                    // before the refetch; the refetch runs on the io scheduler and delivers on the
                    // main thread.
                    mediaPlaybacks.updateRating(rating, mooBookItem.illustrator);
                    ((BookManagementFragment) trailRecordBinding.recordsBinding).updateReadingState();
                    ((AnnotationRepository) trailRecordBinding.pressedStates).fetchPlaybacks(0, mooBookItem.illustrator).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
                    return;
                } else {
                    TrailRecordBinding trailRecordBinding2 = bookManagementFragment.actionHelper;
                    int rating2 = bookManagementFragment.resourceInts[i];
                    Logger2.log();
                    UserDataDao bookStore = ((BookDataStore) trailRecordBinding2.accentStates).bookStore;
                    MooBookItem mooBookItem2 = (MooBookItem) trailRecordBinding2.footerBinding;
                    // Same order as the audiobook branch, against bookStore and fetchDocuments.
                    bookStore.updateRating(rating2, mooBookItem2.illustrator);
                    ((BookManagementFragment) trailRecordBinding2.recordsBinding).updateReadingState();
                    ((AnnotationRepository) trailRecordBinding2.pressedStates).fetchDocuments(0, mooBookItem2.illustrator).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
                    return;
                }
            default:
                BookManagementFragment bookManagementFragment2 = this.fragment;
                // Applies directly unless the book is not New and the picked value is "new"; e.g.
                // if stateValues[2] is "new" and the book is not New, picking row 2 falls through
                // to the confirmation dialog.
                if (bookManagementFragment2.book.readingState == ReadingState.New || !bookManagementFragment2.stateValues[i].equals("new")) {
                    bookManagementFragment2.setReadingState(i);
                    // The remaining case shows a confirmation with a message chosen by product
                    // type, and ChoiceConfirmListener later applies row i only if the user
                    // continues.
                    return;
                }
                ((LibraryBaseActivity) bookManagementFragment2.getActivity()).showDialogWithButtons(bookManagementFragment2.getString(R.string.change_state), bookManagementFragment2.getString("audiobook".equals(bookManagementFragment2.book.productType) ? R.string.clear_both_info_audiobook : R.string.clear_both_info_ebook), bookManagementFragment2.getString(R.string.continue1), new ChoiceConfirmListener(bookManagementFragment2, i), bookManagementFragment2.getString(R.string.cancel), new DismissClickListener(10), true);
                return;
        }
    }
}
