/*
 * Applies a successful undo response to the cached reviews: mode 0 removes a collect and any other
 * mode removes a like. Every review whose collectId or likeId equals the stored id has its count
 * lowered by one and that id cleared. The whole list is then republished on reviewsResult so
 * ReviewObserver redraws it. An unsuccessful response changes nothing.
 */
package library.reviews;

import com.bratatro.mooreader.library.store.bookdetails.vo.ReviewVO;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import resource.Resource;

import retrofit2.Response;

public final class ReviewUpdateConsumer implements Consumer {
    public final int mode;
    public final ReviewListViewModel viewModel;
    /**
     * Holds a collect or like id, not a review's own id, because it is compared against those
     * fields. It must be non-null, since equals is called on it.
     */
    public final String reviewId;

    public ReviewUpdateConsumer(ReviewListViewModel viewModel, String reviewId, int mode) {
        this.mode = mode;
        this.viewModel = viewModel;
        this.reviewId = reviewId;
    }

    @Override
    public final void accept(Object obj) {
        Response response = (Response) obj;
        switch (mode) {
            case 0:
                ReviewListViewModel viewModel2 = this.viewModel;
                ArrayList<ReviewVO> reviews = viewModel2.reviews;
                if (response.isSuccessful()) {
                    for (ReviewVO r : reviews) {
                        if (reviewId.equals(r.collectId)) {
                            r.addCollectCount(-1);
                            r.collectId = null;
                        }
                    }
                    // setValue needs the main thread, so the response must arrive on it. The same
                    // list object is sent, with its items changed in place.
                    viewModel2.reviewsResult.setValue(Resource.success(reviews));
                    return;
                }
                return;
            default:
                ReviewListViewModel viewModel3 = this.viewModel;
                ArrayList<ReviewVO> reviews2 = viewModel3.reviews;
                if (response.isSuccessful()) {
                    for (ReviewVO r : reviews2) {
                        if (reviewId.equals(r.likeId)) {
                            r.addLikeCount(-1);
                            r.likeId = null;
                        }
                    }
                    viewModel3.reviewsResult.setValue(Resource.success(reviews2));
                }
        }
    }
}
