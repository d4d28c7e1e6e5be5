/*
 * Refreshes the groups fragment's list whenever the popup it is attached to is dismissed; id 0 and
 * any other id log and refresh alike.
 */
package app.bookshelf2;

import logging.Logger2;

import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
  public final int id;
  public final BratatroGroupsFragment fragment;

  public PopupDismissListener(final BratatroGroupsFragment fragment, final int id) {
    this.id = id;
    this.fragment = fragment;
  }

  @Override
  public final void onDismiss() {
      int id = this.id;
      if (id != 0) {
          Logger2.log();
          this.fragment.refreshList();
      } else {
          Logger2.log();
          this.fragment.refreshList();
      }
  }
}
