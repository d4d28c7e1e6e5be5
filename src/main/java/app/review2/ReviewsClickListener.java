/*
 * Click listener for MyReviewsActivity. Its action code, fixed at construction, chooses between
 * closing the activity and asking reviewPager for its next page.
 */
package app.review2;

import android.view.View;

import com.bratatro.mooreader.library.achievement.review.MyReviewsActivity;

/**
 * Action 0 closes the screen; any other value loads reviewPager's next page again.
 */
public final class ReviewsClickListener implements View.OnClickListener {
    public ReviewsClickListener(MyReviewsActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View param1View) {
        switch (this.action) {
            default:
                this.activity.reviewPager.loadNextPage();
                break;
            case 0:
                this.activity.finish();
                break;
        }
    }

    /**
     * Fixed per instance, so each button behavior needs its own listener object.
     */
    public final int action;

    public final MyReviewsActivity activity;
}
