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

/**
 * Full-width system menu. Item clicks route through the static methods below, which take the
 * window and dismiss it when done.
 */
public class SystemMenuPopupWindow extends LifeCyclePopupWindow {
    public LibraryFilterBinding binding;
    public final DocumentFragment listener;
    public BookshelfCallback header;
    public final MenuActionListener callback;
    public final BookDataStore viewModel;
    public final UserPreferenceStore presenter;
    public final LibraryBaseActivity activity;
    public BookshelfType bookshelfType;
    public String userId;
    public final String userName;
    public final int visibility;
    public final ConstraintLayout rootLayout;

    /**
     * With no shelf type, user id or name, openBookList builds an installments filter with null
     * ids.
     */
    public SystemMenuPopupWindow(LibraryBaseActivity activity, DocumentFragment listener) {
        this(activity, listener, null, null, null);
    }

    public SystemMenuPopupWindow(LibraryBaseActivity activity, DocumentFragment listener, BookshelfType bookshelfType, String userId, String name) {
        super(activity);
        // Dependencies come from the activity's AppComponent providers and must be available
        // before the popup is built.
        AppComponent appComponent = activity.getAppComponent();
        viewModel = (BookDataStore) appComponent.bookDataStoreProvider.get();
        NetworkMonitor networkMonitor = (NetworkMonitor) appComponent.networkMonitorProvider.get();
        presenter = (UserPreferenceStore) appComponent.userPreferenceStoreProvider.get();
        this.activity = activity;

        this.listener = listener;

        this.bookshelfType = bookshelfType;
        this.userId = userId;
        this.userName = name;
        int visible = View.VISIBLE;

        // callback is set only for LibraryActivity. The callback handlers then just dismiss when
        // it is null. ReaderActivity hides the result list item, and any other activity keeps it
        // visible.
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
        // Same pattern as the other popups: missingId is updated before each lookup so the
        // exception names the first absent view.
        int missingId = 2131296346;
        SystemMenuItem firstMenuItem = (SystemMenuItem) ReaderUtils.findChildViewById(contentView, 2131296346);
        if (firstMenuItem != null) {
            missingId = 2131296347;
            SystemMenuItem secondMenuItem = (SystemMenuItem) ReaderUtils.findChildViewById(contentView, 2131296347);
            if (secondMenuItem != null) {
                missingId = 2131296344;
                SystemMenuItem thirdMenuItem = (SystemMenuItem) ReaderUtils.findChildViewById(contentView, 2131296344);
                if (thirdMenuItem != null) {
                    missingId = 2131296719;
                    // Some lookups only check that the view exists. Those views are not passed to
                    // the binding.
                    if ((LinearLayout) ReaderUtils.findChildViewById(contentView, 2131296719) != null) {
                        missingId = 2131296779;
                        SystemMenuItem fourthMenuItem = (SystemMenuItem) ReaderUtils.findChildViewById(contentView, 2131296779);
                        if (fourthMenuItem != null) {
                            missingId = 2131296796;
                            SystemMenuItem fifthMenuItem = (SystemMenuItem) ReaderUtils.findChildViewById(contentView, 2131296796);
                            if (fifthMenuItem != null) {
                                missingId = 2131296797;
                                SystemMenuItem sixthMenuItem = (SystemMenuItem) ReaderUtils.findChildViewById(contentView, 2131296797);
                                if (sixthMenuItem != null) {
                                    missingId = 2131296833;
                                    SystemMenuItem seventhMenuItem = (SystemMenuItem) ReaderUtils.findChildViewById(contentView, 2131296833);
                                    if (seventhMenuItem != null) {
                                        missingId = 2131297667;
                                        LinearLayout firstLayout = (LinearLayout) ReaderUtils.findChildViewById(contentView, 2131297667);
                                        if (firstLayout != null) {
                                            missingId = 2131297668;
                                            LinearLayout secondLayout = (LinearLayout) ReaderUtils.findChildViewById(contentView, 2131297668);
                                            if (secondLayout != null) {
                                                missingId = 2131297722;
                                                LinearLayout thirdLayout = (LinearLayout) ReaderUtils.findChildViewById(contentView, 2131297722);
                                                if (thirdLayout != null) {
                                                    missingId = 2131297827;
                                                    SystemMenuItem eighthMenuItem = (SystemMenuItem) ReaderUtils.findChildViewById(contentView, 2131297827);
                                                    if (eighthMenuItem != null) {
                                                        missingId = 2131298223;
                                                        SystemMenuItem ninthMenuItem = (SystemMenuItem) ReaderUtils.findChildViewById(contentView, 2131298223);
                                                        if (ninthMenuItem != null) {
                                                            missingId = 2131298240;
                                                            if ((MooSwitch) ReaderUtils.findChildViewById(contentView, 2131298240) != null) {
                                                                missingId = 2131298247;
                                                                if ((MooSwitch) ReaderUtils.findChildViewById(contentView, 2131298247) != null) {
                                                                    missingId = 2131298262;
                                                                    if ((MooSwitch) ReaderUtils.findChildViewById(contentView, 2131298262) != null) {
                                                                        missingId = 2131298266;
                                                                        SystemMenuItem tenthMenuItem = (SystemMenuItem) ReaderUtils.findChildViewById(contentView, 2131298266);
                                                                        if (tenthMenuItem != null) {
                                                                            missingId = 2131298305;
                                                                            if ((TextView) ReaderUtils.findChildViewById(contentView, 2131298305) != null) {
                                                                                missingId = 2131298917;
                                                                                SystemMenuItem eleventhMenuItem = (SystemMenuItem) ReaderUtils.findChildViewById(contentView, 2131298917);
                                                                                if (eleventhMenuItem != null) {
                                                                                    // The layout root must be a ConstraintLayout. It is
                                                                                    // also kept in rootLayout for the switch lookups
                                                                                    // below.
                                                                                    ConstraintLayout contentLayout = (ConstraintLayout) contentView;
                                                                                    binding = new LibraryFilterBinding(contentLayout,
                                                                                            firstMenuItem, secondMenuItem, thirdMenuItem,
                                                                                            fourthMenuItem, fifthMenuItem, sixthMenuItem,
                                                                                            seventhMenuItem, firstLayout, secondLayout,
                                                                                            thirdLayout, eighthMenuItem, ninthMenuItem,
                                                                                            tenthMenuItem, eleventhMenuItem);
                                                                                    rootLayout = contentLayout;
                                                                                    setContentView(rootLayout);
                                                                                    setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                                                                                    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                                                                                    setAnimationStyle(android.R.style.Animation);
                                                                                    setFocusable(true);
                                                                                    setTouchable(true);
                                                                                    setOutsideTouchable(true);

                                                                                    // A non-null background lets outside touches dismiss
                                                                                    // the menu on older Android versions.
                                                                                    setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));

                                                                                    Resources resources = activity.getResources();

                                                                                    ((SystemMenuItem) binding.resultList).setVisibility(visibility);

                                                                                    // The description is built once here, so the shown
                                                                                    // sync time does not refresh while the menu stays
                                                                                    // open.
                                                                                    String lastUploadTime = viewModel.userStatus.getLastSync();
                                                                                    Logger2.logMenuOpened();
                                                                                    String bootUpTime = ReaderUtils.formatDateWithOffset(600000L, lastUploadTime);

                                                                                    String syncTime = resources.getString(R.string.text_last_sync_time) +
                                                                                            ReaderUtils.getRelativeTimeOrDefault(bootUpTime);
                                                                                    ((SystemMenuItem) binding.resultList).setDescription(syncTime);

                                                                                    // Click codes must stay in step with
                                                                                    // SystemMenuClickListener's dispatch. resultList (9)
                                                                                    // is wired even when it is hidden for
                                                                                    // ReaderActivity.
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
     * The host must be a DocumentFragment, or this cast throws. With no host, nothing happens and
     * the menu stays open.
     */
    public static void showSortDialog(SystemMenuPopupWindow window) {
        DocumentFragment listener = window.listener;
        if (listener != null) {
            listener.showSortDialog();
            window.dismiss();
        }
    }

    /**
     * MAGAZINE shelves list subscriptions. Every other type, including null, lists installments.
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

        // The content view's context comes from the inflating activity, which must be a
        // LibraryActivity for this cast to succeed.
        LibraryActivity activity = (LibraryActivity) window.getContentView().getContext();
        activity.showFragment(BookListFragment.newInstanceWithRootContainer(bookFilter), BookListFragment.class.getSimpleName());
        window.dismiss();
    }

    /**
     * The callback handlers share one shape: forward to the callback if it is set, then always
     * dismiss, so the menu closes even without a callback.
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

    public static void onDismissMenu(SystemMenuPopupWindow window) {
        MenuActionListener callback = window.callback;
        if (callback == null) {
            window.dismiss();
            return;
        }
        callback.onDismissMenu();
        window.dismiss();
    }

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
     * Same rules as showSortDialog: the host must be a DocumentFragment, and with no host the menu
     * stays open.
     */
    public static void showAbout(SystemMenuPopupWindow window) {
        DocumentFragment listener = window.listener;
        if (listener != null) {
            listener.showAboutDialog();
            window.dismiss();
        }
    }

    /**
     * The switch is looked up by id on each call instead of through the binding. A layout without
     * order_switch makes this throw NullPointerException.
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
     * Swaps categoryFilter out for iconThird.
     */
    public final void showTermsItem() {
        ((SystemMenuItem) binding.categoryFilter).setVisibility(View.GONE);
        ((SystemMenuItem) binding.iconThird).setVisibility(View.VISIBLE);
    }

    /**
     * Rewires iconThird from code 10 to code 6 and retitles categoryFilter. The visibility of
     * categoryFilter is left unchanged.
     */
    public final void showAllPeriods() {
        Logger2.logAllPeriodsShown();
        ((SystemMenuItem) binding.resultList).setVisibility(View.GONE);
        ((SystemMenuItem) binding.iconThird).setVisibility(View.VISIBLE);
        ((SystemMenuItem) binding.categoryFilter).setTitle("查看所有期數");
        ((SystemMenuItem) binding.iconThird).setOnClickListener(new SystemMenuClickListener(this, 6));
    }
}
