/*
 * Handles clicks on the groups fragment's toolbar controls, with the integer id picking the
 * action. id 0 opens the system menu popup below the drop-down toolbar, id 1 opens the search
 * across all bookshelves, id 2 builds and shows a full-screen filter and sort popup, and any other
 * id shows the fragment's progress at the position of the current group sorting. The filter popup
 * takes the fragment as its click and filter listener, and its dismiss listener refreshes the
 * fragment's list, so the popup and fragment stay coupled while it is open.
 */
package app.bookshelf2;

import app.library.popup.BookshelfSearchPopup;
import app.library.popup.PopupClickListener;
import app.support.ReaderUtils;
import app.bookshelf3.DismissHandler;
import app.binding.LibraryFilterBinding;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.bookshelf.BaseBookshelfPresenter;
import com.bratatro.mooreader.library.bookshelf.BookshelfType;
import com.bratatro.mooreader.library.bookshelf.online.readmooinstallment.BratatroGroupsPresenter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSetting;
import com.bratatro.mooreader.library.bookshelf.setting.GroupSorting;
import com.bratatro.mooreader.library.store.view.MooSearchView;
import com.bratatro.mooreader.ui.popup.SystemMenuPopupWindow;
import com.bratatro.mooreader.ui.views.setting.SystemMenuItem;

import logging.Logger2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class BookshelfMenuClickListener implements View.OnClickListener {
  /**
   * Fixed at construction; every click on one instance takes the same branch, and any value other
   * than 0, 1 and 2 goes to the default branch.
   */
  public final int id;
  public final BratatroGroupsFragment fragment;

  public BookshelfMenuClickListener(final BratatroGroupsFragment fragment, final int id) {
    this.id = id;
    this.fragment = fragment;
  }

  /**
   * The clicked view is not read; only id decides what happens.
   */
  @Override
  public final void onClick(View clicked) {
      int id = this.id;
      switch (id) {
          case 0:
              // Assumes the hosting activity is a LibraryBaseActivity, else the cast throws.
              LibraryBaseActivity activity = (LibraryBaseActivity) this.fragment.getActivity();
              SystemMenuPopupWindow menuWindow = new SystemMenuPopupWindow(activity, null);
              // A BookshelfActionHandler with id 1 is given as switch listener; its
              // onPositionSelected toggles the presenter's style whatever position it gets.
              menuWindow.setSwitchListener(new BookshelfActionHandler(this.fragment, 1));
              // For INSTALLMENT and every other type alike, the download area and the first and
              // second menu items are hidden.
              if (this.fragment.bookshelfType == BookshelfType.INSTALLMENT) {
                  Logger2.log();
                  menuWindow.binding.downloadBookArea.setVisibility(View.GONE);
                  menuWindow.binding.secondMenuItem.setVisibility(View.GONE);
                  menuWindow.binding.firstMenuItem.setVisibility(View.GONE);
              } else {
                  Logger2.log();
                  menuWindow.binding.downloadBookArea.setVisibility(View.GONE);
                  menuWindow.binding.secondMenuItem.setVisibility(View.GONE);
                  menuWindow.binding.firstMenuItem.setVisibility(View.GONE);
              }

              // Runs after the hides, so anything the presenter sets on these items overrides
              // them; only then is the window shown as a drop-down under the toolbar.
              this.fragment.presenter.updateMenuVisibility(menuWindow);
              menuWindow.showAsDropDown(this.fragment.dropDownToolbar);
              break;
          case 1:
              this.fragment.openAllBookshelfSearch();
              break;
          // Builds the filter popup by hand: inflates the layout, checks that each expected child
          // exists, packs them into a LibraryFilterBinding, then configures, wires and shows the
          // popup.
          case 2: {
              // Setting, context and type are read once here; the popup later holds a reference to
              // this same setting object and this type.
              BookshelfSetting setting = this.fragment.presenter.bookshelfSettings;
              Context context = this.fragment.getContext();
              BookshelfType type = this.fragment.bookshelfType;
              // A new popup is created on each click, so its fields start fresh every time it
              // opens; only the shared setting object carries over.
              BookshelfSearchPopup popup = new BookshelfSearchPopup(context);
              popup.searchText = "";
              // Inflated with no parent; later code casts the root to RelativeLayout, so the
              // layout's root must be one.
              View root = LayoutInflater.from(context).inflate(2131493095, null, false);
              // id of the view that turned out to be missing, for the error message
              int missingId = 2131296503;
              // Each lookup below first stores its id in missingId; when a lookup returns null no
              // branch returns, control falls to the throw after the nested ifs, and the message
              // names the last id stored. For example, if the icon and confirm button are found
              // but the first layout is missing, missingId holds the third id checked.
              BasicIconImage iconImage = (BasicIconImage) ReaderUtils.findChildViewById(root, 2131296503);
              if (iconImage != null) {
                  missingId = 2131296612;
                  Button confirmButton = (Button) ReaderUtils.findChildViewById(root, 2131296612);
                  if (confirmButton != null) {
                      missingId = 2131296882;
                      LinearLayout layout1 = (LinearLayout) ReaderUtils.findChildViewById(root, 2131296882);
                      if (layout1 != null) {
                          missingId = 2131296883;
                          LinearLayout layout2 = (LinearLayout) ReaderUtils.findChildViewById(root, 2131296883);
                          if (layout2 != null) {
                              missingId = 2131296884;
                              LinearLayout layout3 = (LinearLayout) ReaderUtils.findChildViewById(root, 2131296884);
                              if (layout3 != null) {
                                  missingId = 2131296914;
                                  LinearLayout layout4 = (LinearLayout) ReaderUtils.findChildViewById(root, 2131296914);
                                  if (layout4 != null) {
                                      missingId = 2131296915;
                                      LinearLayout layout5 = (LinearLayout) ReaderUtils.findChildViewById(root, 2131296915);
                                      if (layout5 != null) {
                                          missingId = 2131296916;
                                          LinearLayout layout6 = (LinearLayout) ReaderUtils.findChildViewById(root, 2131296916);
                                          if (layout6 != null) {
                                              missingId = 2131297078;
                                              // These image views, and the LinearLayout checked
                                              // after them, only have to exist; they are neither
                                              // kept nor passed to the binding.
                                              if ((ImageView) ReaderUtils.findChildViewById(root, 2131297078) != null) {
                                                  missingId = 2131297079;
                                                  if ((ImageView) ReaderUtils.findChildViewById(root, 2131297079) != null) {
                                                      missingId = 2131297080;
                                                      if ((ImageView) ReaderUtils.findChildViewById(root, 2131297080) != null) {
                                                          missingId = 2131297095;
                                                          if ((ImageView) ReaderUtils.findChildViewById(root, 2131297095) != null) {
                                                              missingId = 2131297096;
                                                              if ((ImageView) ReaderUtils.findChildViewById(root, 2131297096) != null) {
                                                                  missingId = 2131297117;
                                                                  if ((ImageView) ReaderUtils.findChildViewById(root, 2131297117) != null) {
                                                                      missingId = 2131297118;
                                                                      if ((ImageView) ReaderUtils.findChildViewById(root, 2131297118) != null) {
                                                                          missingId = 2131297119;
                                                                          if ((ImageView) ReaderUtils.findChildViewById(root, 2131297119) != null) {
                                                                              missingId = 2131297747;
                                                                              if ((LinearLayout) ReaderUtils.findChildViewById(root, 2131297747) != null) {
                                                                                  missingId = 2131297755;
                                                                                  LinearLayout layout7 = (LinearLayout) ReaderUtils.findChildViewById(root, 2131297755);
                                                                                  if (layout7 != null) {
                                                                                      missingId = 2131297758;
                                                                                      LinearLayout layout8 = (LinearLayout) ReaderUtils.findChildViewById(root, 2131297758);
                                                                                      if (layout8 != null) {
                                                                                          missingId = 2131297759;
                                                                                          LinearLayout layout9 = (LinearLayout) ReaderUtils.findChildViewById(root, 2131297759);
                                                                                          if (layout9 != null) {
                                                                                              missingId = 2131297765;
                                                                                              LinearLayout layout10 = (LinearLayout) ReaderUtils.findChildViewById(root, 2131297765);
                                                                                              if (layout10 != null) {
                                                                                                  missingId = 2131298153;
                                                                                                  MooSearchView searchView = (MooSearchView) ReaderUtils.findChildViewById(root, 2131298153);
                                                                                                  if (searchView != null) {
                                                                                                      missingId = 2131298853;
                                                                                                      TextView titleText = (TextView) ReaderUtils.findChildViewById(root, 2131298853);
                                                                                                      if (titleText != null) {
                                                                                                          // Reached only when every check passed; the binding
                                                                                                          // receives the root plus fourteen found views, in
                                                                                                          // the order its constructor expects.
                                                                                                          RelativeLayout rootLayout = (RelativeLayout) root;
                                                                                                          // Later code reads the views back through the
                                                                                                          // binding's fields rather than these locals, so the
                                                                                                          // argument order decides which view each field such
                                                                                                          // as categoryFilter or resultList holds.
                                                                                                          popup.views = new LibraryFilterBinding(rootLayout, iconImage, confirmButton, layout1,
                                                                                                                  layout2, layout3, layout4, layout5,
                                                                                                                  layout6, layout7, layout8, layout9,
                                                                                                                  layout10, searchView, titleText);
                                                                                                          popup.setContentView(rootLayout);
                                                                                                          // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the
                                                                                                          // popup takes the full width and height.
                                                                                                          popup.setWidth(-1);
                                                                                                          popup.setHeight(-1);
                                                                                                          // Focusable so the popup's search view can receive
                                                                                                          // key input.
                                                                                                          popup.setFocusable(true);
                                                                                                          popup.setTouchable(true);
                                                                                                          popup.setOutsideTouchable(true);
                                                                                                          Resources resources = context.getResources();
                                                                                                          // A BitmapDrawable with a null bitmap gives the
                                                                                                          // popup a non-null background that draws nothing.
                                                                                                          BitmapDrawable background = new BitmapDrawable(resources, (Bitmap) null);
                                                                                                          popup.setBackgroundDrawable(background);
                                                                                                          popup.type = type;
                                                                                                          // type must be non-null since its ordinal is read;
                                                                                                          // for the type with ordinal 7 the views the binding
                                                                                                          // holds as categoryFilter and resetButton are
                                                                                                          // hidden.
                                                                                                          if (type.ordinal() == 7) {
                                                                                                              ((LinearLayout) popup.views.categoryFilter).setVisibility(View.GONE);
                                                                                                              ((LinearLayout) popup.views.resetButton).setVisibility(View.GONE);
                                                                                                          }

                                                                                                          ((LinearLayout) popup.views.contentLayout).setOnClickListener(popup);
                                                                                                          ((LinearLayout) popup.views.includedHeader).setOnClickListener(popup);
                                                                                                          ((LinearLayout) popup.views.includedFilterBar).setOnClickListener(popup);
                                                                                                          // The popup itself is the click listener for these
                                                                                                          // areas and both sort lists, and it also listens for
                                                                                                          // the search view's text changes.
                                                                                                          popup.views.sortListOne.setOnClickListener(popup);
                                                                                                          ((LinearLayout) popup.views.rootView).setOnClickListener(popup);
                                                                                                          popup.views.sortListTwo.setOnClickListener(popup);
                                                                                                          ((LinearLayout) popup.views.iconThird).setOnClickListener(popup);
                                                                                                          ((LinearLayout) popup.views.iconSecond).setOnClickListener(popup);
                                                                                                          ((MooSearchView) popup.views.resultList).setState(MooSearchView.STATE.TYPING);
                                                                                                          ((MooSearchView) popup.views.resultList).setBackIconVisible(false);
                                                                                                          ((MooSearchView) popup.views.resultList).setOnSearchTextChangedListener(popup);
                                                                                                          ((MooSearchView) popup.views.resultList).setDelayInvoke(false);
                                                                                                          // The icon gets PopupClickListener id 0 and the
                                                                                                          // confirm button id 1, both bound to this popup.
                                                                                                          popup.setOnDismissListener(new DismissHandler(popup, 7));
                                                                                                          ((BasicIconImage) popup.views.iconFirst).setOnClickListener(new PopupClickListener(popup, 0));
                                                                                                          ((Button) popup.views.confirmButton).setOnClickListener(new PopupClickListener(popup, 1));
                                                                                                          // The fragment is set as the popup's click and
                                                                                                          // filter listener, and PopupDismissListener with id
                                                                                                          // 1 makes it refresh its list when the popup is
                                                                                                          // dismissed.
                                                                                                          popup.clickListener = this.fragment;
                                                                                                          popup.filterListener = this.fragment;
                                                                                                          popup.bookshelfSetting = setting;
                                                                                                          popup.dismissListener = new PopupDismissListener(this.fragment, 1);
                                                                                                          // The setting is stored on the popup before
                                                                                                          // applySettings is called with it, so both refer to
                                                                                                          // the same object; the popup then gets its animation
                                                                                                          // style and is shown.
                                                                                                          popup.applySettings(setting);
                                                                                                          popup.setAnimationStyle(2131886858);
                                                                                                          // Gravity 0 is Gravity.NO_GRAVITY with zero offsets;
                                                                                                          // since the popup fills the window, the filter
                                                                                                          // button supplies the window the popup attaches to.
                                                                                                          popup.showAtLocation(this.fragment.binding.filterButton, 0, 0, 0);
                                                                                                          // Returning here is the only normal exit from this
                                                                                                          // case; every failed check falls through to the
                                                                                                          // throw, so the case never runs on into default.
                                                                                                          return;
                                                                                                      }
                                                                                                  }
                                                                                              }
                                                                                          }
                                                                                      }
                                                                                  }
                                                                              }
                                                                          }
                                                                      }
                                                                  }
                                                              }
                                                          }
                                                      }
                                                  }
                                              }
                                          }
                                      }
                                  }
                              }
                          }
                      }
                  }
              }
              // getResourceName turns missingId into its resource name for the message; the
              // NullPointerException then leaves onClick, so no popup is shown.
              String message = "Missing required view with ID: ".concat(root.getResources().getResourceName(missingId));
              throw new NullPointerException(message);
          }
          default:
              // Assumes the fragment's presenter is a BratatroGroupsPresenter; otherwise the cast
              // throws.
              BaseBookshelfPresenter presenter = (BratatroGroupsPresenter) this.fragment.presenter;
              // The presenter's view is cast to the groups fragment below, so the presenter must
              // be attached to one.
              GroupSorting sorting = presenter.bookshelfSettings.groupSorting;
              // Looks up the current group sorting in the presenter's list of group sortings;
              // indexOf gives -1 when it is absent.
              int position = BratatroGroupsPresenter.group_sortings.indexOf(sorting);
              // An absent sorting falls back to position 0, so showProgress never receives -1.
              if (position == -1) {
                  position = 0;
              }

              ((BratatroGroupsFragment) presenter.view).showProgress(position);
      }
  }
}
