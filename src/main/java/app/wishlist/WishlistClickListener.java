/*
 * Reacts to a click according to an action code fixed at construction. The popup branch inflates
 * one layout and looks up five views inside it in a fixed order. It stops at the first missing
 * view and throws a NullPointerException that names that view's resource. When all five are found,
 * they are wrapped in an IconThreeSorterBinding stored on the popup, and the three sorter options
 * share one listener. The option matching the stored "wishlist_sorter" preference is then marked
 * active before the popup is shown.
 */
package app.wishlist;

import app.library.popup.SortingPopupWindow;

import app.holder.MultiTypeHolder;

import app.bookshelf3.DismissHandler;

import app.bookshelf4.ActionClickListener;

import app.support.ReaderUtils;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.library.user.wishlist.WishlistActivity;
import com.bratatro.mooreader.ui.views.SorterOptionView;

import app.bookshelf5.BookshelfViewModel;

import app.binding.IconThreeSorterBinding;

public final class WishlistClickListener implements View.OnClickListener {
  public final WishlistActivity activity;
  /**
   * Chooses the branch of onClick and cannot change after construction, so each view that needs a
   * different behaviour gets its own listener instance.
   */
  public final int action;

  public WishlistClickListener(WishlistActivity activity, int action) {
    this.action = action;
    this.activity = activity;
  }

  // 0: reset and reload the wishlist, 1: close the screen, otherwise: show the sorting popup.
  @Override public final void onClick(View view) {
    switch (action) {
      case 0:
        BookshelfViewModel viewModel = activity.wishlistViewModel;
        // Both item lists and the page counter are reset before loadWishlist, so the reload starts
        // from an empty state instead of adding to items from the previous load.
        viewModel.pendingItems.clear();
        viewModel.pageItems.clear();
        viewModel.pageLoaded = 0;
        viewModel.loadWishlist();
        return;
      case 1:
        // Result code 0 is Activity.RESULT_CANCELED, reported to the caller before the screen
        // closes.
        activity.setResult(0);
        activity.finish();
        return;
      default:
        SortingPopupWindow popupWindow = new SortingPopupWindow(activity, 1);
        popupWindow.checked = false;
        View root = LayoutInflater.from(activity)
            .inflate(2131493267, null, false);
        // missingId always holds the id of the lookup in progress; each nested step reassigns it
        // just before searching, so when a lookup returns null the code after the nested ifs
        // reports exactly that view.
        int missingId = 2131296503;
        BasicIconImage iconImage =
            (BasicIconImage) ReaderUtils.findViewByIdRecursive(root, missingId);
        if (iconImage != null) {
          missingId = 2131297480;
          SorterOptionView firstOption =
              (SorterOptionView) ReaderUtils.findViewByIdRecursive(root, missingId);
          if (firstOption != null) {
            missingId = 2131297497;
            SorterOptionView secondOption =
                (SorterOptionView) ReaderUtils.findViewByIdRecursive(root, missingId);
            if (secondOption != null) {
              missingId = 2131297498;
              SorterOptionView thirdOption =
                  (SorterOptionView) ReaderUtils.findViewByIdRecursive(root, missingId);
              if (thirdOption != null) {
                missingId = 2131298306;
                TextView titleView =
                    (TextView) ReaderUtils.findViewByIdRecursive(root, missingId);
                if (titleView != null) {
                  // The inflated root itself must be a RelativeLayout; otherwise this cast throws
                  // ClassCastException.
                  RelativeLayout layout = (RelativeLayout) root;
                  popupWindow.tagHolder =
                      new IconThreeSorterBinding(layout, iconImage, firstOption, secondOption, thirdOption);
                  popupWindow.setContentView(layout);
                  // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the popup's width and height
                  // fill the window.
                  popupWindow.setWidth(-1);
                  popupWindow.setHeight(-1);
                  popupWindow.setFocusable(true);
                  popupWindow.setTouchable(true);
                  popupWindow.setOutsideTouchable(true);
                  // PopupWindow needs a non-null background drawable, even one wrapping a null
                  // bitmap, to process outside touches and dismiss itself; it works together with
                  // setOutsideTouchable above.
                  popupWindow.setBackgroundDrawable(
                      new BitmapDrawable(activity.getResources(), (Bitmap) null));
                  // One listener instance serves all three sorter options.
                  MultiTypeHolder listener =
                      new MultiTypeHolder(popupWindow, 10);
                  ((IconThreeSorterBinding) popupWindow.tagHolder).firstSorterOption
                      .setExternalListener(listener);
                  ((IconThreeSorterBinding) popupWindow.tagHolder).secondSorterOption
                      .setExternalListener(listener);
                  ((IconThreeSorterBinding) popupWindow.tagHolder).thirdSorterOption
                      .setExternalListener(listener);
                  popupWindow.setOnDismissListener(
                      new DismissHandler(popupWindow, 15));
                  ((IconThreeSorterBinding) popupWindow.tagHolder).iconImage
                      .setOnClickListener(
                          new ActionClickListener(popupWindow, 9));
                  popupWindow.listener = activity;
                  // Defaults to 0 when the key has never been stored, which activates the first
                  // option below.
                  int sort =
                      ((SharedPreferences) activity.preferenceStore.value)
                          .getInt("wishlist_sorter", 0);
                  // Mark the option matching the stored sort order as active.
                  switch (sort) {
                    // Code 0 activates the first option without touching its order flag. Codes 1
                    // and 2 both activate the second option and differ only in setReverseOrder,
                    // and codes 3 and 4 do the same for the third. Any other stored value leaves
                    // every option inactive.
                    case 0:
                      ((IconThreeSorterBinding) popupWindow.tagHolder).firstSorterOption
                          .setActivated(true);
                      ((IconThreeSorterBinding) popupWindow.tagHolder).firstSorterOption
                          .updateViews();
                      break;
                    case 1:
                      ((IconThreeSorterBinding) popupWindow.tagHolder).secondSorterOption
                          .setActivated(true);
                      ((IconThreeSorterBinding) popupWindow.tagHolder).secondSorterOption
                          .setReverseOrder(false);
                      ((IconThreeSorterBinding) popupWindow.tagHolder).secondSorterOption
                          .updateViews();
                      break;
                    case 2:
                      ((IconThreeSorterBinding) popupWindow.tagHolder).secondSorterOption
                          .setActivated(true);
                      ((IconThreeSorterBinding) popupWindow.tagHolder).secondSorterOption
                          .setReverseOrder(true);
                      ((IconThreeSorterBinding) popupWindow.tagHolder).secondSorterOption
                          .updateViews();
                      break;
                    case 3:
                      ((IconThreeSorterBinding) popupWindow.tagHolder).thirdSorterOption
                          .setActivated(true);
                      ((IconThreeSorterBinding) popupWindow.tagHolder).thirdSorterOption
                          .setReverseOrder(false);
                      ((IconThreeSorterBinding) popupWindow.tagHolder).thirdSorterOption
                          .updateViews();
                      break;
                    case 4:
                      ((IconThreeSorterBinding) popupWindow.tagHolder).thirdSorterOption
                          .setActivated(true);
                      ((IconThreeSorterBinding) popupWindow.tagHolder).thirdSorterOption
                          .setReverseOrder(true);
                      ((IconThreeSorterBinding) popupWindow.tagHolder).thirdSorterOption
                          .updateViews();
                  }

                  popupWindow.setAnimationStyle(2131886858);
                  // Gravity 0 with offsets 0, 0 places the popup at the window origin. The sort
                  // button only supplies the window token, and the MATCH_PARENT size makes the
                  // popup cover the whole window.
                  popupWindow.showAtLocation((TextView) activity.binding.sortButton, 0, 0, 0);
                  return;
                }
              }
            }
          }
        }

        // Reached only when a lookup returned null; getResourceName turns the numeric id into its
        // resource name for the message.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
  }
}
