/*
 * Runs the follow-up step once a BookActionDialog finishes. onFinished, which overrides Callback2,
 * picks a branch by actionType and casts target and payload to the types that branch expects. It
 * then dismisses the dialog and opens the item through the target activity or the target
 * fragment's activity. The three constructor fields are the only state, so the caller must pair
 * actionType with a matching target and payload. MuseumFragment, for one, passes actionType 0,
 * itself as target and a BookItemViewModel.
 */
package app.borrow;

import android.app.Dialog;

import androidx.fragment.app.Fragment;

import app.book.model.BookItemViewModel;
import app.bookdetails.BookDetailsFragment;
import app.bookshelf5.StoreDetailFragment;
import app.sync.Callback2;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.moobizmuseum.MooBizSearchMuseumActivity;
import com.bratatro.mooreader.library.unlimiteds.bookdetails.UnlimitedBookDetailsFragment;
import com.bratatro.mooreader.library.user.wishlist.WishlistActivity;
import highlights.BookActionDialog;
import ui.booklist.BookListFragment;

public final class DialogActionRunnable implements Callback2 {
    public final BookActionDialog dialog;
    /**
     * Typed as Object because its class depends on actionType; a mismatch only shows up as a
     * ClassCastException inside onFinished.
     */
    public final Object target;
    /**
     * Selects the branch in onFinished: 0 to 7 each have their own case, and any other value falls
     * to the default.
     */
    public final int actionType;
    /**
     * A BookItemViewModel in every branch except actionType 4, which expects a bare MooBookItem.
     */
    public final Object payload;

    public DialogActionRunnable(Object target, BookActionDialog dialog, Object payload, int actionType) {
        this.actionType = actionType;
        this.target = target;
        this.dialog = dialog;
        this.payload = payload;
    }

    @Override
    public final void onFinished() {
        // BookActionDialog is used through its Dialog type, and every branch dismisses it before
        // opening anything.
        Dialog dialog = this.dialog;
        switch (this.actionType) {
            case 0: {
                Fragment fragment = (MuseumFragment) this.target;
                BookItemViewModel model = (BookItemViewModel) this.payload;
                dialog.dismiss();
                String type = model.bookType;
                MooBookItem bookItem = model.bookItem;
                // The type comes from the view model's bookType, and equals is called on the
                // constant, so a null type goes to openBook instead of throwing.
                if ("audiobook".equals(type)) {
                    ((LibraryBaseActivity) fragment.getActivity()).openAudiobook(bookItem);
                } else {
                    ((LibraryBaseActivity) fragment.getActivity()).openBook(bookItem);
                }
                return;
            }
            case 1: {
                // Here the target is itself the LibraryBaseActivity, so no getActivity lookup is
                // needed.
                LibraryBaseActivity activity = (MooBizSearchMuseumActivity) this.target;
                BookItemViewModel model = (BookItemViewModel) this.payload;
                dialog.dismiss();
                String type = model.bookType;
                MooBookItem bookItem = model.bookItem;
                if ("audiobook".equals(type)) {
                    activity.openAudiobook(bookItem);
                } else {
                    activity.openBook(bookItem);
                }
                return;
            }
            case 2: {
                BookDetailsFragment fragment = (BookDetailsFragment) this.target;
                BookItemViewModel model = (BookItemViewModel) this.payload;
                dialog.dismiss();
                // Unlike cases 0 and 1, the fragment's own book type decides the branch, while the
                // item that gets opened still comes from the payload.
                if ("audiobook".equals(fragment.book.type)) {
                    ((LibraryBaseActivity) fragment.getActivity()).openAudiobook(model.bookItem);
                } else {
                    ((LibraryBaseActivity) fragment.getActivity()).openBook(model.bookItem);
                }
                return;
            }
            case 3: {
                Fragment fragment = (BookListFragment) this.target;
                BookItemViewModel model = (BookItemViewModel) this.payload;
                dialog.dismiss();
                // isAudiobook on the view model decides the branch here, in case 6 and in the
                // default.
                boolean audiobook = model.isAudiobook();
                MooBookItem bookItem = model.bookItem;
                if (audiobook) {
                    ((LibraryBaseActivity) fragment.getActivity()).openAudiobook(bookItem);
                } else {
                    ((LibraryBaseActivity) fragment.getActivity()).openBook(bookItem);
                }
                return;
            }
            case 4: {
                LibraryBaseActivity activity = (LibraryBaseActivity) this.target;
                // The payload is a MooBookItem, and its own type field picks the branch.
                MooBookItem item = (MooBookItem) this.payload;
                dialog.dismiss();
                if ("audiobook".equals(item.type)) {
                    activity.openAudiobook(item);
                } else {
                    activity.openBook(item);
                }
                return;
            }
            // The downloaded book is opened, then the shelves already shown reload their books and
            // book counts (refreshAllFragments skips a shelf that was never opened).
            case 5: {
                LibraryActivity activity = (LibraryActivity) this.target;
                BookItemViewModel model = (BookItemViewModel) this.payload;
                dialog.dismiss();
                // openBook gets the whole view model here rather than its bookItem, and the
                // refresh is called only after it returns.
                activity.openBook(model);
                activity.refreshAllFragments();
                return;
            }
            case 6: {
                Fragment fragment = (StoreDetailFragment) this.target;
                BookItemViewModel model = (BookItemViewModel) this.payload;
                dialog.dismiss();
                boolean audiobook = model.isAudiobook();
                MooBookItem bookItem = model.bookItem;
                if (audiobook) {
                    ((LibraryBaseActivity) fragment.getActivity()).openAudiobook(bookItem);
                } else {
                    ((LibraryBaseActivity) fragment.getActivity()).openBook(bookItem);
                }
                return;
            }
            case 7: {
                UnlimitedBookDetailsFragment fragment = (UnlimitedBookDetailsFragment) this.target;
                BookItemViewModel model = (BookItemViewModel) this.payload;
                dialog.dismiss();
                // Like case 2, the fragment's bookItem type decides, but this branch calls
                // openAudiobookPlayer and openReader.
                if ("audiobook".equals(fragment.bookItem.type)) {
                    ((LibraryBaseActivity) fragment.getActivity()).openAudiobookPlayer(model.bookItem);
                } else {
                    ((LibraryBaseActivity) fragment.getActivity()).openReader(model.bookItem);
                }
                return;
            }
            default: {
                // Every actionType outside 0 to 7 lands here, so the target must then be a
                // WishlistActivity.
                LibraryBaseActivity activity = (WishlistActivity) this.target;
                BookItemViewModel model = (BookItemViewModel) this.payload;
                dialog.dismiss();
                boolean audiobook = model.isAudiobook();
                MooBookItem bookItem = model.bookItem;
                if (audiobook) {
                    activity.openAudiobook(bookItem);
                } else {
                    activity.openBook(bookItem);
                }
                return;
            }
        }
    }
}
