/*
 * Glide target that hands a loaded cover bitmap to a LiveData on the screen given at construction.
 * It uses postValue, so delivery works from any thread and observers run on the main thread.
 */
package app.bookshelf4;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import app.melvazo.MelvaZoFragment;
import library.reviews.AllReviewsFragment;

import com.bratatro.mooreader.library.achievement.review.MyReviewDetailActivity;
import com.bratatro.mooreader.library.store.bookdetails.allreviews.reviewdetail.ReviewDetailActivity;

/**
 * target must match type: 0 DashboardFragment, 1 AllReviewsFragment, 2 ReviewDetailActivity, 3
 * MelvaZoFragment, anything else MyReviewDetailActivity. A mismatch throws
 * ClassCastException when the resource arrives.
 */
public final class CoverBitmapTarget extends CustomTarget {
    public final int type;
    public final Object target;

    public CoverBitmapTarget(Object target, int type) {
        super();
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onResourceReady(Object resource, Transition transition) {
        // Each branch casts target to its screen class and posts the bitmap unchanged; only the
        // LiveData differs (coverResult, actionResult or statusLiveData).
        switch (this.type) {
            case 0: {
                Bitmap bitmap = (Bitmap) resource;
                ((DashboardFragment) this.target).viewModel2.coverResult.postValue(bitmap);
                return;
            }
            case 1: {
                Bitmap bitmap = (Bitmap) resource;
                ((AllReviewsFragment) this.target).viewModel.actionResult.postValue(bitmap);
                return;
            }
            case 2: {
                Bitmap bitmap = (Bitmap) resource;
                ((ReviewDetailActivity) this.target).reviewViewModel.statusLiveData.postValue(bitmap);
                return;
            }
            case 3: {
                Bitmap bitmap = (Bitmap) resource;
                ((MelvaZoFragment) this.target).viewModel.coverResult.postValue(bitmap);
                return;
            }
            default: {
                Bitmap bitmap = (Bitmap) resource;
                ((MyReviewDetailActivity) this.target).reviewDetailViewModel.statusLiveData.postValue(bitmap);
                return;
            }
        }
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
        // Returns without action for every type, so a cleared load leaves the last posted bitmap
        // in its LiveData.
        switch (this.type) {
            case 0: return;
            case 1: return;
            case 2: return;
            case 3: return;
            case 4: return;
        }
    }
}
