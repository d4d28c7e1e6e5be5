/*
 * Turns the reviews fragment's LiveData values into UI changes, with mode naming the stream: 0 is
 * the review list result, 1 a load-more offset, 2 a background bitmap, and 3 or any other value a
 * purchase status. Review and purchase results become showState codes and adapter updates, and a
 * posted offset becomes the next loadReviews call.
 */
package library.reviews;

import jp.wasabeef.blurry.Blurry;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Observer;

import com.bratatro.mooservice.model.v3.BratatroBlacklistItem;

import java.util.List;

import logging.Logger2;

import resource.Resource;

public final class ReviewObserver implements Observer {
    public final int mode;
    public final AllReviewsFragment fragment;

    public ReviewObserver(AllReviewsFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        AllReviewsFragment allReviewsFragment = this.fragment;
        switch (mode) {
            case 1:
                // The offset is the loaded count posted by LoadMoreScrollListener, so the next
                // load starts after the rows already shown.
                Integer offset = (Integer) value;
                allReviewsFragment.viewModel.loadReviews(offset);
                return;
            case 2:
                Bitmap bitmap = (Bitmap) value;
                if (bitmap != null) {
                    try {
                        Context context = allReviewsFragment.context;
                        ImageView imageView = (ImageView) allReviewsFragment.binding.backgroundImage;
                        // Any exception from blurring is logged and swallowed, so a failed blur
                        // leaves the background unchanged and the code below still runs.
                        Blurry.with(context).radius(30).sampling(1).color(Color.argb(100, 255, 255, 255)).from(bitmap).into(imageView);
                    } catch (Exception e) {
                        e.toString();
                        Logger2.log();
                    }
                    // Posting null afterwards replaces the held bitmap. This observer ignores
                    // null, so a re-delivered value does not blur again.
                    allReviewsFragment.viewModel.actionResult.postValue(null);
                    return;
                }
                return;
            default:
                Resource purchase = (Resource) value;
                if (purchase != null) {
                    // Ordinal 0 shows the list, adds the result's data as a rule to the
                    // BlacklistStore and redraws the rows. Ordinal 2 shows content with the
                    // progress view (state 3), and every other ordinal just shows the content.
                    switch (purchase.status.ordinal()) {
                        case 0:
                            allReviewsFragment.showState(1);
                            allReviewsFragment.reviewRepository.addRule((BratatroBlacklistItem) purchase.data);
                            allReviewsFragment.adapter.notifyDataSetChanged();
                            return;
                        case 1:
                        default:
                            allReviewsFragment.showState(1);
                            return;
                        case 2:
                            allReviewsFragment.showState(3);
                            return;
                    }
                }
                return;
            case 0:
                Resource resReviews = (Resource) value;
                // A null result is shown as empty.
                if (resReviews == null) {
                    allReviewsFragment.showState(0);
                } else {
                    Object data = resReviews.data;
                    // Ordinal 0 shows the list or the empty view, 1 the empty view, 2 the progress
                    // view, 3 the load-more footer (state 4) and 4 the empty view. Higher ordinals
                    // leave the panels as they are.
                    int ordinal = resReviews.status.ordinal();
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            if (ordinal != 2) {
                                if (ordinal != 3) {
                                    if (ordinal == 4) {
                                        allReviewsFragment.showState(0);
                                    }
                                } else {
                                    allReviewsFragment.showState(4);
                                }
                            } else {
                                allReviewsFragment.showState(2);
                            }
                        } else {
                            allReviewsFragment.showState(0);
                        }
                    } else {
                        List reviews = (List) data;
                        // A success with a non-empty list replaces the adapter's list outright, so
                        // the data has to hold every row to display. An empty or null list shows
                        // the empty view and returns before errorState is set.
                        if (reviews != null && !reviews.isEmpty()) {
                            ReviewAdapter adapter = allReviewsFragment.adapter;
                            adapter.reviews = reviews;
                            adapter.notifyDataSetChanged();
                            allReviewsFragment.showState(1);
                        } else {
                            allReviewsFragment.showState(0);
                            return;
                        }
                    }
                    // Reached for every non-null result except an empty success. setValue is used,
                    // which LiveData allows only on the main thread.
                    allReviewsFragment.bookViewModel.errorState.setValue(Boolean.TRUE);
                }
        }
    }
}
