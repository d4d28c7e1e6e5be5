/*
 * Hosts seven navigation items and turns a tab id into highlighting, persistence and screen
 * switching. The constructor inflates the bar, binds the items into a BookshelfNavigator and gives
 * each item its own NavigationClickListener. selectTab highlights the item matching the id and
 * records it in selectedTab. Once a listener is set, it also reaches the LibraryActivity through
 * that listener to save the id, adjust status panels and show the tab, sending logged-out users to
 * tab 11 for tabs 1, 2, 12 and 21. setBookshelfIconPrivate relies on selectedTab to keep the
 * bookshelf highlight correct after it swaps the icon.
 */
package com.bratatro.mooreader.library.store.customview;

import app.oblanex.BookshelfNavigator;

import container.FragmentSwitcher;

import app.support.ReaderUtils;

import app.utils.AppHelper;

import app.navigation.NavigationClickListener;
import navigation.TabSelectedListener;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import ui.achievement.AchievementFragment;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.LibraryStateHandler;
import com.bratatro.mooreader.library.bookshelf.BookshelfType;

import files.FileUtils;

import logging.Logger2;

import helpers.FragmentTransactions;

import java.util.Objects;

public class NavigationBarView extends LinearLayout {
    public static final int DEFAULT_TAB = 0;

    /**
     * Per selectTab, tab ids map to fields as follows: valueKey 20, typeSource 22, libraryHost 1,
     * contextProvider 2, sourceSettings 11, settingsMap 12 and mapStorage 21.
     */
    public final BookshelfNavigator binding;

    /**
     * Must be a LibraryStateHandler whose activity is a LibraryActivity, because selectTab casts
     * to both.
     */
    public TabSelectedListener listener;
    /**
     * The last id passed to selectTab; it is -1 until the first call, so setBookshelfIconPrivate
     * leaves the bookshelf inactive before then.
     */
    public int selectedTab;

    public NavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.selectedTab = -1;
        View view = LayoutInflater.from(context).inflate(R.layout.view_navigation_bar, this, false);
        addView(view);
        NavigationBarItemView navigationBarItemView = (NavigationBarItemView) ReaderUtils.findViewByIdRecursive(view, R.id.nav_bar_item_1);
        if (navigationBarItemView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.nav_bar_item_1)));
        }
        NavigationBarItemView navigationBarItemView2 = (NavigationBarItemView) ReaderUtils.findViewByIdRecursive(view, R.id.nav_bar_item_2);
        if (navigationBarItemView2 == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.nav_bar_item_2)));
        }
        NavigationBarItemView navigationBarItemView3 = (NavigationBarItemView) ReaderUtils.findViewByIdRecursive(view, R.id.nav_bar_item_3);
        if (navigationBarItemView3 == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.nav_bar_item_3)));
        }
        NavigationBarItemView navigationBarItemView4 = (NavigationBarItemView) ReaderUtils.findViewByIdRecursive(view, R.id.nav_bar_item_4);
        if (navigationBarItemView4 == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.nav_bar_item_4)));
        }
        NavigationBarItemView navigationBarItemView5 = (NavigationBarItemView) ReaderUtils.findViewByIdRecursive(view, R.id.nav_bar_item_5);
        if (navigationBarItemView5 == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.nav_bar_item_5)));
        }
        NavigationBarItemView navigationBarItemView6 = (NavigationBarItemView) ReaderUtils.findViewByIdRecursive(view, R.id.nav_bar_item_6);
        if (navigationBarItemView6 == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.nav_bar_item_6)));
        }
        NavigationBarItemView navigationBarItemView7 = (NavigationBarItemView) ReaderUtils.findViewByIdRecursive(view, R.id.nav_bar_item_7);
        if (navigationBarItemView7 == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.nav_bar_item_7)));
        }
        this.binding = new BookshelfNavigator(navigationBarItemView, navigationBarItemView2, navigationBarItemView3, navigationBarItemView4, navigationBarItemView5, navigationBarItemView6, navigationBarItemView7);
        // Each item gets its own listener instance, told apart by an index from 0 to 6.
        navigationBarItemView5.setOnClickListener(new NavigationClickListener(this, 0));
        ((NavigationBarItemView) this.binding.typeSource).setOnClickListener(new NavigationClickListener(this, 1));
        ((NavigationBarItemView) this.binding.sourceSettings).setOnClickListener(new NavigationClickListener(this, 2));
        ((NavigationBarItemView) this.binding.libraryHost).setOnClickListener(new NavigationClickListener(this, 3));
        ((NavigationBarItemView) this.binding.contextProvider).setOnClickListener(new NavigationClickListener(this, 4));
        ((NavigationBarItemView) this.binding.settingsMap).setOnClickListener(new NavigationClickListener(this, 5));
        ((NavigationBarItemView) this.binding.mapStorage).setOnClickListener(new NavigationClickListener(this, 6));
    }

    /**
     * sendGA only decides whether checkTokenAvailable runs for tabs 20, 1, 21, 11 and 12; the
     * AppHelper.logTabClick calls happen either way.
     */
    public final void selectTab(int selectedTabId, boolean sendGA) {
        Logger2.logSelection();
        ((NavigationBarItemView) this.binding.valueKey).setActive(selectedTabId == 20);
        ((NavigationBarItemView) this.binding.typeSource).setActive(selectedTabId == 22);
        ((NavigationBarItemView) this.binding.libraryHost).setActive(selectedTabId == 1);
        ((NavigationBarItemView) this.binding.contextProvider).setActive(selectedTabId == 2);
        ((NavigationBarItemView) this.binding.sourceSettings).setActive(selectedTabId == 11);
        ((NavigationBarItemView) this.binding.settingsMap).setActive(selectedTabId == 12);
        ((NavigationBarItemView) this.binding.mapStorage).setActive(selectedTabId == 21);
        // Stored before routing, even for ids that match no item, so later calls to
        // setBookshelfIconPrivate see the current selection.
        this.selectedTab = selectedTabId;
        // Without a listener, the call ends after highlighting, with nothing saved or shown.
        if (this.listener != null) {
            LibraryActivity libraryActivity = (LibraryActivity) ((LibraryStateHandler) this.listener).activity;
            // The requested id is saved even when a login check below sends the user to tab 11.
            FragmentTransactions.putInt((SharedPreferences) libraryActivity.userSession.preferenceStore.value, "HomeTabLastSelected", selectedTabId);
            ((LinearLayout) libraryActivity.binding.pressedStates).setVisibility(libraryActivity.syncing ? View.VISIBLE : View.GONE);
            ((LinearLayout) libraryActivity.binding.disabledStates).setVisibility(View.GONE);
            // Bookshelf tab: a token check if sendGA is set, disabledStates shown, then the shelf
            // is shown only to logged-in users.
            if (selectedTabId == 1) {
                if (sendGA) {
                    libraryActivity.checkTokenAvailable();
                }
                ((LinearLayout) libraryActivity.binding.disabledStates).setVisibility(View.VISIBLE);
                if (libraryActivity.userSession.isLoggedIn()) {
                    // bookshelfType is used as an index into BookshelfType.values(), so it must be
                    // a valid ordinal.
                    libraryActivity.navigator.showTab(1, BookshelfType.values()[libraryActivity.bookshelfType]);
                    libraryActivity.userSession.getClass();
                    AppHelper.logTabClick(1, "書櫃");
                    return;
                }
                // Logged-out users are routed to tab 11 through the activity's own selectTab.
                libraryActivity.selectTab(11);
                return;
            }
            if (selectedTabId == 2) {
                if (libraryActivity.userSession.isLoggedIn()) {
                    AchievementFragment achievementFragment = (AchievementFragment) ((FragmentSwitcher) libraryActivity.navigator.libraryHost).fragmentManager.findFragmentByTag("achievement-view");
                    if (achievementFragment == null) {
                        Bundle args = new Bundle();
                        achievementFragment = new AchievementFragment();
                        achievementFragment.setArguments(args);
                    }
                    // The logged index 3 differs from the tab id. Across this method, ids 20, 1,
                    // 12, 2, 11 and 21 log as 0 to 5 in that order.
                    libraryActivity.navigator.showTab(2, null);
                    libraryActivity.userSession.getClass();
                    AppHelper.logTabClick(3, "閱歷");
                    return;
                }
                libraryActivity.selectTab(11);
                return;
            }
            // Every id except 20 is handled inside this block; 20 falls through to the home
            // routing at the end.
            if (selectedTabId != 20) {
                if (selectedTabId == 21) {
                    if (sendGA) {
                        libraryActivity.checkTokenAvailable();
                    }
                    ((LinearLayout) libraryActivity.binding.disabledStates).setVisibility(View.VISIBLE);
                    if (libraryActivity.userSession.isLoggedIn()) {
                        libraryActivity.navigator.showTab(21, null);
                        libraryActivity.userSession.getClass();
                        AppHelper.logTabClick(5, "總覽");
                        return;
                    }
                    libraryActivity.selectTab(11);
                    return;
                }
                if (selectedTabId == 22) {
                    // Tab 22 is left entirely to openUserTabIfLoggedIn, with no token check or log
                    // here.
                    libraryActivity.openUserTabIfLoggedIn();
                    return;
                }
                switch (selectedTabId) {
                    // Tab 10 matches no item, so every item was set inactive above; the tab is
                    // shown with no token check or log.
                    case 10:
                        libraryActivity.navigator.showTab(10, null);
                        return;
                    case 11:
                        if (sendGA) {
                            libraryActivity.checkTokenAvailable();
                        }
                        libraryActivity.navigator.showTab(11, null);
                        libraryActivity.userSession.getClass();
                        AppHelper.logTabClick(4, "個人帳戶");
                        return;
                    case 12:
                        if (sendGA) {
                            libraryActivity.checkTokenAvailable();
                        }
                        if (libraryActivity.userSession.isLoggedIn()) {
                            libraryActivity.navigator.showTab(12, null);
                            libraryActivity.userSession.getClass();
                            AppHelper.logTabClick(2, "暢讀/暢聽");
                            return;
                        }
                        libraryActivity.selectTab(11);
                        return;
                    // Unknown ids still clear every highlight and are stored and saved, but no tab
                    // is shown.
                    default:
                        return;
                }
            }
            if (sendGA) {
                libraryActivity.checkTokenAvailable();
            }
            // Tab 20, logged with index 0 and the label 首頁.
            libraryActivity.navigator.showTab(20, null);
            libraryActivity.userSession.getClass();
            AppHelper.logTabClick(0, "首頁");
        }
    }

    /**
     * The item highlighted for tab id 22.
     */
    public NavigationBarItemView getMuseumTab() {
        return (NavigationBarItemView) this.binding.typeSource;
    }

    /**
     * The item highlighted for tab id 20.
     */
    public NavigationBarItemView getStoreTab() {
        return (NavigationBarItemView) this.binding.valueKey;
    }

    /**
     * The item highlighted for tab id 12.
     */
    public NavigationBarItemView getUnlimitedTab() {
        return (NavigationBarItemView) this.binding.settingsMap;
    }

    /**
     * Switches the bookshelf item between the private and normal icons, then re-applies its tint,
     * which is active only while selectedTab is 1.
     */
    public void setBookshelfIconPrivate(boolean isPrivate) {
        NavigationBarItemView navigationBarItemView = (NavigationBarItemView) this.binding.libraryHost;
        Drawable drawable = isPrivate ? FileUtils.getDrawable(getContext(), R.drawable.nav_bookshelf_private) : FileUtils.getDrawable(getContext(), R.drawable.nav_bookshelf);
        // Keeps the item's icon field in step with the image shown.
        navigationBarItemView.icon = drawable;
        Drawable drawable2 = isPrivate ? FileUtils.getDrawable(getContext(), R.drawable.nav_bookshelf_private) : FileUtils.getDrawable(getContext(), R.drawable.nav_bookshelf);
        Objects.requireNonNull(navigationBarItemView);
        ((NavigationBarItemView) this.binding.libraryHost).setImage(isPrivate ? R.drawable.nav_bookshelf_private : R.drawable.nav_bookshelf);
        ((NavigationBarItemView) this.binding.libraryHost).setActive(this.selectedTab == 1);
    }

    /**
     * Until this is called, selectTab only changes highlighting and selectedTab.
     */
    public void setOnTabSelectedListener(TabSelectedListener listener) {
        this.listener = listener;
    }
}
