/*
 * Shows the user's badge wall and opens detail or share screens for badges. onCreate first takes
 * its services from the application's component. It then inflates the layout and checks each
 * required child view, throwing with the name of the first one missing. Finally it builds a
 * MyBadgesPresenter with empty collections and starts loadOwnBadges. The presenter receives this
 * activity and two of the services, while showBadges and checkRecentReadBadge read the presenter's
 * lists and the binding. The switch gets this activity as its listener, onPositionSelected swaps
 * the scroll view and the empty layout, and binding is cleared in onDestroy, so view work must
 * fall between onCreate and onDestroy.
 */
package com.bratatro.mooreader.library.achievement.badge;

import app.bookshelf.MultiTypeAdapter;

import app.sync.DownloadManager;

import widget.PositionListener;

import app.support.ReaderUtils;

import app.library2.ServiceRegistry;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.ui.views.Component.MooSwitch;
import com.bratatro.mooservice.model.v3.BratatroBadge;

import app.binding.RelativeButtonBinding;
import app.binding.MyBadgesPresenter;
import app.binding.ProgressBarBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import app.galvilix.EventBadgeListener;
import app.galvilix.ReadBadgeListener;
import app.galvilix.TopBadgeListener;

import app.account.SessionManager;

import app.utils.AppHelper;

import app.library.DispatchRunnable;

import app.galvilix.MyBadgesClickListener;

import app.binding.BookDetailViews;

import app.bookshelf.prefs.BookshelfSettingStore;

import app.bookshelf.db.BookshelfDao;

import app.di.AppComponent;

/**
 * 徽章牆列表,有獲得的與全部徽章切換的功能
 **/
public class MyBadgesActivity extends LibraryBaseActivity implements PositionListener, ReadBadgeListener, EventBadgeListener, TopBadgeListener {

    public static final int STATE_CONTENT = 0;
    // 畫面參數
    public BookDetailViews binding;
    // badge
    public MyBadgesPresenter badgeModel;
    // 帳號、徽章、個人化
    public SessionManager badgeRepository;
    /**
     * Handed to the presenter as listenerRef in onCreate. Within this activity it is only fetched
     * and passed on, never called.
     */
    public ServiceRegistry accountManager;
    /**
     * Its value is cast to SharedPreferences and used by checkRecentReadBadge to keep the
     * last_check_badge time in milliseconds across visits.
     */
    public BookshelfSettingStore preferenceStore;
    /**
     * Set by checkRecentReadBadge to the first owned read badge it finds, and starts as null. That
     * method does not reset it on entry, so a badge found on an earlier call is kept when a later
     * call finds no match.
     */
    public BratatroBadge latestReadBadge = null;
    public boolean badgeChecked = false;

    /**
     * Position 0 shows the scroll view and hides the empty layout, and position 1 does the
     * reverse. Any other position changes nothing. It reads binding, so calling it after onDestroy
     * throws a NullPointerException.
     */
    @Override public final void onPositionSelected(int position) {
        switch (position) {
            case 0:
                binding.scrollView.setVisibility(View.VISIBLE);
                binding.emptyLayout.setVisibility(View.GONE);
                break;
            case 1:
                binding.scrollView.setVisibility(View.GONE);
                binding.emptyLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Finds the first badge in the presenter's badgeGroups whose source starts with "read" and
     * whose level is above zero. It posts a delayed DispatchRunnable only when that badge was
     * obtained within the last three days and after the last recorded check. The current time is
     * then stored as the new last check, so a badge that has fired once will not pass obtainedAt >
     * lastCached again. Any exception is printed and swallowed, such as a ClassCastException when
     * badgeGroups is not an ArrayList or a NullPointerException from a missing source or
     * progressMeta.
     */
    public final void checkRecentReadBadge() {
        try {
            ArrayList<BratatroBadge> badges = (ArrayList<BratatroBadge>) badgeModel.badgeGroups;
            for (BratatroBadge badge : badges) {
                // The loop stops at the first match, so list order decides which badge is used.
                // The prefix here is "read" with no hyphen, while onReadBadgeClicked tests for
                // "read-".
                if (badge.source().startsWith("read") && badge.level() > 0) {
                    latestReadBadge = badge;
                    break;
                }
            }

            // With no owned read badge, the method returns before the stored timestamp is read or
            // written.
            if (latestReadBadge == null) return;

            // Both times are parsed to milliseconds through ReaderUtils so they can be subtracted
            // and compared directly.
            long nowTime = ReaderUtils.parseToMillis(ReaderUtils.getNowGmtIso());
            long obtainedAt = ReaderUtils.parseToMillis(latestReadBadge.progressMeta().obtainedAt());

            // Defaults to 0 when nothing has been stored, so on the first visit any obtainedAt
            // above 0 passes the last part of the check.
            long lastCached = ((SharedPreferences) preferenceStore.value).getLong("last_check_badge", 0L);
            // Three days is 3 × 86,400,000 = 259,200,000 ms. A badge obtained one day ago gives
            // 86,400,000, which passes. One obtained four days ago gives 345,600,000, which fails.
            // A time ahead of the clock fails the first test, because nowTime must be strictly
            // greater.
            if (nowTime > obtainedAt && nowTime - obtainedAt < 3 * (1000 * 60 * 60 * 24)// 3 days
                    && obtainedAt > lastCached) {
                // A Handler built with no arguments uses the current thread's looper, so the
                // runnable runs on that thread 500 ms later, after the screen has had time to
                // draw.
                new Handler().postDelayed(new DispatchRunnable(this, 27), 500);
            }
            ((SharedPreferences) preferenceStore.value).edit().putLong("last_check_badge", nowTime).apply();
        } catch (Exception e) {
            // Errors from parsing, casting or missing badge data end here. The screen keeps
            // working and nothing is posted.
            e.printStackTrace();
        }
    }

    /**
     * Creates a new adapter on each call and gives it the same list object, not a copy. An empty
     * list hides the owned recycler and shows the empty text. A non-empty list does not undo that,
     * so once hidden the recycler stays hidden on later calls during this screen's life.
     */
    public final void showBadges(ArrayList<BratatroBadge> badges) {
        MultiTypeAdapter adapter = new MultiTypeAdapter(2);
        adapter.items = badges;
        // The context and listener are set before the adapter is attached to the recycler, so they
        // are in place for its first bind. Clicks from the items reach this activity through its
        // listener interfaces.
        adapter.context = this;
        adapter.listener = this;
        binding.ownedRecycler.setAdapter(adapter);
        if (badges.size() == 0) {
            binding.ownedRecycler.setVisibility(View.GONE);
            binding.emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The order matters. The services are fetched first because the presenter built later needs
     * two of them. The view lookups run next. Only when every lookup succeeds are the content
     * view, presenter, layout managers and click listeners set up and loading started.
     */
    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each provider's get() result is cast to the type of the field it fills. A provider
        // giving some other type fails here with a ClassCastException before any view is inflated.
        AppComponent components = ((MooApplication) getApplication()).appComponent;
        bookStore = (DownloadManager) components.downloadManagerProvider.get();
        loanManager = (BookshelfDao) components.bookshelfDaoProvider.get();
        badgeRepository = (SessionManager) components.sessionManagerProvider.get();
        accountManager = (ServiceRegistry) components.serviceRegistryProvider.get();
        preferenceStore = (BookshelfSettingStore) components.settingStoreProvider.get();

        // Inflated with no parent and later cast to RelativeLayout, so the root of
        // activity_my_badges must be a RelativeLayout.
        View rootView = getLayoutInflater().inflate(R.layout.activity_my_badges, null, false);
        // id always holds the resource id of the view being looked up, so the exception at the end
        // names whichever lookup returned null. For example, if the switch view is missing, id was
        // last set to activity_my_badges_switch_view and the message ends with that resource name.
        int id = R.id.load_fail_layout;
        View relativeButtonView = ReaderUtils.findViewById(rootView, R.id.load_fail_layout);
        if (relativeButtonView != null) {
            RelativeButtonBinding relativeButton = RelativeButtonBinding.bind(relativeButtonView);
            id = R.id.activity_my_badges_close_button;
            BasicIconImage closeButton = (BasicIconImage) ReaderUtils.findViewById(rootView, R.id.activity_my_badges_close_button);
            if (closeButton != null) {
                id = R.id.activity_my_badges_v3;
                // Some views are only checked for presence and not kept in a variable. The binding
                // never receives them, but the layout must still contain them or setup throws.
                if ((ImageView) ReaderUtils.findViewById(rootView, R.id.activity_my_badges_v3) != null) {
                    id = R.id.activity_my_badges_v4;
                    if ((ImageView) ReaderUtils.findViewById(rootView, R.id.activity_my_badges_v4) != null) {
                        id = R.id.activity_my_badges_v5;
                        if ((ImageView) ReaderUtils.findViewById(rootView, R.id.activity_my_badges_v5) != null) {
                            id = R.id.activity_my_badges_v6;
                            if ((BasicIconImage) ReaderUtils.findViewById(rootView, R.id.activity_my_badges_v6) != null) {
                                id = R.id.activity_my_badges_v7;
                                if ((BasicIconImage) ReaderUtils.findViewById(rootView, R.id.activity_my_badges_v7) != null) {
                                    id = R.id.activity_my_badges_first_icon;
                                    BasicIconImage firstIcon = (BasicIconImage) ReaderUtils.findViewById(rootView, R.id.activity_my_badges_first_icon);
                                    if (firstIcon != null) {
                                        id = R.id.activity_my_badges_second_icon;
                                        BasicIconImage secondIcon = (BasicIconImage) ReaderUtils.findViewById(rootView, R.id.activity_my_badges_second_icon);
                                        if (secondIcon != null) {
                                            id = R.id.activity_my_badges_third_icon;
                                            BasicIconImage thirdIcon = (BasicIconImage) ReaderUtils.findViewById(rootView, R.id.activity_my_badges_third_icon);
                                            if (thirdIcon != null) {
                                                id = R.id.activity_my_badges_fourth_icon;
                                                BasicIconImage fourthIcon = (BasicIconImage) ReaderUtils.findViewById(rootView, R.id.activity_my_badges_fourth_icon);
                                                if (fourthIcon != null) {
                                                    id = R.id.activity_my_badges_first_layout;
                                                    LinearLayout firstLayout = (LinearLayout) ReaderUtils.findViewById(rootView, R.id.activity_my_badges_first_layout);
                                                    if (firstLayout != null) {
                                                        id = R.id.activity_my_badges_v13;
                                                        if ((LinearLayout) ReaderUtils.findViewById(rootView, R.id.activity_my_badges_v13) != null) {
                                                            id = R.id.activity_my_badges_v14;
                                                            if ((LinearLayout) ReaderUtils.findViewById(rootView, R.id.activity_my_badges_v14) != null) {
                                                                id = R.id.activity_my_badges_v15;
                                                                if ((LinearLayout) ReaderUtils.findViewById(rootView, R.id.activity_my_badges_v15) != null) {
                                                                    id = R.id.activity_my_badges_v16;
                                                                    if ((LinearLayout) ReaderUtils.findViewById(rootView, R.id.activity_my_badges_v16) != null) {
                                                                        id = R.id.no_connection_row;
                                                                        LinearLayout secondLayout = (LinearLayout) ReaderUtils.findViewById(rootView, R.id.no_connection_row);
                                                                        if (secondLayout != null) {
                                                                            id = R.id.activity_my_badges_third_layout;
                                                                            LinearLayout thirdLayout = (LinearLayout) ReaderUtils.findViewById(rootView, R.id.activity_my_badges_third_layout);
                                                                            if (thirdLayout != null) {
                                                                                id = R.id.sync_progress;
                                                                                View progressView = ReaderUtils.findViewById(rootView, R.id.sync_progress);
                                                                                if (progressView != null) {
                                                                                    ProgressBarBinding giftviewProgress = ProgressBarBinding.bind(progressView);
                                                                                    id = R.id.activity_my_badges_grid_recycler;
                                                                                    RecyclerView gridRecycler = (RecyclerView) ReaderUtils.findViewById(rootView, R.id.activity_my_badges_grid_recycler);
                                                                                    if (gridRecycler != null) {
                                                                                        id = R.id.activity_my_badges_grid_recycler2;
                                                                                        RecyclerView gridRecycler2 = (RecyclerView) ReaderUtils.findViewById(rootView, R.id.activity_my_badges_grid_recycler2);
                                                                                        if (gridRecycler2 != null) {
                                                                                            id = R.id.activity_my_badges_horizontal_recycler;
                                                                                            RecyclerView horizontalRecycler = (RecyclerView) ReaderUtils.findViewById(rootView, R.id.activity_my_badges_horizontal_recycler);
                                                                                            if (horizontalRecycler != null) {
                                                                                                id = R.id.activity_my_badges_owned_recycler;
                                                                                                RecyclerView ownedRecycler = (RecyclerView) ReaderUtils.findViewById(rootView, R.id.activity_my_badges_owned_recycler);
                                                                                                if (ownedRecycler != null) {
                                                                                                    id = R.id.activity_my_badges_scroll_view;
                                                                                                    NestedScrollView scrollView = (NestedScrollView) ReaderUtils.findViewById(rootView, R.id.activity_my_badges_scroll_view);
                                                                                                    if (scrollView != null) {
                                                                                                        id = R.id.activity_my_badges_switch_view;
                                                                                                        MooSwitch switchView = (MooSwitch) ReaderUtils.findViewById(rootView, R.id.activity_my_badges_switch_view);
                                                                                                        if (switchView != null) {
                                                                                                            id = R.id.activity_my_badges_v26;
                                                                                                            if ((TextView) ReaderUtils.findViewById(rootView, R.id.activity_my_badges_v26) != null) {
                                                                                                                id = R.id.activity_my_badges_v27;
                                                                                                                if ((TextView) ReaderUtils.findViewById(rootView, R.id.activity_my_badges_v27) != null) {
                                                                                                                    id = R.id.activity_my_badges_first_text;
                                                                                                                    TextView firstText = (TextView) ReaderUtils.findViewById(rootView, R.id.activity_my_badges_first_text);
                                                                                                                    if (firstText != null) {
                                                                                                                        id = R.id.activity_my_badges_second_text;
                                                                                                                        TextView secondText = (TextView) ReaderUtils.findViewById(rootView, R.id.activity_my_badges_second_text);
                                                                                                                        if (secondText != null) {
                                                                                                                            id = R.id.activity_my_badges_v30;
                                                                                                                            if ((TextView) ReaderUtils.findViewById(rootView, R.id.activity_my_badges_v30) != null) {
                                                                                                                                id = R.id.activity_my_badges_v31;
                                                                                                                                if ((TextView) ReaderUtils.findViewById(rootView, R.id.activity_my_badges_v31) != null) {
                                                                                                                                    id = R.id.activity_my_badges_third_text;
                                                                                                                                    TextView thirdText = (TextView) ReaderUtils.findViewById(rootView, R.id.activity_my_badges_third_text);
                                                                                                                                    if (thirdText != null) {
                                                                                                                                        id = R.id.activity_my_badges_fourth_text;
                                                                                                                                        TextView fourthText = (TextView) ReaderUtils.findViewById(rootView, R.id.activity_my_badges_fourth_text);
                                                                                                                                        if (fourthText != null) {
                                                                                                                                            id = R.id.activity_my_badges_fifth_text;
                                                                                                                                            TextView fifthText = (TextView) ReaderUtils.findViewById(rootView, R.id.activity_my_badges_fifth_text);
                                                                                                                                            if (fifthText != null) {
                                                                                                                                                id = R.id.activity_my_badges_v35;
                                                                                                                                                if ((TextView) ReaderUtils.findViewById(rootView, R.id.activity_my_badges_v35) != null) {
                                                                                                                                                    id = R.id.activity_my_badges_v36;
                                                                                                                                                    if ((TextView) ReaderUtils.findViewById(rootView, R.id.activity_my_badges_v36) != null) {
                                                                                                                                                        // Only this innermost branch completes setup. The
                                                                                                                                                        // binding receives the root and the kept views in
                                                                                                                                                        // this exact argument order, so adding or removing a
                                                                                                                                                        // view means changing both the checks above and this
                                                                                                                                                        // call.
                                                                                                                                                        binding = new BookDetailViews((RelativeLayout) rootView, relativeButton, closeButton, firstIcon, secondIcon, thirdIcon, fourthIcon, firstLayout, secondLayout, thirdLayout, giftviewProgress, gridRecycler, gridRecycler2, horizontalRecycler, ownedRecycler, scrollView, switchView, firstText, secondText, thirdText, fourthText, fifthText);
                                                                                                                                                        setContentView((RelativeLayout) rootView);

                                                                                                                                                        // Every collection on the presenter starts empty
                                                                                                                                                        // here, before loadOwnBadges runs, so each onCreate
                                                                                                                                                        // begins with no badges held.
                                                                                                                                                        MyBadgesPresenter presenter = new MyBadgesPresenter();
                                                                                                                                                        presenter.allBadges = new ArrayList<>();
                                                                                                                                                        presenter.unownedBadges = new ArrayList<>();
                                                                                                                                                        presenter.ownedList = new ArrayList<>();
                                                                                                                                                        presenter.badgeCache = new ArrayList<>();
                                                                                                                                                        presenter.adapter = new ArrayList<>();
                                                                                                                                                        presenter.pendingBadges = new ArrayList<>();
                                                                                                                                                        presenter.disposable = new ArrayList<>();
                                                                                                                                                        presenter.loadingView = new HashMap<>();
                                                                                                                                                        presenter.emptyView = new HashSet<>();
                                                                                                                                                        presenter.badgeById = new HashMap<>();
                                                                                                                                                        presenter.progressMetaById = new HashMap<>();
                                                                                                                                                        presenter.badgeByIdSafe = new HashMap<>();
                                                                                                                                                        // The presenter gets this activity along with the
                                                                                                                                                        // two services fetched at the top of onCreate.
                                                                                                                                                        presenter.activity = this;
                                                                                                                                                        presenter.listenerRef = accountManager;
                                                                                                                                                        presenter.badgeSlotA = badgeRepository;
                                                                                                                                                        // badgeModel is assigned before the switch listener
                                                                                                                                                        // is set and before loadOwnBadges, so from here on
                                                                                                                                                        // the methods of this activity that read badgeModel
                                                                                                                                                        // find it set.
                                                                                                                                                        badgeModel = presenter;
                                                                                                                                                        binding.switchView.setOnSwitchClickListener(this);

                                                                                                                                                        // Layout managers are set before loading, since a
                                                                                                                                                        // RecyclerView without one does not lay out its
                                                                                                                                                        // items. Both grids use three columns, while the
                                                                                                                                                        // owned list is vertical and the other list
                                                                                                                                                        // horizontal.
                                                                                                                                                        binding.ownedRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                                                                                                                                                        binding.gridRecycler.setLayoutManager(new GridLayoutManager(this, 3));
                                                                                                                                                        binding.gridRecycler2.setLayoutManager(new GridLayoutManager(this, 3));
                                                                                                                                                        binding.horizontalRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                                                                                                                                                        // Nested scrolling is turned off on the two grids so
                                                                                                                                                        // that the enclosing NestedScrollView scrolls them
                                                                                                                                                        // along with the rest of the page.
                                                                                                                                                        binding.gridRecycler.setNestedScrollingEnabled(false);
                                                                                                                                                        binding.gridRecycler2.setNestedScrollingEnabled(false);

                                                                                                                                                        // Loading begins only after the views, layout
                                                                                                                                                        // managers and presenter are all in place.
                                                                                                                                                        badgeModel.loadOwnBadges();

                                                                                                                                                        // The retry layout starts hidden, and its button
                                                                                                                                                        // still gets a listener below.
                                                                                                                                                        binding.relativeButton.rootLayout.setVisibility(View.GONE);
                                                                                                                                                        // Each view gets a MyBadgesClickListener with this
                                                                                                                                                        // activity and a distinct code from 0 to 7, so one
                                                                                                                                                        // listener class serves all eight views.
                                                                                                                                                        binding.closeButton.setOnClickListener(new MyBadgesClickListener(this, 0));
                                                                                                                                                        binding.relativeButton.button.setOnClickListener(new MyBadgesClickListener(this, 1));
                                                                                                                                                        binding.tabOwned.setOnClickListener(new MyBadgesClickListener(this, 2));
                                                                                                                                                        binding.tabAll.setOnClickListener(new MyBadgesClickListener(this, 3));
                                                                                                                                                        binding.imageMore.setOnClickListener(new MyBadgesClickListener(this, 4));
                                                                                                                                                        binding.imageBack.setOnClickListener(new MyBadgesClickListener(this, 5));
                                                                                                                                                        binding.imageAlt.setOnClickListener(new MyBadgesClickListener(this, 6));
                                                                                                                                                        binding.shareButton.setOnClickListener(new MyBadgesClickListener(this, 7));
                                                                                                                                                        // Returning here skips the throw below, which is
                                                                                                                                                        // reached only when some lookup returned null.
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
        // getResourceName turns the numeric id into its full resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * binding is cleared after the superclass teardown. onPositionSelected, showBadges and any
     * other method that reads binding would throw a NullPointerException if called after this.
     */
    @Override public final void onDestroy() {
        super.onDestroy();
        binding = null;
    }

    /**
     * 閱讀徽章點擊跳轉
     */
    @Override
    public void onReadBadgeClicked(View view) {

        // Opens the badge detail screen with a list of badges and the tapped badge's position in
        // that list.
        Intent intent = new Intent(this, BadgeDetailsActivity.class);

        // The tag must hold the BratatroBadge for this view. A null tag fails at source() below.
        BratatroBadge badge = (BratatroBadge) view.getTag();

        Bundle bundle = new Bundle();

        // read- 開頭的徽章使用攤平後的列表
        ArrayList<BratatroBadge> showBadges;
        // Badges whose source starts with "read-" are found in the flattened form of the
        // presenter's disposable list, and all other badges in ownedList. A null source throws
        // here.
        if (badge.source().startsWith("read-")) {
            showBadges = AppHelper.flattenBadges((ArrayList) badgeModel.disposable);
        } else {
            showBadges = (ArrayList<BratatroBadge>) badgeModel.ownedList;
        }

        // 找出被點擊徽章在列表中的位置
        int index = 0;
        // The loop does not break, so the last matching id wins. With ids [5, 8, 5] and a tap on
        // 5, the index is 2. If nothing matches, the index stays 0 and the detail screen opens at
        // the first badge.
        for (int i = 0; i < showBadges.size(); i++) {
            if (badge.id() == (showBadges.get(i).id())) {
                index = i;
            }
        }

        // BratatroBadge is accepted by putSerializable in onTopBadgeClicked, so this ArrayList of
        // badges can be stored the same way.
        bundle.putSerializable("badges", showBadges);
        // initialIndex pairs with the badges list above and points into that same list.
        bundle.putInt("initialIndex", index);

        // putExtras copies the bundle's entries into the intent, so the bundle is not needed after
        // this.
        intent.putExtras(bundle);

        startActivity(intent);
    }

    /**
     * 活動徽章點擊跳轉
     */

    @Override
    public void onEventBadgeClicked(View view) {

        // A null tag throws at badge.id() inside the loop below. If badgeCache is empty the loop
        // never runs, and the screen opens with an empty list and index 0.
        BratatroBadge badge = (BratatroBadge) view.getTag();

        Intent intent = new Intent(this, EventBadgeDetailsActivity.class);

        Bundle bundle = new Bundle();

        // Event badges always use the presenter's badgeCache list, with no flattening and no check
        // on source.
        ArrayList<BratatroBadge> showBadges = (ArrayList<BratatroBadge>) badgeModel.badgeCache;

        // 找出被點擊徽章在列表中的位置
        int index = 0;
        // Same last-match rule as onReadBadgeClicked: a repeated id resolves to its final
        // position, and no match leaves the index at 0.
        for (int i = 0; i < showBadges.size(); i++) {
            if (badge.id() == (showBadges.get(i).id())) {
                index = i;
            }
        }

        // The list goes into the bundle as Serializable, so every badge in it must be serializable
        // when the intent is sent.
        bundle.putSerializable("badges", showBadges);
        bundle.putInt("initialIndex", index);

        intent.putExtras(bundle);

        startActivity(intent);

    }

    /**
     * Opens the share screen for the tapped badge alone, with no list or index.
     */
    @Override
    public void onTopBadgeClicked(View view) {

        // Unlike the other two handlers, nothing here reads the tag's fields, so a null tag is
        // passed along as a null badge extra.
        BratatroBadge bratatroBadge = (BratatroBadge) view.getTag();

        Intent intent = new Intent(this, ShareBadgeActivity.class);

        Bundle bundle = new Bundle();

        bundle.putSerializable("badge", bratatroBadge);
        // This screen always passes directShare as false.
        bundle.putBoolean("directShare", false);

        intent.putExtras(bundle);

        startActivity(intent);
    }
}
