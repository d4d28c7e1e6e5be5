/*
 * Handles clicks tied to one highlight in the book details fragment, with mode choosing the
 * action. Mode 0 opens a HighlightSheet whose listener is another instance of this class in mode
 * 3, so the sheet's menu clicks come back here with the same highlight. Modes 1 and 2 toggle a
 * like or a collect through the review view model's API client. They post when the highlight's id
 * field is null and delete by that id otherwise. Requests run on the io scheduler and deliver to
 * their consumers on the main thread.
 */
package app.bookdetails2;

import app.reader.ui.HighlightSheet;

import app.utils.AppHelper;

import android.view.View;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.unlimiteds.bookdetails.UnlimitedBookDetailsFragment;
import com.bratatro.mooservice.model.v3.BratatroCollect;
import com.bratatro.mooservice.model.v3.BratatroHighlight;
import com.bratatro.mooservice.model.v3.BratatroLike;

import model.HighlightData;

import app.bookdetails.BookDetailsViewModel;
import app.bookdetails.ErrorConsumer;
import app.bookdetails.HighlightsConsumer;
import app.bookdetails.UndoActionConsumer;

import app.library.TaskResultConsumer;

import app.bookshelf2.BookshelfCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public final class HighlightClickListener implements View.OnClickListener {
    public final int mode;
    public final UnlimitedBookDetailsFragment fragment;
    public final HighlightData highlight;

    public HighlightClickListener(UnlimitedBookDetailsFragment unlimitedBookDetailsFragment, HighlightData highlightData, int mode) {
        this.mode = mode;
        this.fragment = unlimitedBookDetailsFragment;
        this.highlight = highlightData;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int currentMode = this.mode;
        HighlightData highlightData = this.highlight;
        UnlimitedBookDetailsFragment unlimitedBookDetailsFragment = this.fragment;
        switch (currentMode) {
            case 0:
                HighlightSheet highlightSheet = new HighlightSheet(null, false, false);
                // Mode 3 has no case of its own, so it lands in default, which branches on the
                // clicked menu item's id.
                highlightSheet.listener = new HighlightClickListener(unlimitedBookDetailsFragment, highlightData, 3);
                highlightSheet.show(unlimitedBookDetailsFragment.getFragmentManager(), "Dialog");
                return;
            case 1:
                String note = highlightData.note;
                // note acts as the existing like's id. When it is null a new like is posted for
                // the highlight's highlightId; when it is non-null it is passed to deleteLike.
                if (note == null) {
                    BratatroLike bratatroLike = new BratatroLike();
                    bratatroLike.setResourceType("highlights");
                    bratatroLike.setHighlight(new BratatroHighlight(highlightData.highlightId));
                    BookDetailsViewModel viewModel = unlimitedBookDetailsFragment.reviewViewModel;
                    Disposable subscribe = viewModel.repository.apiClient.getMooService().getApi().postLike(bratatroLike).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HighlightsConsumer(viewModel, 10), new ErrorConsumer(5));
                    // Each subscription is added to the view model's disposables rather than kept
                    // by this listener.
                    viewModel.disposables.add(subscribe);
                    return;
                }
                BookDetailsViewModel viewModel2 = unlimitedBookDetailsFragment.reviewViewModel;
                Disposable subscribe2 = viewModel2.repository.apiClient.getMooService().getApi().deleteLike(note).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new UndoActionConsumer(viewModel2, note, 1), new ErrorConsumer(7));
                viewModel2.disposables.add(subscribe2);
                return;
            case 2:
                String location = highlightData.location;
                // location plays the same role for collects that note plays for likes.
                if (location == null) {
                    BratatroCollect bratatroCollect = new BratatroCollect();
                    bratatroCollect.setResourceType("highlights");
                    bratatroCollect.setHighlight(new BratatroHighlight(highlightData.highlightId));
                    BookDetailsViewModel viewModel3 = unlimitedBookDetailsFragment.reviewViewModel;
                    Disposable subscribe3 = viewModel3.repository.apiClient.getMooService().getApi().postCollect(bratatroCollect).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HighlightsConsumer(viewModel3, 13), new ErrorConsumer(6));
                    viewModel3.disposables.add(subscribe3);
                    return;
                }
                BookDetailsViewModel viewModel4 = unlimitedBookDetailsFragment.reviewViewModel;
                Disposable subscribe4 = viewModel4.repository.apiClient.getMooService().getApi().deleteCollect(location).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new UndoActionConsumer(viewModel4, location, 2), new ErrorConsumer(8));
                viewModel4.disposables.add(subscribe4);
                return;
            default:
                int id = view.getId();
                // Ids other than the notes and share menu items are ignored.
                if (id != R.id.bottom_menu_notes) {
                    if (id == R.id.bottom_menu_share) {
                        AppHelper.shareHighlight((LibraryBaseActivity) unlimitedBookDetailsFragment.getActivity(), highlightData.bookTitle, highlightData.content);
                        return;
                    }
                    return;
                } else if (!unlimitedBookDetailsFragment.isLoggedIn()) {
                    unlimitedBookDetailsFragment.showToast();
                    return;
                } else {
                    // The progress indicator is shown before the request starts. The success
                    // consumer receives both the fragment and the highlight, and errors go to
                    // BookshelfCallback mode 11.
                    unlimitedBookDetailsFragment.setProgressVisible(true);
                    unlimitedBookDetailsFragment.repository.getMooService().getApi().getHighlightShareData().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new TaskResultConsumer(11, unlimitedBookDetailsFragment, highlightData), new BookshelfCallback(unlimitedBookDetailsFragment, 11));
                    return;
                }
        }
    }
}
