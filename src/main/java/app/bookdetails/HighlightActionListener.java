/*
 * Handles taps on one highlight row or on the highlight sheet, with behaviour chosen by kind. Kind
 * 0 opens a HighlightSheet and gives it a new listener of kind 3. The share branch handles that
 * sheet's buttons by view id. Kinds 1 and 2 toggle like and collect: when the item's note or
 * location is null the listener posts a new record, otherwise it deletes by that value. Network
 * calls run on the io scheduler, deliver results on the main thread, and add their Disposable to
 * the view model's disposables collection.
 */
package app.bookdetails;

import app.library.TaskResultConsumer;
import app.reader.ui.HighlightSheet;
import app.utils.AppHelper;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import model.HighlightData;

import android.view.View;

import com.bratatro.mooservice.model.v3.BratatroCollect;
import com.bratatro.mooservice.model.v3.BratatroHighlight;
import com.bratatro.mooservice.model.v3.BratatroLike;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public final class HighlightActionListener implements View.OnClickListener {
    public final int kind;
    public final BookDetailsFragment fragment;
    public final HighlightData item;

    public HighlightActionListener(BookDetailsFragment fragment, HighlightData item, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        int i = kind;
        HighlightData highlightItem = this.item;
        BookDetailsFragment fragment = this.fragment;
        switch (i) {
            case 0:
                HighlightSheet highlightSheet = new HighlightSheet(null, false, false);
                // The sheet's listener wraps the same item with kind 3, so its taps reach the
                // default branch below.
                highlightSheet.listener = new HighlightActionListener(fragment, highlightItem, 3);
                highlightSheet.show(fragment.getFragmentManager(), "Dialog");
                return;
            case 1:
                String str = highlightItem.note;
                // A null note means no like exists yet, so a like for this highlightId is posted.
                // Otherwise the note value itself is passed to deleteLike.
                if (str == null) {
                    BratatroLike bratatroLike = new BratatroLike();
                    bratatroLike.setResourceType("highlights");
                    bratatroLike.setHighlight(new BratatroHighlight(highlightItem.highlightId));
                    BookDetailsViewModel bookDetailViewModel = fragment.detailsViewModel;
                    // Success goes to HighlightsConsumer kind 10 and failure to ErrorConsumer kind
                    // 5. The delete path uses UndoActionConsumer kind 1 and ErrorConsumer kind 7.
                    Disposable subscribe = bookDetailViewModel.repository.apiClient.getMooService().getApi().postLike(bratatroLike).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HighlightsConsumer(bookDetailViewModel, 10), new ErrorConsumer(5));
                    bookDetailViewModel.disposables.add(subscribe);
                    return;
                }
                BookDetailsViewModel bookDetailViewModel2 = fragment.detailsViewModel;
                Disposable subscribe2 = bookDetailViewModel2.repository.apiClient.getMooService().getApi().deleteLike(str).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new UndoActionConsumer(bookDetailViewModel2, str, 1), new ErrorConsumer(7));
                bookDetailViewModel2.disposables.add(subscribe2);
                return;
            case 2:
                String collectId = highlightItem.location;
                // The same toggle for collect, keyed on location: posting uses consumer kinds 13
                // and 6, deleting uses UndoActionConsumer kind 2 and ErrorConsumer kind 8.
                if (collectId == null) {
                    BratatroCollect bratatroCollect = new BratatroCollect();
                    bratatroCollect.setResourceType("highlights");
                    bratatroCollect.setHighlight(new BratatroHighlight(highlightItem.highlightId));
                    BookDetailsViewModel bookDetailViewModel3 = fragment.detailsViewModel;
                    Disposable subscribe3 = bookDetailViewModel3.repository.apiClient.getMooService().getApi().postCollect(bratatroCollect).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HighlightsConsumer(bookDetailViewModel3, 13), new ErrorConsumer(6));
                    bookDetailViewModel3.disposables.add(subscribe3);
                    return;
                }
                BookDetailsViewModel bookDetailViewModel4 = fragment.detailsViewModel;
                Disposable subscribe4 = bookDetailViewModel4.repository.apiClient.getMooService().getApi().deleteCollect(collectId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new UndoActionConsumer(bookDetailViewModel4, collectId, 2), new ErrorConsumer(8));
                bookDetailViewModel4.disposables.add(subscribe4);
                return;
            default:
                // Reached for kind 3 and any other kind not listed. The tapped view's id chooses
                // the share target, and unknown ids do nothing.
                switch (view.getId()) {
                    case R.id.IVHighlightShareTwitter /*2131296631*/:
                        // Sharing through this button requires login. A logged-out user gets the
                        // login prompt and no request is made.
                        if (!fragment.isLoggedIn()) {
                            ((LibraryBaseActivity) fragment.getActivity()).promptLogin(fragment.getActivity());
                            return;
                        }
                        fragment.setProgressVisible(true);
                        // The progress indicator is turned on before the share-data request. The
                        // result goes to TaskResultConsumer kind 5 with this highlight, and errors
                        // go to ResultConsumer kind 1.
                        Disposable subscribe5 = fragment.reviewStore.getMooService().getApi().getHighlightShareData().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new TaskResultConsumer(5, fragment, highlightItem), new ResultConsumer(fragment, 1));
                        fragment.detailsViewModel.disposables.add(subscribe5);
                        return;
                    case R.id.IVHightlightShareFB /*2131296632*/:
                        // This button needs no login or network call. It shares the book title and
                        // highlight content directly.
                        AppHelper.shareHighlight((LibraryBaseActivity) fragment.getActivity(), highlightItem.bookTitle, highlightItem.content);
                        return;
                    default:
                        return;
                }
        }
    }
}
