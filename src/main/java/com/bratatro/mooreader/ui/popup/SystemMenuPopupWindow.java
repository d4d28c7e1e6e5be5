/*
 * Builds a system menu popup: it takes a BookDataStore and a UserPreferenceStore from the
 * activity's AppComponent and picks the item visibility and callback by activity type. It then
 * inflates a layout whose required views are checked one by one, and wires numbered
 * SystemMenuClickListeners. The static methods take the window and each perform one menu action,
 * most of them delegating to the DocumentFragment listener or to the MenuActionListener callback
 * before dismissing. The instance methods adjust the switch and which items show after
 * construction. The static actions read the window's own fields, chiefly userId, userName,
 * bookshelfType, listener and callback.
 */
package com.bratatro.mooreader.ui.popup;

import app.bookshelf.BookshelfCallback;

import app.library.popup.MenuActionListener;
import app.library.popup.SystemMenuClickListener;

import app.reader.NetworkMonitor;

import app.support.ReaderUtils;

import app.db.BookDataStore;

import app.bookshelf.prefs.UserPreferenceStore;

import app.di.AppComponent;

import app.binding.LibraryFilterBinding;

import app.bookshelf3.DismissHandler;

import widget.PositionListener;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.bookshelf.BookshelfType;
import com.bratatro.mooreader.library.bookshelf.online.document.DocumentFragment;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooreader.library.store.filter_book_list.BookFilter;
import com.bratatro.mooreader.ui.views.Component.MooSwitch;
import com.bratatro.mooreader.ui.views.setting.SystemMenuItem;

import ui.booklist.BookListFragment;

import logging.Logger2;

public class SystemMenuPopupWindow extends LifeCyclePopupWindow {
    public LibraryFilterBinding binding;
    /**
     * May be null; showSortDialog and showAbout then do nothing, and do not even dismiss the
     * window.
     */
    public final DocumentFragment listener;
    public BookshelfCallback header;
    /**
     * Set only when the activity is a LibraryActivity; otherwise it is null, and the callback
     * actions then only dismiss.
     */
    public final MenuActionListener callback;
    public final BookDataStore viewModel;
    public final UserPreferenceStore presenter;
    public final LibraryBaseActivity activity;
    /**
     * bookshelfType and userId may be null when the short constructor is used. openBookList and
     * the callback actions read them when an item is chosen, not at construction.
     */
    public BookshelfType bookshelfType;
    public String userId;
    public final String userName;
    /**
     * Visibility applied to the resultList item: GONE inside a ReaderActivity, VISIBLE otherwise.
     */
    public final int visibility;
    public final ConstraintLayout rootLayout;

    /**
     * Menu with no shelf context: bookshelfType, userId and name are all null.
     */
    public SystemMenuPopupWindow(LibraryBaseActivity activity, DocumentFragment listener) {
        this(activity, listener, null, null, null);
    }

    public SystemMenuPopupWindow(LibraryBaseActivity activity, DocumentFragment listener, BookshelfType bookshelfType, String userId, String name) {
        super(activity);
        // Both stores come from the activity's AppComponent providers, so the activity must return
        // a non-null component.
        AppComponent appComponent = activity.getAppComponent();
        viewModel = (BookDataStore) appComponent.bookDataStoreProvider.get();
        NetworkMonitor networkMonitor = (NetworkMonitor) appComponent.networkMonitorProvider.get();
        presenter = (UserPreferenceStore) appComponent.userPreferenceStoreProvider.get();
        this.activity = activity;

        this.listener = listener;

        this.bookshelfType = bookshelfType;
        this.userId = userId;
        this.userName = name;
        // For example, a LibraryActivity gives VISIBLE with itself as callback, a ReaderActivity
        // gives GONE with no callback, and any other LibraryBaseActivity gives VISIBLE with no
        // callback. The cast requires LibraryActivity to implement MenuActionListener.
        int visible = View.VISIBLE;

        MenuActionListener callback = null;
        if (activity instanceof LibraryActivity) {
            visible = View.VISIBLE;
            callback = (MenuActionListener) activity;
        } else if (activity instanceof ReaderActivity) {
            visible = View.GONE;
        }
        this.visibility = visible;
        this.callback = callback;

        LayoutInflater inflater = LayoutInflater.from(activity);
        @SuppressLint("InflateParams") View contentView = inflater.inflate(R.layout.view_system_menu_layout, null, false);
        // missingId tracks the view about to be looked up, so the final exception names the first
        // absent one. The item group, the three switches and the title text are only checked for
        // presence and not kept; the eleven SystemMenuItems and the three sections go into the
        // binding.
        int missingId = R.id.system_menu_first_item;
        SystemMenuItem firstMenuItem = (SystemMenuItem) ReaderUtils.findChildViewById(contentView, R.id.system_menu_first_item);
        if (firstMenuItem != null) {
            missingId = R.id.system_menu_second_item;
            SystemMenuItem secondMenuItem = (SystemMenuItem) ReaderUtils.findChildViewById(contentView, R.id.system_menu_second_item);
            if (secondMenuItem != null) {
                missingId = R.id.system_menu_third_item;
                SystemMenuItem thirdMenuItem = (SystemMenuItem) ReaderUtils.findChildViewById(contentView, R.id.system_menu_third_item);
                if (thirdMenuItem != null) {
                    missingId = R.id.system_menu_item_group;
                    if ((LinearLayout) ReaderUtils.findChildViewById(contentView, R.id.system_menu_item_group) != null) {
                        missingId = R.id.system_menu_delete_tag;
                        SystemMenuItem fourthMenuItem = (SystemMenuItem) ReaderUtils.findChildViewById(contentView, R.id.system_menu_delete_tag);
                        if (fourthMenuItem != null) {
                            missingId = R.id.system_menu_fifth_item;
                            SystemMenuItem fifthMenuItem = (SystemMenuItem) ReaderUtils.findChildViewById(contentView, R.id.system_menu_fifth_item);
                            if (fifthMenuItem != null) {
                                missingId = R.id.system_menu_sixth_item;
                                SystemMenuItem sixthMenuItem = (SystemMenuItem) ReaderUtils.findChildViewById(contentView, R.id.system_menu_sixth_item);
                                if (sixthMenuItem != null) {
                                    missingId = R.id.system_menu_rename_tag;
                                    SystemMenuItem seventhMenuItem = (SystemMenuItem) ReaderUtils.findChildViewById(contentView, R.id.system_menu_rename_tag);
                                    if (seventhMenuItem != null) {
                                        missingId = R.id.system_menu_first_section;
                                        LinearLayout firstLayout = (LinearLayout) ReaderUtils.findChildViewById(contentView, R.id.system_menu_first_section);
                                        if (firstLayout != null) {
                                            missingId = R.id.system_menu_second_section;
                                            LinearLayout secondLayout = (LinearLayout) ReaderUtils.findChildViewById(contentView, R.id.system_menu_second_section);
                                            if (secondLayout != null) {
                                                missingId = R.id.system_menu_third_section;
                                                LinearLayout thirdLayout = (LinearLayout) ReaderUtils.findChildViewById(contentView, R.id.system_menu_third_section);
                                                if (thirdLayout != null) {
                                                    missingId = R.id.system_menu_batch;
                                                    SystemMenuItem eighthMenuItem = (SystemMenuItem) ReaderUtils.findChildViewById(contentView, R.id.system_menu_batch);
                                                    if (eighthMenuItem != null) {
                                                        missingId = R.id.system_menu_book_list;
                                                        SystemMenuItem ninthMenuItem = (SystemMenuItem) ReaderUtils.findChildViewById(contentView, R.id.system_menu_book_list);
                                                        if (ninthMenuItem != null) {
                                                            missingId = R.id.system_menu_first_switch;
                                                            if ((MooSwitch) ReaderUtils.findChildViewById(contentView, R.id.system_menu_first_switch) != null) {
                                                                missingId = R.id.sw_folding_installment;
                                                                if ((MooSwitch) ReaderUtils.findChildViewById(contentView, R.id.sw_folding_installment) != null) {
                                                                    missingId = R.id.system_menu_third_switch;
                                                                    if ((MooSwitch) ReaderUtils.findChildViewById(contentView, R.id.system_menu_third_switch) != null) {
                                                                        missingId = R.id.system_menu_sync;
                                                                        SystemMenuItem tenthMenuItem = (SystemMenuItem) ReaderUtils.findChildViewById(contentView, R.id.system_menu_sync);
                                                                        if (tenthMenuItem != null) {
                                                                            missingId = R.id.system_menu_title_text;
                                                                            if ((TextView) ReaderUtils.findChildViewById(contentView, R.id.system_menu_title_text) != null) {
                                                                                missingId = R.id.system_menu_unlimited_info;
                                                                                SystemMenuItem eleventhMenuItem = (SystemMenuItem) ReaderUtils.findChildViewById(contentView, R.id.system_menu_unlimited_info);
                                                                                if (eleventhMenuItem != null) {
                                                                                    // The root must be a ConstraintLayout; rootLayout
                                                                                    // keeps it for the later order_switch lookups.
                                                                                    ConstraintLayout contentLayout = (ConstraintLayout) contentView;
                                                                                    binding = new LibraryFilterBinding(contentLayout,
                                                                                            firstMenuItem, secondMenuItem, thirdMenuItem,
                                                                                            fourthMenuItem, fifthMenuItem, sixthMenuItem,
                                                                                            seventhMenuItem, firstLayout, secondLayout,
                                                                                            thirdLayout, eighthMenuItem, ninthMenuItem,
                                                                                            tenthMenuItem, eleventhMenuItem);
                                                                                    rootLayout = contentLayout;
                                                                                    setContentView(rootLayout);
                                                                                    // The menu spans its parent's full width and is as
                                                                                    // tall as its content.
                                                                                    setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                                                                                    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                                                                                    setAnimationStyle(android.R.style.Animation);
                                                                                    setFocusable(true);
                                                                                    setTouchable(true);
                                                                                    setOutsideTouchable(true);

                                                                                    // A BitmapDrawable with no bitmap supplies a
                                                                                    // background that draws nothing.
                                                                                    setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));

                                                                                    Resources resources = activity.getResources();

                                                                                    ((SystemMenuItem) binding.resultList).setVisibility(visibility);

                                                                                    // Reads the last sync time from the data store's
                                                                                    // user status, so userStatus must be non-null. The
                                                                                    // value goes with the fixed 600000L argument to
                                                                                    // formatDateWithOffset, and the result becomes a
                                                                                    // relative time, or that helper's default, appended
                                                                                    // to the text_last_sync_time label.
                                                                                    String lastUploadTime = viewModel.userStatus.getLastSync();
                                                                                    // Logged each time the menu is constructed, before
                                                                                    // it is shown.
                                                                                    Logger2.logMenuOpened();
                                                                                    String bootUpTime = ReaderUtils.formatDateWithOffset(600000L, lastUploadTime);

                                                                                    String syncTime = resources.getString(R.string.text_last_sync_time) +
                                                                                            ReaderUtils.getRelativeTimeOrDefault(bootUpTime);
                                                                                    ((SystemMenuItem) binding.resultList).setDescription(syncTime);

                                                                                    // Six items get SystemMenuClickListener codes 9, 10,
                                                                                    // 11, 1, 2 and 3 in that order; the other bound
                                                                                    // items get no listener here. If showAllPeriods runs
                                                                                    // later, it replaces iconThird's code 10 with 6.
                                                                                    setOnDismissListener(new DismissHandler(this, 10));
                                                                                    ((SystemMenuItem) binding.resultList).setOnClickListener(new SystemMenuClickListener(this, 9));
                                                                                    ((SystemMenuItem) binding.iconThird).setOnClickListener(new SystemMenuClickListener(this, 10));
                                                                                    ((SystemMenuItem) binding.dropDownToolbar).setOnClickListener(new SystemMenuClickListener(this, 11));
                                                                                    ((SystemMenuItem) binding.iconFirst).setOnClickListener(new SystemMenuClickListener(this, 1));
                                                                                    ((SystemMenuItem) binding.includedHeader).setOnClickListener(new SystemMenuClickListener(this, 2));
                                                                                    ((SystemMenuItem) binding.categoryFilter).setOnClickListener(new SystemMenuClickListener(this, 3));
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
        String resourceName = contentView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * The static actions take the window as an argument. The sort dialog opens and the window
     * closes only when listener is set; without one, the call does nothing and the menu stays
     * open.
     */
    public static void showSortDialog(SystemMenuPopupWindow window) {
        DocumentFragment listener = window.listener;
        if (listener != null) {
            listener.showSortDialog();
            window.dismiss();
        }
    }

    /**
     * MAGAZINE shelves list "subscriptions"; any other type, including null from the short
     * constructor, lists "installments". The content view's context must be a LibraryActivity, or
     * the cast throws ClassCastException, as it would in a ReaderActivity.
     */
    public static void openBookList(SystemMenuPopupWindow window) {
        String userId = window.userId;
        String userName = window.userName;

        BookFilter bookFilter;

        if (BookshelfType.MAGAZINE == window.bookshelfType) {
            bookFilter = new BookFilter(userId, userName, "subscriptions");
        } else {
            bookFilter = new BookFilter(userId, userName, "installments");
        }

        LibraryActivity activity = (LibraryActivity) window.getContentView().getContext();
        activity.showFragment(BookListFragment.newInstanceWithRootContainer(bookFilter), BookListFragment.class.getSimpleName());
        window.dismiss();
    }

    /**
     * With no callback, as in a ReaderActivity, the window is only dismissed; otherwise the
     * callback first receives the user id and name. Dismissal follows in both branches, so the
     * callback runs while the menu is still showing.
     */
    public static void onTagEdited(SystemMenuPopupWindow window) {
        MenuActionListener callback = window.callback;
        if (callback == null) {
            window.dismiss();
            return;
        }
        callback.onTagEdited(window.userId, window.userName);
        window.dismiss();
    }

    /**
     * Same shape as onTagEdited, but the callback takes no arguments.
     */
    public static void onDismissMenu(SystemMenuPopupWindow window) {
        MenuActionListener callback = window.callback;
        if (callback == null) {
            window.dismiss();
            return;
        }
        callback.onDismissMenu();
        window.dismiss();
    }

    /**
     * Passes userId and userName, which are null when the short constructor was used.
     */
    public static void onRename(SystemMenuPopupWindow window) {
        MenuActionListener callback = window.callback;
        if (callback == null) {
            window.dismiss();
            return;
        }
        callback.onRename(window.userId, window.userName);
        window.dismiss();
    }

    public static void onCancelMenu(SystemMenuPopupWindow window) {
        MenuActionListener callback = window.callback;
        if (callback == null) {
            window.dismiss();
            return;
        }
        callback.onCancelMenu();
        window.dismiss();
    }

    /**
     * Mirrors showSortDialog: with no listener there is no dialog and no dismissal.
     */
    public static void showAbout(SystemMenuPopupWindow window) {
        DocumentFragment listener = window.listener;
        if (listener != null) {
            listener.showAboutDialog();
            window.dismiss();
        }
    }

    /**
     * order_switch is not among the ids checked in the constructor, so this method assumes the
     * inflated layout has it; the switch is looked up again on each call.
     */
    public final void setSwitchListener(PositionListener listener) {
        MooSwitch mooSwitch= rootLayout.findViewById(R.id.order_switch);
        mooSwitch.setOnSwitchClickListener(listener);
    }

    public final void setSwitchOn() {
        MooSwitch mooSwitch= rootLayout.findViewById(R.id.order_switch);
        mooSwitch.setStatus(1);
    }

    /**
     * Hides categoryFilter and shows iconThird, which keeps the click code 10 set in the
     * constructor.
     */
    public final void showTermsItem() {
        ((SystemMenuItem) binding.categoryFilter).setVisibility(View.GONE);
        ((SystemMenuItem) binding.iconThird).setVisibility(View.VISIBLE);
    }

    /**
     * Hides resultList, shows iconThird with click code 6 instead of 10, and retitles
     * categoryFilter with a fixed string without changing its visibility. For example, after
     * showTermsItem the categoryFilter is hidden, so the new title stays unseen until something
     * shows it again.
     */
    public final void showAllPeriods() {
        Logger2.logAllPeriodsShown();
        ((SystemMenuItem) binding.resultList).setVisibility(View.GONE);
        ((SystemMenuItem) binding.iconThird).setVisibility(View.VISIBLE);
        ((SystemMenuItem) binding.categoryFilter).setTitle("查看所有期數");
        ((SystemMenuItem) binding.iconThird).setOnClickListener(new SystemMenuClickListener(this, 6));
    }
}
