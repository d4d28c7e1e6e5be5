/*
 * A Snackbar behaviour whose canSwipeDismissView returns false for every mode, so a snackbar using
 * it cannot be swiped away.
 */
package app.bookdetails;

import android.view.View;

import com.google.android.material.snackbar.BaseTransientBottomBar;

/** Snackbar behavior that never allows swipe-to-dismiss. */
public final class NoSwipeBehavior extends BaseTransientBottomBar.Behavior {

  public final int mode;

  public NoSwipeBehavior(int mode) {
    this.mode = mode;
  }

  @Override
  public final boolean canSwipeDismissView(View child) {
    switch (this.mode) {
      default: {
        return false;
      }
      case 0: {
        return false;
      }
      case 1: {
        return false;
      }
      case 2: {
        return false;
      }
    }
  }
}
