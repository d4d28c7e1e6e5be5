/*
 * Handles clicks on a review row in the book details fragment, with mode picking the action. Mode
 * 0 opens ReviewDetailActivity for the review. Modes 1 and 2 toggle a like or a collect: they post
 * a new one when the review holds no id for it and otherwise hand that id to the review view
 * model's remove method. Any other mode shows a context-menu dialog whose item clicks go to
 * ItemActionListener. Only the post paths subscribe here, on the io scheduler with results on the
 * main thread.
 */
package app.bookdetails2;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.bookdetails.BookDetailsViewModel;
import app.bookdetails.ErrorConsumer;
import app.bookdetails.HighlightsConsumer;

import app.bookshelf4.ItemActionListener;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.store.bookdetails.allreviews.reviewdetail.ReviewDetailActivity;
import com.bratatro.mooreader.library.store.bookdetails.vo.ReviewVO;
import com.bratatro.mooreader.library.unlimiteds.bookdetails.UnlimitedBookDetailsFragment;
import com.bratatro.mooservice.model.v3.BratatroCollect;
import com.bratatro.mooservice.model.v3.BratatroLike;
import com.bratatro.mooservice.model.v3.BratatroReview;

import androidx.appcompat.app.AlertDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public final class ReviewMenuListener implements View.OnClickListener {
    public final int mode;
    public final UnlimitedBookDetailsFragment fragment;
    public final ReviewVO review;

    public ReviewMenuListener(UnlimitedBookDetailsFragment unlimitedBookDetailsFragment, ReviewVO reviewVO, int mode) {
        this.mode = mode;
        this.fragment = unlimitedBookDetailsFragment;
        this.review = reviewVO;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int currentMode = this.mode;
        ReviewVO reviewVO = this.review;
        UnlimitedBookDetailsFragment unlimitedBookDetailsFragment = this.fragment;
        switch (currentMode) {
            case 0:
                unlimitedBookDetailsFragment.getClass();
                // Request code 59220 identifies this launch when a result comes back to the
                // fragment. productType is always "book" on this path.
                Intent intent = new Intent(unlimitedBookDetailsFragment.context, ReviewDetailActivity.class);
                intent.putExtra("productType", "book");
                intent.putExtra("REVIEW", reviewVO);
                intent.putExtra("bookItem", unlimitedBookDetailsFragment.bookItem);
                intent.putExtra("bookTitle", unlimitedBookDetailsFragment.presenter.bookInfo.title);
                intent.putExtra("reviewUrl", reviewVO.webPageUrl);
                unlimitedBookDetailsFragment.startActivityForResult(intent, 59220);
                return;
            case 1:
                String likeId = reviewVO.likeId;
                // A null likeId means no like exists yet, so one is posted for reviewId. A
                // non-null id is handed to removeLike rather than deleted here.
                if (likeId == null) {
                    BratatroLike bratatroLike = new BratatroLike();
                    bratatroLike.setResourceType("reviews");
                    bratatroLike.setReview(new BratatroReview(reviewVO.reviewId));
                    BookDetailsViewModel viewModel = unlimitedBookDetailsFragment.reviewViewModel;
                    Disposable subscribe = viewModel.repository.apiClient.getMooService().getApi().postLike(bratatroLike).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HighlightsConsumer(viewModel, 21), new ErrorConsumer(13));
                    viewModel.disposables.add(subscribe);
                    return;
                }
                unlimitedBookDetailsFragment.reviewViewModel.removeLike(likeId);
                return;
            case 2:
                String collectId = reviewVO.collectId;
                // Same rule for collects, keyed on collectId and handled by removeCollect.
                if (collectId == null) {
                    BratatroCollect bratatroCollect = new BratatroCollect();
                    bratatroCollect.setResourceType("reviews");
                    bratatroCollect.setReview(new BratatroReview(reviewVO.reviewId));
                    BookDetailsViewModel unlimitedBookDetailsViewModel = unlimitedBookDetailsFragment.reviewViewModel;
                    Disposable subscribe2 = unlimitedBookDetailsViewModel.repository.apiClient.getMooService().getApi().postCollect(bratatroCollect).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HighlightsConsumer(unlimitedBookDetailsViewModel, 6), new ErrorConsumer(2));
                    unlimitedBookDetailsViewModel.disposables.add(subscribe2);
                    return;
                }
                unlimitedBookDetailsFragment.reviewViewModel.removeCollect(collectId);
                return;
            default:
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(unlimitedBookDetailsFragment.getContext());
                View inflate = View.inflate(unlimitedBookDetailsFragment.getContext(), R.layout.dialog_list_contextmenu, null);
                ListView listView = (ListView) inflate.findViewById(R.id.dialogList);
                // Menu entries come from the review_menu_entry string array, so list positions
                // follow the array's order. ItemActionListener mode 5 receives clicks together
                // with this fragment and review.
                String[] stringArray = unlimitedBookDetailsFragment.getContext().getResources().getStringArray(R.array.review_menu_entry);
                listView.setAdapter(new ArrayAdapter(unlimitedBookDetailsFragment.getContext(), R.layout.contextmenu_row, stringArray));
                listView.setOnItemClickListener(new ItemActionListener(5, unlimitedBookDetailsFragment, reviewVO));
                dialogBuilder.setView(inflate);
                dialogBuilder.show();
                return;
        }
    }
}
