/*
 * Click listener for the category screen, with the mode chosen at construction. Mode 0 inflates
 * the unlimited_menu_popup layout into a CategoryMenuPopupWindow, sets its switch from
 * activity.isFavor, connects the switch to the activity and the menu item to an
 * ActionClickListener, then shows the popup under the avatar image. Any other mode finishes the
 * activity.
 */
package app.unlimited;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import app.support.ReaderUtils;
import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.unlimiteds.UnlimitedsStoreCategoryActivity;
import com.bratatro.mooreader.ui.popup.CategoryMenuPopupWindow;
import com.bratatro.mooreader.ui.views.setting.SystemMenuItem;

import app.binding.ContentBinding;
import app.bookshelf3.DismissHandler;
import app.bookshelf4.ActionClickListener;
import app.db.BookDataStore;
import app.di.AppComponent;
import app.reader.NetworkMonitor;

public final class ConfirmDialogFragment implements View.OnClickListener {
  public final int mode;
  public final UnlimitedsStoreCategoryActivity activity;

  public ConfirmDialogFragment(UnlimitedsStoreCategoryActivity activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    int mode = this.mode;
    UnlimitedsStoreCategoryActivity activity = this.activity;

    switch (mode) {
      case 0: {
        // The favorite flag is read once per click, so the switch shows the value the activity
        // held at that moment.
        final boolean isFavor = activity.isFavor;

        Context context = activity;
        CategoryMenuPopupWindow popup = new CategoryMenuPopupWindow(activity);

        AppComponent appComponent = activity.getAppComponent();

        BookDataStore store = (BookDataStore) appComponent.dbProvider.get();
        NetworkMonitor networkManager = (NetworkMonitor) appComponent.networkMonitorProvider.get();

        Object obj = LayoutInflater.from(context).inflate(R.layout.unlimited_menu_popup, null, false);
        View rootView = (View) obj;

        // Each required view is found by a recursive search; if one is missing, the click throws a
        // NullPointerException naming the missing resource instead of showing a broken menu.
        SystemMenuItem main_menu_subscription = (SystemMenuItem) ReaderUtils.findViewByIdRecursive(rootView, R.id.main_menu_subscription);
        if (main_menu_subscription == null) {
          throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.main_menu_subscription));
        }
        SystemMenuItem main_menu_union_bind = (SystemMenuItem) ReaderUtils.findViewByIdRecursive(rootView, R.id.main_menu_union_bind);
        if (main_menu_union_bind == null) {
          throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.main_menu_union_bind));
        }
        // The layout's root must be a LinearLayout, or this cast throws.
        LinearLayout rootView_1 = (LinearLayout) rootView;
        LinearLayout popup_layout = rootView_1;

        Switch switch_my_downloads = (Switch) ReaderUtils.findViewByIdRecursive(rootView, R.id.switch_my_downloads);
        if (switch_my_downloads == null) {
          throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.switch_my_downloads));
        }
        ContentBinding binding = new ContentBinding(rootView_1, main_menu_subscription, switch_my_downloads, 5);
        popup.binding = binding;

        //Set menu view
        popup.setContentView(popup_layout);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full-width popup, height sized to its
        // content.
        popup.setWidth(-1);
        popup.setHeight(-2);
        popup.setAnimationStyle(android.R.style.Animation);
        popup.setFocusable(true);
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        // A BitmapDrawable with a null bitmap draws nothing, giving the popup a transparent but
        // non-null background to go with the outside-touch setting.
        Drawable transparentDrawable = new BitmapDrawable(activity.getResources(), (Bitmap) null);
        popup.setBackgroundDrawable(transparentDrawable);

        popup.activity = activity;
        // The switch is checked before the activity becomes its change listener, so restoring the
        // saved state does not call the activity's handler; when isFavor is false the switch keeps
        // the layout's default.
        if (isFavor) {
          ((Switch) binding.toggle).setChecked(true);
        }

        ((Switch) binding.toggle).setOnCheckedChangeListener(activity);
        popup.setOnDismissListener(new DismissHandler(popup, 5));
        ((SystemMenuItem) binding.item).setOnClickListener(new ActionClickListener(popup, 3));

        // Shown as a drop-down anchored to the avatar image in the activity's binding.
        popup.showAsDropDown((BasicIconImage) activity.binding.avatarImage);
        break;
      }
      default: {
        activity.finish();
        break;
      }
    }
  }
}
