package ui.swipe;

import app.remote.ReaderUtils;

import android.view.View;
import android.view.ViewParent;

import androidx.fragment.app.g_2;

import com.google.android.material.behavior.SwipeDismissBehavior;

import bar.BarSwipeListener;
import bar.TransientBar;

import manager.BarManager;

/**
 * Drag callback for {@link SwipeDismissBehavior}.
 */
public final class SwipeDismissCallback extends ReaderUtils {

  public int activePointerId;
  public int initialX;

  public final SwipeDismissBehavior behavior;

  /**
   * -1 means no pointer currently holds the view.
   */
  public SwipeDismissCallback(SwipeDismissBehavior behavior) {
    this.behavior = behavior;
    this.activePointerId = -1;
  }

  @Override
  public void onViewDetached(View child, int activePointerId) {
    // Remembers the capturing pointer and the drag's starting left edge; alpha, clamping and
    // release targets are all measured from initialX.
    this.activePointerId = activePointerId;
    initialX = child.getLeft();

    // Stop the parent from intercepting the touch events
    ViewParent parent = child.getParent();
    if (parent != null) {
      parent.requestDisallowInterceptTouchEvent(true);
    }
  }

  @Override
  public void onViewDragStateChanged(int state) {
    // With no listener on behavior.b there is no bar timeout to pause or restore.
    if (behavior.b!= null) {
      BarSwipeListener listener = behavior.b;
      TransientBar sheet = listener.bar;
      switch (state) {
        // Idle restores the bar's timeout, while dragging and settling pause it, so the bar does
        // not time out under the finger.
        case 0:
          BarManager.getInstance().restoreTimeout(sheet.managerCallback);
          break;
        case 1:
        case 2:
          BarManager.getInstance().pauseTimeout(sheet.managerCallback);
          break;
        default:
          // Intentionally empty
      }
    }
  }

  @Override
  public void onViewPositionChanged(View child, int left, int top) {
    // Alpha fades linearly between two offsets scaled by behavior.e and behavior.f. For example,
    // initialX 0, width 200, factors 0.1 and 0.6 give 20 and 120, so left 70 gives alpha 0.5.
    final float startAlphaSwipeDistance = initialX + child.getWidth() * behavior.e;
    final float endAlphaSwipeDistance = initialX + child.getWidth() * behavior.f;
    final float distance = left;
    if (distance <= startAlphaSwipeDistance) {
      child.setAlpha(1f);
    } else if (distance >= endAlphaSwipeDistance) {
      child.setAlpha(0f);
    } else {
      // We're between the start and end distances
      final float fraction =
          (distance - startAlphaSwipeDistance) / (endAlphaSwipeDistance - startAlphaSwipeDistance);
      // The clamp keeps alpha within 0 to 1 even if the two offsets are out of order.
      child.setAlpha(Math.min(Math.max(0f, 1f - fraction), 1f));
    }
  }

  @Override
  public void onViewReleased(View child, float xvel, float yvel) {
    // Releasing frees the pointer, so canScrollAt accepts any pointer again.
    activePointerId = -1;

    final int childWidth = child.getWidth();
    int targetLeft;
    boolean dismiss = false;

    // A fling is judged by the swipe-direction setting. A fling against the allowed direction
    // snaps back. In RTL layouts start-to-end means a negative xvel.
    if (xvel != 0f) {
      final boolean isRtl = child.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
      if (behavior.d == SwipeDismissBehavior.SWIPE_DIRECTION_ANY) {
        // If the view can be dragged in any direction then we'll dismiss the view based on
        // whether we're moving toward the end or start edge.
        // Use the current xvel to decide the most likely destination
        dismiss = true;
      } else if (behavior.d == SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END) {
        // If the view can be dragged to the end, and we're coming from start then we'll dismiss
        // based on our current x velocity
        dismiss = isRtl ? (xvel < 0f) : (xvel > 0f);
      } else if (behavior.d == SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START) {
        // If the view can be dragged to the start, and we're coming from end then we'll dismiss
        // based on our current x velocity
        dismiss = isRtl ? (xvel > 0f) : (xvel < 0f);
      }
    } else {
      // Without velocity, the view is dismissed once dragged at least half its width either way.
      // For example, width 300 needs 150 px.
      final int distance = child.getLeft() - initialX;
      final int thresholdDistance = Math.round(child.getWidth() * 0.5f);
      dismiss = Math.abs(distance) >= thresholdDistance;
    }

    if (dismiss) {
      // Dismiss should animate the view off screen
      final int left = child.getLeft();
      final int outOfScreenOffset = childWidth;
      // The target is one full width past initialX, on the side the view has already moved toward.
      targetLeft = left < initialX ? initialX - outOfScreenOffset : initialX + outOfScreenOffset;
    } else {
      // Otherwise snap back to the initial left
      targetLeft = initialX;
    }

    // While settling needs more frames, a posted callback keeps it going. The dismissal is
    // dispatched here only when settling finishes at once.
    if (behavior.a.settleCapturedViewAt(targetLeft, child.getTop())) {
      // Keep settling on the next animation frame
      child.postOnAnimation(new g_2(behavior, child, dismiss));
    } else if (dismiss && behavior.b!= null) {
      // If the swipe can be dismissed and the listener is not null, dispatch to it
      TransientBar sheet = behavior.b.bar;
      // The view is hidden before the bar is told it was dismissed.
      child.setVisibility(View.GONE);
      sheet.dispatchDismiss(0);
    }
  }

  @Override
  public boolean canScrollAt(View child, int pointerId) {
    // Only the pointer that began the drag may continue it, or any pointer when none is active,
    // and behavior.s must also accept the child.
    return (activePointerId == -1 || activePointerId == pointerId) && behavior.s(child);
  }

  @Override
  public int clampHorizontalPosition(View child, int position) {
    final boolean isRtl = child.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    final int min, max;

    // The range spans one width on the allowed side of initialX, mirrored for RTL. For example,
    // initialX 0, width 200, start-to-end in LTR allows 0 to 200.
    if (behavior.d == SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END) {
      if (isRtl) {
        min = initialX - child.getWidth();
        max = initialX;
      } else {
        min = initialX;
        max = initialX + child.getWidth();
      }
    } else if (behavior.d == SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START) {
      if (isRtl) {
        min = initialX;
        max = initialX + child.getWidth();
      } else {
        min = initialX - child.getWidth();
        max = initialX;
      }
    } else {
      min = initialX - child.getWidth();
      max = initialX + child.getWidth();
    }

    return Math.min(Math.max(min, position), max);
  }

  @Override
  public int clampVerticalPosition(View child, int top) {
    // The view never moves vertically.
    return child.getTop();
  }

  @Override
  public int getViewDragRange(View child) {
    // The horizontal drag range is the view's width.
    return child.getWidth();
  }
}
