/*
 * Handles clicks on a single review in the book detail fragment, with the action code picking the
 * branch. Code 0 opens a dialog of further actions, 1 opens the review detail screen, 2 toggles
 * the review's like, and any other value toggles its collect. The like and collect branches post
 * when the review has no id for that kind yet, and remove otherwise. They pick audiobook or ebook
 * models and endpoints from the book's product type. Posts run on the io scheduler, report on the
 * main thread, and add their disposables to the view model's container.
 */
package app.bookdetails;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bratatro.mooreader.library.store.bookdetails.allreviews.reviewdetail.ReviewDetailActivity;
import com.bratatro.mooreader.library.store.bookdetails.vo.ReviewVO;
import com.bratatro.mooservice.model.v3.BratatroAudiobookCollect;
import com.bratatro.mooservice.model.v3.BratatroAudiobookLike;
import com.bratatro.mooservice.model.v3.BratatroAudiobookReview;
import com.bratatro.mooservice.model.v3.BratatroCollect;
import com.bratatro.mooservice.model.v3.BratatroLike;
import com.bratatro.mooservice.model.v3.BratatroReview;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import app.bookdetails.ErrorConsumer;
import app.library.TaskResultConsumer;
import androidx.appcompat.app.AlertDialog;
import app.bookshelf4.ItemActionListener;

public final class ReviewActionListener implements View.OnClickListener {
    public final int action;
    public final BookDetailsFragment fragment;
    public final ReviewVO review;

    public ReviewActionListener(BookDetailsFragment bookDetailsFragment, ReviewVO reviewVO, int action) {
        this.action = action;
        this.fragment = bookDetailsFragment;
        this.review = reviewVO;
    }

    @Override
    public final void onClick(View view) {
        ReviewVO reviewVO = this.review;
        BookDetailsFragment bookDetailsFragment = this.fragment;
        switch (this.action) {
            case 0: {
                // The inflated layout's list shows a string array resource, and ItemActionListener
                // code 1 receives the fragment and this review to act on the chosen row.
                AlertDialog.Builder bottomSheetBuilder = new AlertDialog.Builder(bookDetailsFragment.getContext());
                View bottomSheet = View.inflate(bookDetailsFragment.getContext(), 2131493217, null);
                ListView listView = (ListView) bottomSheet.findViewById(2131297737);
                String[] moreSheetItems = bookDetailsFragment.getContext().getResources().getStringArray(2130903106);
                ArrayAdapter<String> adapter = new ArrayAdapter<>(bookDetailsFragment.getContext(), 2131493216, moreSheetItems);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new ItemActionListener(1, bookDetailsFragment, reviewVO));
                bottomSheetBuilder.setView(bottomSheet);
                bottomSheetBuilder.show();
                return;
            }
            case 1: {
                // Passes the review, product type, book item, title and web page URL, so
                // currentBook must already be loaded. Request code 59220 tags the result that
                // comes back.
                Intent intent = new Intent(bookDetailsFragment.attachedContext, ReviewDetailActivity.class);
                intent.putExtra("REVIEW", reviewVO);
                intent.putExtra("productType", bookDetailsFragment.book.productType);
                intent.putExtra("bookItem", bookDetailsFragment.book);
                intent.putExtra("bookTitle", bookDetailsFragment.presenter.currentBook.title);
                intent.putExtra("reviewUrl", reviewVO.webPageUrl);
                bookDetailsFragment.startActivityForResult(intent, 59220);
                return;
            }
            case 2: {
                // No like yet: post one, otherwise remove the existing like
                String likeId = reviewVO.likeId;
                String reviewId = reviewVO.reviewId;
                if (likeId == null) {
                    if (bookDetailsFragment.book.productType.equals("audiobook")) {
                        // An audiobook like uses the playback_reviews type and the audiobook
                        // review model; success goes to HighlightsConsumer code 1 and errors to
                        // ErrorConsumer 27.
                        BratatroAudiobookLike like = new BratatroAudiobookLike();
                        like.setResourceType("playback_reviews");
                        like.setReview(new BratatroAudiobookReview(reviewId));
                        BookDetailsViewModel viewModel = bookDetailsFragment.detailsViewModel;
                        Disposable disposable = viewModel.repository.apiClient.getMooService().getApi().postAudiobookLike(like)
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new HighlightsConsumer(viewModel, 1), new ErrorConsumer(27));
                        viewModel.disposables.add(disposable);
                    } else {
                        // An ebook like uses the reviews type and the plain review model, with
                        // consumer codes 21 and 13.
                        BratatroLike like = new BratatroLike();
                        like.setResourceType("reviews");
                        like.setReview(new BratatroReview(reviewId));
                        BookDetailsViewModel viewModel = bookDetailsFragment.detailsViewModel;
                        Disposable disposable = viewModel.repository.apiClient.getMooService().getApi().postLike(like)
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new HighlightsConsumer(viewModel, 21), new ErrorConsumer(13));
                        viewModel.disposables.add(disposable);
                    }
                } else {
                    // An existing like is removed through the view model, which picks the endpoint
                    // from its own productType rather than from this book's.
                    bookDetailsFragment.detailsViewModel.removeLike(likeId);
                }
                return;
            }
            default: {
                // No collect yet: post one, otherwise remove the existing collect
                String collectId = reviewVO.collectId;
                String reviewId = reviewVO.reviewId;
                if (collectId == null) {
                    // On audiobooks, success goes to TaskResultConsumer together with the posted
                    // collect object. Ebooks use HighlightsConsumer instead.
                    if (bookDetailsFragment.book.productType.equals("audiobook")) {
                        BratatroAudiobookCollect collect = new BratatroAudiobookCollect();
                        collect.setResourceType("playback_reviews");
                        collect.setAudiobookReview(new BratatroAudiobookReview(reviewId));
                        BookDetailsViewModel viewModel = bookDetailsFragment.detailsViewModel;
                        Disposable disposable = viewModel.repository.apiClient.getMooService().getApi().postAudiobookCollect(collect)
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new TaskResultConsumer(4, viewModel, collect), new ErrorConsumer(3));
                        viewModel.disposables.add(disposable);
                    } else {
                        // An ebook collect uses the reviews type, with HighlightsConsumer code 6
                        // and ErrorConsumer 2.
                        BratatroCollect collect = new BratatroCollect();
                        collect.setResourceType("reviews");
                        collect.setReview(new BratatroReview(reviewId));
                        BookDetailsViewModel viewModel = bookDetailsFragment.detailsViewModel;
                        Disposable disposable = viewModel.repository.apiClient.getMooService().getApi().postCollect(collect)
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new HighlightsConsumer(viewModel, 6), new ErrorConsumer(2));
                        viewModel.disposables.add(disposable);
                    }
                } else {
                    // An existing collect is likewise removed through the view model, using its
                    // productType.
                    bookDetailsFragment.detailsViewModel.removeCollect(collectId);
                }
                return;
            }
        }
    }
}
