package app.bookdetails2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.book.model.BookDetails;
import app.download.Cancellable;

import com.bratatro.mooservice.model.v3.BratatroUnlimitedCategory;

import com.bratatro.mooreader.library.store.bookdetails.BookDetailsActivity;
import com.bratatro.mooreader.library.unlimiteds.bookdetails.UnlimitedBookDetailsFragment;
import com.bratatro.mooreader.library.unlimiteds.bookdetails.UnlimitedBookDetailsPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

/**
 * The click listener of the unlimited book details page; kind picks the view it serves: 0 and 5
 * the load-failure retry, 2 the add (favour) button, 7 the preview button, 8 the toolbar's back,
 * 9, 11 and 12 the retry rows of highlights, reviews and table of contents, 10 the favour
 * indicator, 13 the auto-favour switch (the list the page came from, as the category screen's own
 * switch posts or deletes it; FavorObserver turns the answer into the favour state), 3 the buy
 * button (the title's store details, as other pages open them) and 4 the share button (the title
 * and its link, as the store's details share a book, BookDetailActionListener 5). Kinds 1 and 6
 * (download, badge) have no body the code implies and do nothing.
 */
public final class FavorClickListener implements View.OnClickListener {
    public final UnlimitedBookDetailsFragment fragment;
    public final int kind;

    public FavorClickListener(UnlimitedBookDetailsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        UnlimitedBookDetailsFragment fragment = this.fragment;
        UnlimitedBookDetailsPresenter presenter = fragment.presenter;
        switch (kind) {
            case 0:
            case 5:
                presenter.initScreen();
                return;
            case 2:
                presenter.toggleFavorite();
                return;
            case 3: {
                Intent intent = new Intent(fragment.getActivity(), BookDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("book-tag", presenter.bookItem);
                intent.putExtras(bundle);
                fragment.startActivity(intent);
                return;
            }
            case 4: {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.putExtra("android.intent.extra.TEXT", "\u300a" + presenter.bookInfo.title + "\u300b\nhttps://bookstore.example/book/"
                        + presenter.bookItem.bookId);
                intent.setType("text/plain");
                fragment.startActivity(Intent.createChooser(intent, null));
                return;
            }
            case 7: {
                // Opens the preview, downloading it first when its file is not there yet; the
                // presenter hears the download's progress and opens the reader when it is done.
                BookDetails book = presenter.bookInfo;
                if (book == null) {
                    return;
                }
                File bookFile = presenter.fileCache.getBookFile(1, book.getPreviewBookPath());
                if (bookFile.exists()) {
                    presenter.openBookReader(book);
                    return;
                }
                File epubFile = presenter.fileCache.getBookFile(1, book.getPreviewEpubPath());
                presenter.loader = new Cancellable(presenter.settings, book, epubFile, bookFile);
                presenter.loader.setListener(presenter);
                presenter.loader.start();
                fragment.binding.coverView.setProgress(0);
                return;
            }
            case 8:
                if (fragment.getParentFragmentManager().getBackStackEntryCount() > 0) {
                    fragment.getParentFragmentManager().popBackStack();
                } else {
                    fragment.requireActivity().finish();
                }
                return;
            case 9:
                fragment.reviewViewModel.loadHighlights();
                return;
            case 10:
                fragment.hideFavorIndicator();
                return;
            case 11:
                fragment.reviewViewModel.loadReviews();
                return;
            case 12:
                fragment.reviewViewModel.loadToc();
                return;
            case 13: {
                UnlimitedBookDetailsViewModel viewModel = fragment.detailsViewModel;
                ArrayList<BratatroUnlimitedCategory> categories = new ArrayList<>();
                categories.add(new BratatroUnlimitedCategory(fragment.playbackId));
                if (fragment.binding.autoBuySwitch.isChecked()) {
                    viewModel.unlimitedRepository.getMooService().getApi().postAutoFavorCategory(categories)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new FavorObserver(viewModel, 1));
                } else {
                    viewModel.unlimitedRepository.getMooService().getApi().deleteAutoFavorCategory(categories)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new FavorObserver(viewModel, 0));
                }
                return;
            }
            default:
                return;
        }
    }
}
