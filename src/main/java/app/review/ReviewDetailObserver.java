/*
 * Single Observer class standing in for many LiveData observers of the review detail screen; the
 * mode passed in picks which handler onChanged runs. Most modes receive a Resource, branch on the
 * ordinal of its status and read data only at ordinal 0. They turn the result into activity calls:
 * updateStateViews codes, the progress dialog, the like and collect icons and counts, blacklist
 * rules, the comment adapter's list and result-setting helpers. Mode 6 takes an Integer and mode 7
 * takes a Bitmap. All handlers share the activity's adapter, binding, introDialog and review, so
 * every comment-loading mode replaces the same list the adapter shows.
 */
package app.review;

import jp.wasabeef.blurry.Blurry;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.library.store.bookdetails.allreviews.reviewdetail.ReviewDetailActivity;
import com.bratatro.mooservice.model.v3.BratatroBlacklistItem;
import com.bratatro.mooservice.model.v3.BratatroCollect;
import com.bratatro.mooservice.model.v3.BratatroLike;

import resource.Resource;

import app.binding.BookListBinding;

import logging.Logger2;

import java.util.List;

public final class ReviewDetailObserver implements Observer {
    public final ReviewDetailActivity activity;
    public final int mode;

    public ReviewDetailObserver(ReviewDetailActivity reviewDetailActivity, int mode) {
        this.mode = mode;
        this.activity = reviewDetailActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        ReviewDetailActivity reviewDetailActivity = this.activity;
        switch (this.mode) {
            case 0: {
                Resource resource = (Resource) obj;
                int requestCode = ReviewDetailActivity.DEFAULT_STATE;
                // A null Resource is ignored. At ordinal 0, non-null data counts as a new like:
                // its id goes to the icon and the count rises by 1. Null data counts as a removal:
                // the icon is cleared and the count drops by 1. Example: two ordinal 0 updates,
                // one with data and one without, leave the count where it started.
                if (resource != null) {
                    if (resource.status.ordinal() == 0) {
                        BratatroLike bratatroLike = (BratatroLike) resource.data;
                        if (bratatroLike != null) {
                            reviewDetailActivity.updateLikeIcon(bratatroLike.id());
                            reviewDetailActivity.review.addLikeCount(1);
                        } else {
                            reviewDetailActivity.updateLikeIcon(null);
                            reviewDetailActivity.review.addLikeCount(-1);
                        }
                    }
                    // Called for every non-null Resource whatever its ordinal, even when the icon
                    // and count were left alone.
                    reviewDetailActivity.finishWithCountsResult();
                }
                break;
            }
            case 1: {
                Resource resource = (Resource) obj;
                int requestCode = ReviewDetailActivity.DEFAULT_STATE;
                // Ordinal 2 maps to state 3, and ordinal 0 and every other ordinal map to state 1.
                // Only ordinal 0 reads data: it casts the data to a blacklist item, adds it to the
                // store, sets the review result and finishes the screen.
                if (resource != null) {
                    int ordinal = resource.status.ordinal();
                    if (ordinal != 0) {
                        if (ordinal != 2) {
                            reviewDetailActivity.updateStateViews(1);
                        } else {
                            reviewDetailActivity.updateStateViews(3);
                        }
                    } else {
                        reviewDetailActivity.updateStateViews(1);
                        reviewDetailActivity.blacklistStore.addRule((BratatroBlacklistItem) resource.data);
                        reviewDetailActivity.finishWithReviewResult();
                        reviewDetailActivity.finish();
                    }
                }
                break;
            }
            case 2: {
                Resource resource = (Resource) obj;
                int requestCode = ReviewDetailActivity.DEFAULT_STATE;
                // Same status mapping as mode 1, but the screen stays open after the rule is
                // added.
                if (resource != null) {
                    int ordinal = resource.status.ordinal();
                    if (ordinal != 0) {
                        if (ordinal != 2) {
                            reviewDetailActivity.updateStateViews(1);
                        } else {
                            reviewDetailActivity.updateStateViews(3);
                        }
                    } else {
                        reviewDetailActivity.updateStateViews(1);
                        reviewDetailActivity.blacklistStore.addRule((BratatroBlacklistItem) resource.data);
                    }
                }
                break;
            }
            case 3: {
                Resource resource = (Resource) obj;
                int requestCode = ReviewDetailActivity.DEFAULT_STATE;
                // Same mapping again. At ordinal 0 the data's toString is used as the rule key to
                // remove, so data must not be null there.
                if (resource != null) {
                    int ordinal = resource.status.ordinal();
                    if (ordinal != 0) {
                        if (ordinal != 2) {
                            reviewDetailActivity.updateStateViews(1);
                        } else {
                            reviewDetailActivity.updateStateViews(3);
                        }
                    } else {
                        reviewDetailActivity.updateStateViews(1);
                        reviewDetailActivity.blacklistStore.removeRule(resource.data.toString());
                    }
                }
                break;
            }
            case 4: {
                Resource resource = (Resource) obj;
                int requestCode = ReviewDetailActivity.DEFAULT_STATE;
                // Collect counterpart of mode 0. Non-null data sets the collect icon from its id
                // and adds 1, null data clears the icon and subtracts 1, and
                // finishWithCountsResult follows for any non-null Resource.
                if (resource != null) {
                    if (resource.status.ordinal() == 0) {
                        BratatroCollect bratatroCollect = (BratatroCollect) resource.data;
                        if (bratatroCollect != null) {
                            reviewDetailActivity.updateCollectIcon(bratatroCollect.id());
                            reviewDetailActivity.review.addCollectCount(1);
                        } else {
                            reviewDetailActivity.updateCollectIcon(null);
                            reviewDetailActivity.review.addCollectCount(-1);
                        }
                    }
                    reviewDetailActivity.finishWithCountsResult();
                }
                break;
            }
            case 5: {
                Resource resource = (Resource) obj;
                int requestCode = ReviewDetailActivity.DEFAULT_STATE;
                // Comment list load. A null Resource gives state 0. Ordinal 1 maps to state 0,
                // ordinal 2 to state 2, ordinal 3 to state 4 and ordinal 4 to state 0; any ordinal
                // above 4 changes nothing.
                if (resource == null) {
                    reviewDetailActivity.updateStateViews(0);
                } else {
                    int ordinal = resource.status.ordinal();
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            if (ordinal != 2) {
                                if (ordinal != 3) {
                                    if (ordinal == 4) {
                                        reviewDetailActivity.updateStateViews(0);
                                    }
                                } else {
                                    reviewDetailActivity.updateStateViews(4);
                                }
                            } else {
                                reviewDetailActivity.updateStateViews(2);
                            }
                        } else {
                            reviewDetailActivity.updateStateViews(0);
                        }
                    } else {
                        // Ordinal 0 has three outcomes. Null data gives state 0 with the empty
                        // view hidden. An empty list gives state 5 and leaves the adapter's old
                        // list in place. A non-empty list replaces the adapter's list before state
                        // 1 is set.
                        List list = (List) resource.data;
                        if (list == null) {
                            reviewDetailActivity.updateStateViews(0);
                            reviewDetailActivity.binding.emptyView.root.setVisibility(View.GONE);
                        } else if (list.isEmpty()) {
                            reviewDetailActivity.updateStateViews(5);
                        } else {
                            CommentAdapter adapter = reviewDetailActivity.adapter;
                            adapter.comments = list;
                            adapter.notifyDataSetChanged();
                            reviewDetailActivity.updateStateViews(1);
                        }
                    }
                }
                break;
            }
            case 6:
                // The value is unboxed for loadComments, so it must not be null.
                reviewDetailActivity.reviewViewModel.loadComments((Integer) obj);
                break;
            case 7: {
                Bitmap bitmap = (Bitmap) obj;
                int requestCode = ReviewDetailActivity.DEFAULT_STATE;
                // A null Bitmap does nothing.
                if (bitmap != null) {
                    // Blurred cover background: grey tint outside night mode, black tint in night mode
                    int shade = 0;
                    // The night bits are uiMode & 48. When they equal 16 the tint becomes
                    // argb(100,128,128,128); otherwise it is argb(100,0,0,0). Either way the alpha
                    // is 100 of 255.
                    if ((reviewDetailActivity.getResources().getConfiguration().uiMode & 48) == 16) {
                        shade = 128;
                    }
                    try {
                        ImageView imageView = (ImageView) reviewDetailActivity.binding.secondImage;
                        // Radius 30 with sampling 1 blurs at full size, without downscaling first.
                        // Failures are logged and swallowed, so the status post below still runs.
                        Blurry.with(reviewDetailActivity).radius(30).sampling(1).color(Color.argb(100, shade, shade, shade)).from(bitmap).into(imageView);
                    } catch (Exception e) {
                        e.toString();
                        Logger2.logError();
                    }
                    // Runs after the try block, whether or not blurring threw; postValue delivers
                    // the null on the main thread.
                    reviewDetailActivity.reviewViewModel.statusLiveData.postValue(null);
                }
                break;
            }
            case 8: {
                Resource resource = (Resource) obj;
                int requestCode = ReviewDetailActivity.DEFAULT_STATE;
                // A null Resource gives state 0 and closes the progress dialog. Ordinal 2 shows
                // the progress dialog, ordinal 1 dismisses it, and ordinals above 2 do nothing.
                if (resource == null) {
                    reviewDetailActivity.updateStateViews(0);
                    reviewDetailActivity.getProgressDialog().dismiss();
                } else {
                    int ordinal = resource.status.ordinal();
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            if (ordinal == 2) {
                                reviewDetailActivity.getProgressDialog().show();
                            }
                        } else {
                            reviewDetailActivity.getProgressDialog().dismiss();
                        }
                    } else {
                        // Unlike mode 9, an empty list is not singled out here: it still gives
                        // state 1 and a title of 0.
                        List list = (List) resource.data;
                        if (list == null) {
                            reviewDetailActivity.updateStateViews(0);
                            reviewDetailActivity.getProgressDialog().dismiss();
                        } else {
                            reviewDetailActivity.finishWithReviewResult();
                            reviewDetailActivity.updateStateViews(1);
                            CommentAdapter adapter = reviewDetailActivity.adapter;
                            adapter.comments = list;
                            adapter.notifyDataSetChanged();
                            // The title shows the comment count; for example, 12 comments give the
                            // text 12.
                            reviewDetailActivity.binding.titleText.setText(String.valueOf(list.size()));
                            Dialog dialog = reviewDetailActivity.introDialog;
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            reviewDetailActivity.getProgressDialog().dismiss();
                            // Scroll to the first comment
                            if (reviewDetailActivity.binding.recyclerView.getChildAt(0) != null) {
                                // Only reached when the RecyclerView already has a first child.
                                float y = reviewDetailActivity.binding.recyclerView.getY();
                                // offset adds the RecyclerView's y in its parent to its first
                                // child's y inside it. smoothScrollBy takes deltas, so the current
                                // scroll is subtracted. Example: RecyclerView at 600, first child
                                // at 0 and scrollY 200 give dy 400, so the scroll ends at 600; dx
                                // likewise brings horizontal scroll back to 0.
                                float offset = reviewDetailActivity.binding.recyclerView.getChildAt(0).getY() + y;
                                NestedScrollView scrollView = reviewDetailActivity.binding.scrollView;
                                scrollView.smoothScrollBy(0 - scrollView.getScrollX(), (int) offset - scrollView.getScrollY());
                            }
                        }
                    }
                }
                break;
            }
            case 9: {
                Resource resource = (Resource) obj;
                int requestCode = ReviewDetailActivity.DEFAULT_STATE;
                // Same handling as mode 8 for a null Resource and for non-zero ordinals.
                if (resource == null) {
                    reviewDetailActivity.updateStateViews(0);
                    reviewDetailActivity.getProgressDialog().dismiss();
                } else {
                    int ordinal = resource.status.ordinal();
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            if (ordinal == 2) {
                                reviewDetailActivity.getProgressDialog().show();
                            }
                        } else {
                            reviewDetailActivity.getProgressDialog().dismiss();
                        }
                    } else {
                        List list = (List) resource.data;
                        if (list == null) {
                            reviewDetailActivity.updateStateViews(0);
                            reviewDetailActivity.getProgressDialog().dismiss();
                        } else {
                            reviewDetailActivity.finishWithReviewResult();
                            // The title is set before the empty check, so an empty result shows 0
                            // with state 5. A non-empty result fills the adapter and gives state
                            // 1. Both paths close the progress and intro dialogs.
                            reviewDetailActivity.binding.titleText.setText(String.valueOf(list.size()));
                            if (list.isEmpty()) {
                                reviewDetailActivity.updateStateViews(5);
                                reviewDetailActivity.getProgressDialog().dismiss();
                                Dialog dialog = reviewDetailActivity.introDialog;
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            } else {
                                reviewDetailActivity.updateStateViews(1);
                                CommentAdapter adapter = reviewDetailActivity.adapter;
                                adapter.comments = list;
                                adapter.notifyDataSetChanged();
                                reviewDetailActivity.getProgressDialog().dismiss();
                                Dialog dialog = reviewDetailActivity.introDialog;
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        }
                    }
                }
                break;
            }
            default: {
                Resource resource = (Resource) obj;
                int requestCode = ReviewDetailActivity.DEFAULT_STATE;
                // Every mode not listed above lands here, sharing mode 8's handling of a null
                // Resource and of non-zero ordinals.
                if (resource == null) {
                    reviewDetailActivity.updateStateViews(0);
                    reviewDetailActivity.getProgressDialog().dismiss();
                } else {
                    int ordinal = resource.status.ordinal();
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            if (ordinal == 2) {
                                reviewDetailActivity.getProgressDialog().show();
                            }
                        } else {
                            reviewDetailActivity.getProgressDialog().dismiss();
                        }
                    } else {
                        // At ordinal 0 the data becomes the adapter's list with no null or empty
                        // check and no updateStateViews call; only the dialogs are closed.
                        List list = (List) resource.data;
                        CommentAdapter adapter = reviewDetailActivity.adapter;
                        adapter.comments = list;
                        adapter.notifyDataSetChanged();
                        Dialog dialog = reviewDetailActivity.introDialog;
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        reviewDetailActivity.getProgressDialog().dismiss();
                    }
                }
                break;
            }
        }
    }
}
