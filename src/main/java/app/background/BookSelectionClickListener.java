/*
 * Handles the two buttons of the add-books-to-tag screen, chosen by action. Action 0 leaves the
 * screen, asking for confirmation first when books are selected. Any other value posts the
 * selected books to the fragment's tag. Selection is read from each adapter item's isReturned
 * flag, which DispatchClickListener type 0 toggles on row taps.
 */
package app.background;

import app.book.model.BookItemViewModel;

import android.view.View;

import com.bratatro.mooreader.library.LibraryBaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public final class BookSelectionClickListener implements View.OnClickListener {
    public final int action;
    public final AddTaggedBooksFragment fragment;

    public BookSelectionClickListener(AddTaggedBooksFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Both branches rescan every adapter item rather than keep a running count, so they
        // reflect the flags at the moment of the click.
        switch (this.action) {
            case 0:
                AddTaggedBooksFragment f = this.fragment;
                int count = 0;
                Iterator<BookItemViewModel> i = f.adapter.items.iterator();
                while (i.hasNext()) {
                    if (i.next().isReturned) ++count;
                }
                // With, say, 2 selected books, %d becomes 2. Discarding goes to
                // ActionClickListener action 0 and the keep-editing button to DismissClickListener
                // 0; with none selected the screen is left at once.
                if (count > 0) {
                    LibraryBaseActivity activity = (LibraryBaseActivity) f.getActivity();
                    String t = "捨棄已選取的書籍？";
                    String msg = String.format("您選取的 %d 本書將不會加入標籤。", count);
                    String p = "確定捨棄";
                    ActionClickListener discardListener = new ActionClickListener(f, 0);
                    String n = "繼續編輯";
                    DismissClickListener keepEditingListener = new DismissClickListener(0);
                    activity.showDialogWithButtons(t, msg, p, discardListener, n, keepEditingListener, true);
                }
                else {
                    ((LibraryBaseActivity) f.getActivity()).onBackPressed();
                }
                break;
            default:
                AddTaggedBooksFragment booksFragment = this.fragment;
                MultiTypeAdapter adapter = booksFragment.adapter;
                // Throws NullPointerException here if the fragment has no adapter, before any
                // request starts.
                adapter.getClass();
                ArrayList selectedIds = new ArrayList<>();
                Iterator<BookItemViewModel> itemIterator = adapter.items.iterator();
                while (itemIterator.hasNext()) {
                    BookItemViewModel item = itemIterator.next();
                    if (item.isReturned) selectedIds.add(item.bookId);
                }
                // With no selection nothing happens: no progress indicator and no request.
                if (!selectedIds.isEmpty()) {
                    booksFragment.setProgressVisible(true);
                    // The single tag id is wrapped in a one-element list. The request runs on the
                    // io scheduler and reports on the main thread to ResultConsumer 0 on success
                    // or 1 on error. Its Disposable is kept in the fragment's disposables.
                    booksFragment.disposables.add(booksFragment.presenter
                            .postItemsToTags(Collections.singletonList(booksFragment.tagId), selectedIds)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ResultConsumer(booksFragment, 0), new ResultConsumer(booksFragment, 1)));
                }
        }
    }
}
