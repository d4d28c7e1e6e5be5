/*
 * Feeds LiveData values from the view model into MyReviewDetailActivity's views, with a fixed
 * action code picking which stream an instance handles. The Resource streams branch on status
 * ordinal, and only ordinal 0 carries data to show. The other ordinals show or dismiss the
 * progress dialog, or, for action 1, switch the view state. Comment lists replace reviewAdapter's
 * list and, for some actions, set the count label. Action 3 blurs a bitmap into the background
 * image. Action 0 applies a like/collect result to the review counts and copies them into the
 * result Intent for the caller.
 */
package app.review2;

import android.app.Activity;
import jp.wasabeef.blurry.Blurry;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.library.achievement.review.MyReviewDetailActivity;
import com.bratatro.mooservice.model.v3.BratatroCollect;

import app.binding.LibraryFilterBinding;
import app.review.CommentAdapter;
import resource.Resource;
import logging.Logger2;

import java.util.List;

public final class ReviewDetailObserver implements Observer {
    public ReviewDetailObserver(MyReviewDetailActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onChanged(Object param1Object) {
        int i;
        CommentAdapter commentAdapter;
        Resource resource;
        List list;
        switch (this.action) {
            // A null resource resets to view state 0 and closes the progress dialog. Unlike
            // actions 4 and 5, data is used without a null or empty check.
            default:
                resource = (Resource)param1Object;
                if (resource == null) {
                    this.activity.updateViewVisibility(0);
                    this.activity.getProgressDialog().dismiss();
                    return;
                }
                // Ordinal 2 shows progress and 1 hides it, each returning early. Only ordinal 0
                // breaks out to the data handling below, and any other ordinal is ignored.
                switch (resource.status.ordinal()) {
                    default:
                        return;
                    case 2:
                        this.activity.getProgressDialog().show();
                        return;
                    case 1:
                        this.activity.getProgressDialog().dismiss();
                        return;
                    case 0:
                        break;
                }
                list = (List)resource.data;
                commentAdapter = this.activity.reviewAdapter;
                // The adapter keeps the very list object from the resource, and
                // notifyDataSetChanged redraws every row.
                commentAdapter.comments = list;
                commentAdapter.notifyDataSetChanged();
                // confirmDialog is the dialog opened by action 3 in ReviewDetailClickListener. It
                // is closed once the new list has arrived.
                if (this.activity.confirmDialog != null)
                    this.activity.confirmDialog.dismiss();
                this.activity.getProgressDialog().dismiss();
                break;
            // Null data resets to state 0. An empty list shows state 5 with the count label at
            // "0". A list of three comments sets the label to "3", switches to state 1 and fills
            // the adapter.
            case 5:
                resource = (Resource)param1Object;
                if (resource == null) {
                    this.activity.updateViewVisibility(0);
                    this.activity.getProgressDialog().dismiss();
                    return;
                }
                switch (resource.status.ordinal()) {
                    default:
                        return;
                    case 2:
                        this.activity.getProgressDialog().show();
                        return;
                    case 1:
                        this.activity.getProgressDialog().dismiss();
                        return;
                    case 0:
                        break;
                }
                list = (List)resource.data;
                if (list == null) {
                    this.activity.updateViewVisibility(0);
                    this.activity.getProgressDialog().dismiss();
                    return;
                }
                // This runs before the empty check, so it also runs when zero comments come back.
                this.activity.returnResultToCaller();
                ((TextView)((LibraryFilterBinding)this.activity.binding.extraState).categoryFilter).setText(String.valueOf(list.size()));
                if (list.isEmpty()) {
                    this.activity.updateViewVisibility(5);
                    this.activity.getProgressDialog().dismiss();
                    return;
                }
                this.activity.updateViewVisibility(1);
                commentAdapter = this.activity.reviewAdapter;
                commentAdapter.comments = list;
                commentAdapter.notifyDataSetChanged();
                this.activity.getProgressDialog().dismiss();
                break;
            // Like action 5, but with no empty-list branch: zero comments still switch to state 1
            // with the label at "0". After the list is shown, the scroll view moves to the first
            // comment.
            case 4:
                resource = (Resource)param1Object;
                if (resource == null) {
                    this.activity.updateViewVisibility(0);
                    this.activity.getProgressDialog().dismiss();
                    return;
                }
                switch (resource.status.ordinal()) {
                    default:
                        return;
                    case 2:
                        this.activity.getProgressDialog().show();
                        return;
                    case 1:
                        this.activity.getProgressDialog().dismiss();
                        return;
                    case 0:
                        break;
                }
                list = (List)resource.data;
                if (list == null) {
                    this.activity.updateViewVisibility(0);
                    this.activity.getProgressDialog().dismiss();
                    return;
                }
                this.activity.returnResultToCaller();
                this.activity.updateViewVisibility(1);
                commentAdapter = this.activity.reviewAdapter;
                commentAdapter.comments = list;
                commentAdapter.notifyDataSetChanged();
                ((TextView)((LibraryFilterBinding)this.activity.binding.extraState).categoryFilter).setText(String.valueOf(list.size()));
                if (this.activity.confirmDialog != null)
                    this.activity.confirmDialog.dismiss();
                this.activity.getProgressDialog().dismiss();
                // No child exists until rows are laid out, and an empty list has none, so the
                // scroll is skipped.
                if (((RecyclerView)this.activity.binding.recyclerList).getChildAt(0) == null)
                    break;
                // Target y is the first row's top inside the RecyclerView plus the RecyclerView's
                // y in its parent. For a row at 0 and a list at 640, i is 640; with scrollY at
                // 200, smoothScrollBy moves down by 440. The x delta brings horizontal scroll back
                // to 0.
                i = (int)(((RecyclerView)this.activity.binding.recyclerList).getChildAt(0).getY() + ((RecyclerView)this.activity.binding.recyclerList).getY());
                this.activity.binding.scrollView.smoothScrollBy(0 - this.activity.binding.scrollView.getScrollX(), i - this.activity.binding.scrollView.getScrollY());
                break;
            case 3:
                // A null bitmap does nothing. uiMode masked with 0x30 is the night-mode field, and
                // 16 is UI_MODE_NIGHT_NO. So the light theme gets a grey tint
                // argb(100,128,128,128), while night or undefined gets argb(100,0,0,0).
                Bitmap bitmap = (Bitmap)param1Object;
                if (bitmap != null) {
                    int n = this.activity.getResources().getConfiguration().uiMode & 0x30;
                    if (n == 16) {
                        n = 128;
                    } else {
                        n = 0;
                    }
                    try {
                        View view2 = new View(this.activity);
                        view2.setTag("e");
                        ImageView imageView = (ImageView)this.activity.binding.secondImage;
                        // Radius 30 with sampling 1 blurs at full size, then draws the tinted
                        // result into secondImage.
                        Blurry.with(this.activity).radius(30).sampling(1).color(Color.argb(100, n, n, n)).from(bitmap).into(imageView);
                    } catch (Exception exception) {
                        exception.toString();
                        Logger2.logError();
                    }
                    // This runs even when the blur threw, because the catch only logs.
                    this.activity.reviewDetailViewModel.statusLiveData.setValue(null);
                }
                break;
            case 2:
                // The Integer is passed unchanged to loadComments.
                Integer integer = (Integer)param1Object;
                this.activity.reviewDetailViewModel.loadComments(integer);
                break;
            // This stream drives only the view state and never touches the progress dialog.
            // Ordinal 3 maps to state 4, ordinals 1 and 4 to state 0, ordinal 2 to state 2, and
            // ordinal 0 goes on to the data.
            case 1:
                resource = (Resource)param1Object;
                if (resource == null) {
                    this.activity.updateViewVisibility(0);
                    return;
                }
                switch (resource.status.ordinal()) {
                    case 3:
                        this.activity.updateViewVisibility(4);
                        return;
                    case 4:
                    case 1:
                        this.activity.updateViewVisibility(0);
                        return;
                    case 2:
                        this.activity.updateViewVisibility(2);
                        return;
                    case 0:
                        break;
                    default:
                        return;
                }
                list = (List)resource.data;
                // Null data also hides chartState, which the other branches leave alone.
                if (list == null) {
                    this.activity.updateViewVisibility(0);
                    ((View) this.activity.binding.chartState).setVisibility(View.GONE);
                    return;
                }
                if (list.isEmpty()) {
                    this.activity.updateViewVisibility(5);
                    return;
                }
                // The adapter is filled before switching to state 1, so the list is populated when
                // it becomes visible.
                commentAdapter = this.activity.reviewAdapter;
                commentAdapter.comments = list;
                commentAdapter.notifyDataSetChanged();
                this.activity.updateViewVisibility(1);
                return;
            // Only ordinal 0 changes the like state: a non-null collect sets the icon from its id
            // and adds 1 to collectCount, and null data clears it and subtracts 1. Any non-null
            // resource, in any status, then refreshes both count labels.
            case 0:
                resource = (Resource)param1Object;
                if (resource != null) {
                    if (resource.status.ordinal() == 0) {
                        BratatroCollect bratatroCollect = (BratatroCollect)resource.data;
                        if (bratatroCollect != null) {
                            this.activity.updateLikeIcon(bratatroCollect.id());
                            this.activity.review.addCollectCount(1);
                        } else {
                            this.activity.updateLikeIcon(null);
                            this.activity.review.addCollectCount(-1);
                        }
                    }

                    ((TextView)((LibraryFilterBinding)this.activity.binding.extraState).dropDownToolbar).setText(String.valueOf(this.activity.review.likeCount));
                    ((TextView)((LibraryFilterBinding)this.activity.binding.extraState).iconFirst).setText(String.valueOf(this.activity.review.collectCount));
                    // A reviewPosition of -1 or less skips the result. Otherwise each update puts
                    // the same keys again, so the caller receives the latest counts and likeId.
                    if (this.activity.reviewPosition > -1) {
                        if (this.activity.resultIntent == null)
                            this.activity.resultIntent = new Intent();
                        this.activity.resultIntent.putExtra("review_position", this.activity.reviewPosition);
                        // The counts are cast and stored as int extras.
                        this.activity.resultIntent.putExtra("like_count", (int)this.activity.review.likeCount);
                        this.activity.resultIntent.putExtra("collect_count", (int)this.activity.review.collectCount);
                        this.activity.resultIntent.putExtra("collectId", this.activity.likeId);
                        this.activity.setResult(Activity.RESULT_OK, this.activity.resultIntent);
                    }
                }
                break;
        }
    }

    public final int action;

    public final MyReviewDetailActivity activity;
}
