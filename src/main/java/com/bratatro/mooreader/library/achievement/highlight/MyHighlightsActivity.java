/*
 * Hosts the user's highlight pages as fragments that are hidden and shown rather than replaced.
 * One container holds a by-book and a by-time fragment, toggled by onPageSelected; the other holds
 * a collected-highlights fragment that onPositionSelected hides or shows. Fragments are found by
 * tag before any is created, so each is added once and later reused with its state. onCreate
 * checks the layout's required views, sets up two tabs and the switch, and adds the by-book
 * fragment when the fragment manager does not already hold it.
 */
package com.bratatro.mooreader.library.achievement.highlight;

import app.di.AppComponent;
import app.sync.DownloadManager;
import app.bookshelf.db.BookshelfDao;
import app.library2.ServiceRegistry;
import app.account.SessionManager;
import app.galvilix.BadgeClickListener;
import app.bookshelf3.MultiDispatch;
import app.highlights.CollectedHighlightsFragment;
import app.highlights.HighlightsByTimeFragment;
import app.highlights.MyHighlightsByBookFragment;

import app.tab.TabEntity;

import widget.PositionListener;

import ui.listener.OnPageSelectedListener;

import helpers.FragmentTransactions;

import app.views.ViewFinder;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.flyco.tablayout.CommonTabLayout;
import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.ui.views.Component.MooSwitch;
import com.bratatro.mooreader.ui.views.Component.MooToolbar;

import java.util.ArrayList;

public class MyHighlightsActivity
        extends LibraryBaseActivity implements PositionListener, OnPageSelectedListener {
    public static final int DEFAULT_TAB = 0;

    /**
     * Built in onCreate from the checked views and cleared in onDestroy.
     */
    public MyHighlightsBinding binding;
    /**
     * Assigned in onCreate; both selection handlers use it without a check, so they must not run
     * before then.
     */
    public FragmentManager fragmentManager;

    // Switches between the highlights grouped by book and by time
    @Override
    public final void onPageSelected(int position) {
        // Both fragments are looked up by tag on each call, so one added earlier is shown again
        // instead of recreated.
        Fragment byBook = this.fragmentManager.findFragmentByTag("my_highlights_by_book");
        Fragment byTime = this.fragmentManager.findFragmentByTag("my_highlights_by_time");
        // Position 0 hides by-time and shows or adds by-book, position 1 does the reverse, and
        // other positions change nothing.
        switch (position) {
            case 0: {
                if (byTime != null) {
                    FragmentManager fragmentManager = this.fragmentManager;
                    // getClass() throws if fragmentManager is null, before the transaction starts.
                    fragmentManager.getClass();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.hide(byTime);
                    transaction.commit();
                }
                if (byBook == null) {
                    // A new fragment gets an empty arguments Bundle, the same as the one added in
                    // onCreate.
                    Fragment fragment = new MyHighlightsByBookFragment();
                    Bundle bundle = new Bundle();
                    fragment.setArguments(bundle);
                    FragmentManager fragmentManager = this.fragmentManager;
                    FragmentTransaction transaction = FragmentTransactions.beginTransaction(fragmentManager, fragmentManager);
                    // Both fragments share this container, so hiding the other one is what keeps
                    // only one visible at a time.
                    transaction.add(R.id.highlights_by_book_fragment_container, fragment, "my_highlights_by_book");
                    transaction.commit();
                } else {
                    FragmentManager fragmentManager = this.fragmentManager;
                    fragmentManager.getClass();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.show(byBook);
                    transaction.commit();
                }
                break;
            }
            case 1: {
                if (byBook != null) {
                    FragmentManager fragmentManager = this.fragmentManager;
                    fragmentManager.getClass();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.hide(byBook);
                    transaction.commit();
                }
                if (byTime == null) {
                    Fragment fragment = new HighlightsByTimeFragment();
                    Bundle bundle = new Bundle();
                    fragment.setArguments(bundle);
                    FragmentManager fragmentManager = this.fragmentManager;
                    FragmentTransaction transaction = FragmentTransactions.beginTransaction(fragmentManager, fragmentManager);
                    // Tagged my_highlights_by_time, the tag looked up at the top of this method.
                    transaction.add(R.id.highlights_by_book_fragment_container, fragment, "my_highlights_by_time");
                    transaction.commit();
                } else {
                    FragmentManager fragmentManager = this.fragmentManager;
                    fragmentManager.getClass();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.show(byTime);
                    transaction.commit();
                }
            }
        }

    }

    // Hides or shows the collected highlights page
    @Override
    public final void onPositionSelected(int position) {
        // The collected fragment lives in my_highlights_fragment_container, separate from the
        // by-book and by-time pair.
        Fragment collected = this.fragmentManager.findFragmentByTag("collected_highlights");
        switch (position) {
            // Position 0 hides it if present; position 1 adds it on first use or shows it again.
            case 0: {
                if (collected != null) {
                    FragmentManager fragmentManager = this.fragmentManager;
                    fragmentManager.getClass();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.hide(collected);
                    transaction.commit();
                }
                break;
            }
            case 1: {
                if (collected == null) {
                    FragmentManager fragmentManager = this.fragmentManager;
                    FragmentTransaction transaction = FragmentTransactions.beginTransaction(fragmentManager, fragmentManager);
                    // Unlike the other two, this fragment is added with no arguments Bundle.
                    collected = new CollectedHighlightsFragment();
                    transaction.add(R.id.my_highlights_fragment_container, collected, "collected_highlights");
                    transaction.commit();
                } else {
                    FragmentManager fragmentManager = this.fragmentManager;
                    fragmentManager.getClass();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.show(collected);
                    transaction.commit();
                }
            }
        }

    }

    /**
     * Fetches dependencies, checks each required view in turn, builds the binding, and sets up the
     * switch, tabs, first fragment and toolbar; a missing view ends in a NullPointerException
     * naming it.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppComponent component = ((MooApplication) this.getApplication()).appComponent;
        // bookStore and loanManager belong to LibraryBaseActivity.
        this.bookStore = (DownloadManager) component.downloadManagerProvider.get();
        this.loanManager = (BookshelfDao) component.bookshelfDaoProvider.get();
        ServiceRegistry serviceProvider = (ServiceRegistry) component.serviceRegistryProvider.get();
        SessionManager sessionManager = (SessionManager) component.sessionManagerProvider.get();
        DownloadManager downloadManager = (DownloadManager) component.downloadManagerProvider.get();
        View view = this.getLayoutInflater().inflate(R.layout.activity_my_highlights, null, false);
        // Each required child view is looked up in turn; the id of the first missing one is reported
        int missingId = R.id.my_highlights_fragment_container;
        if ((FrameLayout) ViewFinder.findChildViewById(view, R.id.my_highlights_fragment_container) != null) {
            missingId = R.id.highlights_by_book_fragment_container;
            if ((RelativeLayout) ViewFinder.findChildViewById(view, R.id.highlights_by_book_fragment_container) != null) {
                // This view is checked but, like the two containers, is not stored in the binding.
                missingId = R.id.activity_my_highlights_v3;
                if ((LinearLayout) ViewFinder.findChildViewById(view, R.id.activity_my_highlights_v3) != null) {
                    missingId = R.id.activity_my_highlights_switch_view;
                    MooSwitch switchView = (MooSwitch) ViewFinder.findChildViewById(view, R.id.activity_my_highlights_switch_view);
                    if (switchView != null) {
                        missingId = R.id.activity_my_highlights_tab_layout;
                        CommonTabLayout tabLayout = (CommonTabLayout) ViewFinder.findChildViewById(view, R.id.activity_my_highlights_tab_layout);
                        if (tabLayout != null) {
                            missingId = R.id.sync_toolbar;
                            MooToolbar toolbar = (MooToolbar) ViewFinder.findChildViewById(view, R.id.sync_toolbar);
                            if (toolbar != null) {
                                RelativeLayout root = (RelativeLayout) view;
                                this.binding = new MyHighlightsBinding(root, switchView, tabLayout, toolbar);
                                this.setContentView(root);

                                this.binding.switchView.setOnSwitchClickListener(new MultiDispatch(this, 26));
                                // Tab order gives positions 0 and 1; the activity itself is the
                                // tab select listener.
                                ArrayList<TabEntity> tabs = new ArrayList<>();
                                tabs.add(new TabEntity("依書籍整理"));
                                tabs.add(new TabEntity("依時間整理"));
                                this.binding.tabLayout.setTabData(tabs);
                                this.binding.tabLayout.setOnTabSelectListener(this);
                                this.fragmentManager = this.getSupportFragmentManager();
                                // On recreation the fragment manager restores fragments with their
                                // tags, so the by-book fragment is added only when none is found,
                                // avoiding a second copy.
                                Fragment fragment = this.fragmentManager.findFragmentByTag("my_highlights_by_book");
                                if (fragment == null) {
                                    fragment = new MyHighlightsByBookFragment();
                                    Bundle bundle = new Bundle();
                                    fragment.setArguments(bundle);
                                    FragmentManager fragmentManager = this.fragmentManager;
                                    FragmentTransaction transaction = FragmentTransactions.beginTransaction(fragmentManager, fragmentManager);
                                    transaction.add(R.id.highlights_by_book_fragment_container, fragment, "my_highlights_by_book");
                                    transaction.commit();
                                }

                                this.binding.toolbar.setNavigationOnClickListener(new BadgeClickListener(this, 7));
                                return;
                            }
                        }
                    }
                }
            }
        }
        // For example, a missing tab layout leaves missingId at activity_my_highlights_tab_layout,
        // and that name appears in the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // binding is null after this, so nothing may read it once the activity is destroyed.
        this.binding = null;
    }
}
