/*
 * Runs the store screen for one unlimited subscription type. onCreate binds every required view
 * into a LibrarySyncController, takes services from the application's AppComponent, reads the type
 * id, title, experience type and flags from the intent extras, wires the click listeners and then
 * starts loadCategories. loadCategories runs two StoreDataSource emitters and three category
 * requests (book, magazine, audiobook) one after another into a single StoreStateObserver.
 * refreshContent turns the category lists held in fields into tabs and asks pageNavigator to show
 * the store fragment for the chosen category id; the tab and switch callbacks both end in it.
 * binding must be set before any method that changes view visibility runs.
 */
package com.bratatro.mooreader.library.unlimiteds;

import app.transport.TabPager;

import widget.PositionCallback;

import intro.BackPressedCallback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.bridge.TaggedDelegate;

import com.flyco.tablayout.CommonTabLayout;
import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.ui.views.Component.MooSwitch3;
import com.bratatro.mooservice.model.v3.BratatroUnlimitedAggregation;
import com.bratatro.mooservice.model.v3.BratatroUnlimitedCategory;

import app.binding.RelativeButtonBinding;
import app.binding.LibrarySyncController;
import app.binding.ProgressBarBinding;
import app.library2.ServiceRegistry;
import app.bookshelf.prefs.BookshelfSettingStore;
import app.sync.DownloadManager;
import app.bookshelf.db.BookshelfDao;
import app.db.BookDataStore;
import app.di.AppComponent;
import ui.listener.OnPageSelectedListener;

import app.unlimited.ItemCountMapper;
import app.unlimited.StoreDataSource;
import app.unlimited.StoreClickListener;
import app.unlimited.StoreStateObserver;
import app.unlimited.ReviewCollectObserver;
import app.unlimited.CategoryRow;

import app.tab.TabEntity;
import logging.Logger;
import app.views.ViewFinder;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import com.bratatro.mooservice.model.v3.BratatroUnlimitedItem;

public class UnlimitedsStoreActivity extends LibraryBaseActivity implements OnPageSelectedListener, PositionCallback {
    /**
     * Wraps the main TabPager in its target field; onBackPressed reads that pager's fragment
     * manager, and refreshContent calls showStoreFragment on this object.
     */
    public TaggedDelegate pageNavigator;
    public static final int defaultIndex = 0;
    public List<BratatroUnlimitedItem> categoryList = new ArrayList<>();
    /**
     * firstStatusItems and secondStatusItems are the lists chosen when the status switch is at 1
     * or 2; refreshContent only looks at them when categoryTabItems is empty.
     */
    public final ArrayList firstStatusItems = new ArrayList();
    public final ArrayList secondStatusItems = new ArrayList();
    /**
     * When not empty, this list drives the tabs directly, whatever the switch status is;
     * statusLists also holds it at index 3.
     */
    public final ArrayList categoryTabItems = new ArrayList();
    /**
     * Indexed by the status switch value, as filled in onCreate: 0 holds null, 1 firstStatusItems,
     * 2 secondStatusItems, 3 categoryTabItems.
     */
    public final ArrayList statusLists = new ArrayList();
    public List bookItems = new ArrayList();
    public ArrayList pendingItems = new ArrayList();
    public ArrayList unusedItems;
    public ArrayList extraItems;
    public ArrayList extraList;
    /**
     * Type id from the launching intent; passed to every API call and to showStoreFragment.
     */
    public String unlimitedTypeId;
    public String unlimitedTitle;
    /**
     * Compared with "playback" in buildCategoryViews and forwarded unchanged to the store
     * fragment.
     */
    public String experienceType;
    public boolean isActive;
    public boolean fromLibrary;
    public ServiceRegistry serviceProvider;
    public BookshelfSettingStore cacheManager;
    /**
     * Holds the bound views; set once in onCreate and cleared in onDestroy, so every method that
     * touches views must run between those two points.
     */
    public LibrarySyncController binding;
    /**
     * A second pager bound to the search container; it uses the same support fragment manager as
     * the main pager.
     */
    public TabPager secondaryPager;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent; the root is later cast to RelativeLayout and passed to
        // setContentView.
        View view = this.getLayoutInflater().inflate(R.layout.activity_unlimiteds_store, null, false);
        // Binds the layout by hand; the id of the first missing view ends up in the exception.
        int missingId = R.id.book_details_content_layout;
        if ((FrameLayout) ViewFinder.findChildById(view, R.id.book_details_content_layout) != null) {
            missingId = R.id.book_details_tab_layout;
            CommonTabLayout tabLayout = (CommonTabLayout) ViewFinder.findChildById(view, R.id.book_details_tab_layout);
            if (tabLayout != null) {
                missingId = R.id.filter_icon_button;
                BasicIconImage serviceIcon = (BasicIconImage) ViewFinder.findChildById(view, R.id.filter_icon_button);
                if (serviceIcon != null) {
                    missingId = R.id.unlimited_store_header_icon;
                    BasicIconImage headerIcon = (BasicIconImage) ViewFinder.findChildById(view, R.id.unlimited_store_header_icon);
                    if (headerIcon != null) {
                        missingId = R.id.load_fail_layout;
                        View footerView = ViewFinder.findChildById(view, R.id.load_fail_layout);
                        if (footerView != null) {
                            RelativeButtonBinding footerBinding = RelativeButtonBinding.bind(footerView);
                            missingId = R.id.unlimited_store_icon_1;
                            if ((BasicIconImage) ViewFinder.findChildById(view, R.id.unlimited_store_icon_1) != null) {
                                missingId = R.id.unlimited_store_icon_2;
                                if ((BasicIconImage) ViewFinder.findChildById(view, R.id.unlimited_store_icon_2) != null) {
                                    missingId = R.id.unlimited_store_row_1;
                                    LinearLayout remoteLayout = (LinearLayout) ViewFinder.findChildById(view, R.id.unlimited_store_row_1);
                                    if (remoteLayout != null) {
                                        missingId = R.id.unlimited_store_row_2;
                                        LinearLayout localLayout = (LinearLayout) ViewFinder.findChildById(view, R.id.unlimited_store_row_2);
                                        if (localLayout != null) {
                                            missingId = R.id.unlimited_store_row_3;
                                            LinearLayout databaseLayout = (LinearLayout) ViewFinder.findChildById(view, R.id.unlimited_store_row_3);
                                            if (databaseLayout != null) {
                                                missingId = R.id.unlimited_store_row_4;
                                                if ((LinearLayout) ViewFinder.findChildById(view, R.id.unlimited_store_row_4) != null) {
                                                    missingId = R.id.sync_progress;
                                                    View progressView = ViewFinder.findChildById(view, R.id.sync_progress);
                                                    if (progressView != null) {
                                                        ProgressBarBinding progressBinding = ProgressBarBinding.bind(progressView);
                                                        // The cast assumes the inflated root is a
                                                        // RelativeLayout; any other root type throws
                                                        // ClassCastException instead of the missing-view
                                                        // error.
                                                        RelativeLayout rootLayout = (RelativeLayout) view;
                                                        // From here on, missingId is set in the else
                                                        // branches below instead of before each lookup, so
                                                        // the reported id still names the view that was
                                                        // absent.
                                                        MooSwitch3 statusSwitch = (MooSwitch3) ViewFinder.findChildById(view, R.id.unlimited_store_status_switch);
                                                        if (statusSwitch != null) {
                                                            TextView titleText = (TextView) ViewFinder.findChildById(view, R.id.unlimited_store_title);
                                                            if (titleText != null) {
                                                                TextView labelText = (TextView) ViewFinder.findChildById(view, R.id.unlimited_store_label);
                                                                if (labelText != null) {
                                                                    TextView subtitleText = (TextView) ViewFinder.findChildById(view, R.id.unlimited_store_subtitle);
                                                                    if (subtitleText != null) {
                                                                        // Other methods cast each controller field back to
                                                                        // the type stored here. For example, recyclerView
                                                                        // holds the progress binding, emptyView the status
                                                                        // switch, database the third row and rootView the
                                                                        // tab layout.
                                                                        LibrarySyncController controller = new LibrarySyncController(0);
                                                                        controller.rootView = tabLayout;
                                                                        controller.service = serviceIcon;
                                                                        controller.headerBinding = headerIcon;
                                                                        controller.footerBinding = footerBinding;
                                                                        controller.remoteSource = remoteLayout;
                                                                        controller.localSource = localLayout;
                                                                        controller.database = databaseLayout;
                                                                        controller.recyclerView = progressBinding;
                                                                        controller.emptyView = statusSwitch;
                                                                        controller.titleView = titleText;
                                                                        controller.labelView = labelText;
                                                                        controller.subtitleView = subtitleText;
                                                                        this.binding = controller;
                                                                        this.setContentView(rootLayout);
                                                                        // Requires the application to be a MooApplication.
                                                                        // Each provider supplies one dependency; bookStore
                                                                        // and loanManager are fields inherited from the base
                                                                        // activity.
                                                                        AppComponent component = ((MooApplication) this.getApplication()).appComponent;
                                                                        this.bookStore = (DownloadManager) component.downloadManagerProvider.get();
                                                                        this.loanManager = (BookshelfDao) component.bookshelfDaoProvider.get();
                                                                        this.serviceProvider = (ServiceRegistry) component.serviceRegistryProvider.get();
                                                                        BookDataStore bookDataStore = (BookDataStore) component.bookDataStoreProvider.get();
                                                                        this.cacheManager = (BookshelfSettingStore) component.bookshelfSettingStoreProvider.get();
                                                                        // The main pager puts its fragments into the content
                                                                        // layout through the support fragment manager, which
                                                                        // onBackPressed later inspects.
                                                                        TabPager mainPager = new TabPager(this, R.id.book_details_content_layout, this.getSupportFragmentManager());
                                                                        TaggedDelegate navigator = new TaggedDelegate(7);
                                                                        navigator.target = mainPager;
                                                                        this.pageNavigator = navigator;
                                                                        ((MooSwitch3) this.binding.emptyView).setOnSwitchClickListener(this);
                                                                        this.secondaryPager = new TabPager(this, R.id.unlimited_store_search_container, this.getSupportFragmentManager());
                                                                        // The order of these four adds fixes the mapping
                                                                        // from switch status to list. Status 0 maps to null,
                                                                        // which refreshContent treats as having no tabs.
                                                                        this.statusLists.add(null);
                                                                        this.statusLists.add(this.firstStatusItems);
                                                                        this.statusLists.add(this.secondStatusItems);
                                                                        this.statusLists.add(this.categoryTabItems);
                                                                        // getExtras returns null when the intent carries no
                                                                        // extras, so this screen must be started with them.
                                                                        // A missing string key gives null and a missing
                                                                        // boolean gives false.
                                                                        Bundle extras = this.getIntent().getExtras();
                                                                        this.unlimitedTypeId = extras.getString("unlimited_type_id");
                                                                        this.unlimitedTitle = extras.getString("unlimited_title");
                                                                        this.experienceType = extras.getString("unlimited_experience_type");
                                                                        this.isActive = extras.getBoolean("is_active");
                                                                        this.fromLibrary = extras.getBoolean("from_library");
                                                                        ((TextView) this.binding.subtitleView).setText(this.unlimitedTitle + this.getString(R.string.unlimited_store_subtitle_suffix));
                                                                        // The row held in remoteSource is visible only when
                                                                        // the is_active extra is true.
                                                                        if (this.isActive) {
                                                                            ((LinearLayout) this.binding.remoteSource).setVisibility(View.VISIBLE);
                                                                        } else {
                                                                            ((LinearLayout) this.binding.remoteSource).setVisibility(View.GONE);
                                                                        }

                                                                        // Runs only after binding is set, because its first
                                                                        // step, showState, changes views through binding.
                                                                        this.loadCategories();
                                                                        ((BasicIconImage) this.binding.headerBinding).setOnClickListener(new StoreClickListener(this, 0));
                                                                        ((LinearLayout) this.binding.remoteSource).setOnClickListener(new StoreClickListener(this, 1));
                                                                        ((BasicIconImage) this.binding.service).setOnClickListener(new StoreClickListener(this, 2));
                                                                        ((LinearLayout) this.binding.database).setOnClickListener(new StoreClickListener(this, 3));
                                                                        ((LinearLayout) this.binding.localSource).setOnClickListener(new StoreClickListener(this, 4));
                                                                        ((RelativeButtonBinding) this.binding.footerBinding).button.setOnClickListener(new StoreClickListener(this, 5));
                                                                        // Registered with this activity as lifecycle owner,
                                                                        // so the dispatcher drops the callback when the
                                                                        // activity is destroyed.
                                                                        this.getOnBackPressedDispatcher().addCallback(this, new BackPressedCallback(this, 4));
                                                                        return;
                                                                    }
                                                                    missingId = R.id.unlimited_store_subtitle;
                                                                } else {
                                                                    missingId = R.id.unlimited_store_label;
                                                                }
                                                            } else {
                                                                missingId = R.id.unlimited_store_title;
                                                            }
                                                        } else {
                                                            missingId = R.id.unlimited_store_status_switch;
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
        // Reached by falling out of any level of the nested checks; getResourceName turns the
        // recorded numeric id into a readable name for the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any of these three request codes refetches the item relationships through
        // loadItemRelationships.
        if (requestCode == 59213 || requestCode == 59216 || requestCode == 59223) {
            this.loadItemRelationships();
        }

        // A result of 69211 that carries data is passed on. Its five extras are copied into a new
        // intent, returned under the same code, and the activity finishes, so the result reaches
        // this activity's own caller.
        if (data != null && resultCode == 69211) {
            String typeId = data.getStringExtra("unlimitedTypeId");
            String title = data.getStringExtra("unlimitedTitle");
            boolean active = data.getBooleanExtra("isActive", false);
            boolean fromStore = data.getBooleanExtra("fromStore", false);
            String experience = data.getStringExtra("experienceType");
            Intent result = new Intent();
            result.putExtra("unlimitedTypeId", typeId);
            result.putExtra("unlimitedTitle", title);
            result.putExtra("isActive", active);
            result.putExtra("fromStore", fromStore);
            result.putExtra("experienceType", experience);
            this.setResult(69211, result);
            this.finish();
        }

    }

    /**
     * Tab selection and switch changes both rebuild the tabs and reselect the fragment through
     * refreshContent.
     */
    @Override
    public final void onPageSelected(int position) {
        this.refreshContent();
    }

    @Override
    public final void onPositionSelected(int position) {
        this.refreshContent();
    }

    @Override
    public final void onStop() {
        super.onStop();
        this.dismissProgress();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Releases the bound views; nothing may read binding after this point.
        this.binding = null;
    }

    @Override
    public final void onBackPressed() {
        // With more than one entry on the main pager's back stack, one entry is popped; otherwise
        // the activity finishes. For example, two entries pop down to one, and one entry finishes
        // the activity, so the first fragment is never popped alone.
        if (((FragmentManager) ((TabPager) this.pageNavigator.target).fragmentManager).getBackStackEntryCount() > 1) {
            ((FragmentManager) ((TabPager) this.pageNavigator.target).fragmentManager).popBackStack();
        } else {
            this.finish();
        }

    }

    public final void loadCategories() {
        // State 2 hides the failure footer and shows the progress view while the requests run.
        this.showState(2);
        ArrayList sources = new ArrayList();
        ObservableSource firstSource = Observable.create(new StoreDataSource(this, 0));
        sources.add(firstSource);
        ObservableSource secondSource = Observable.create(new StoreDataSource(this, 1));
        sources.add(secondSource);
        // Each category request runs on the io scheduler and is mapped by an ItemCountMapper. The
        // mapper indexes 0, 1 and 2 pair with book, magazine and audiobook in that order.
        ObservableSource bookSource = this.serviceProvider.getMooService().getApi().getUnlimitedCategoryWithFilter(this.unlimitedTypeId, "book").map(new ItemCountMapper(this, 0)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        sources.add(bookSource);
        ObservableSource magazineSource = this.serviceProvider.getMooService().getApi().getUnlimitedCategoryWithFilter(this.unlimitedTypeId, "magazine").map(new ItemCountMapper(this, 1)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        sources.add(magazineSource);
        ObservableSource audiobookSource = this.serviceProvider.getMooService().getApi().getUnlimitedCategoryWithFilter(this.unlimitedTypeId, "audiobook").map(new ItemCountMapper(this, 2)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        sources.add(audiobookSource);
        // concat subscribes to the five sources in list order and starts each one only after the
        // previous one completes. An error from any source ends the stream at the observer, and
        // the remaining sources never run.
        Observable combined = Observable.concat(sources).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
        combined.subscribe(new StoreStateObserver(this, 0));
    }

    public final void loadItemRelationships() {
        // Fetches the relationships for this type under the fixed "unlimiteds" key; a
        // StoreStateObserver with index 1 handles the result on the main thread.
        Observable relationships = this.serviceProvider.getMooService().getApi().getUnlimitedItemRelationship("unlimiteds", this.unlimitedTypeId);
        relationships.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new StoreStateObserver(this, 1));
    }

    /**
     * Turns categories into CategoryRow views. In "playback" mode, every category becomes a
     * top-level row in input order. Otherwise, roots (no parent) become rows, and every other
     * category attaches one level below the root row whose id equals its parent's id. With A
     * (root), B (parent A) and C (parent B), the result is one row A holding B, and C is left out.
     * Non-playback mode removes entries from the caller's list and leaves it empty on normal
     * return.
     */
    public final ArrayList buildCategoryViews(List<BratatroUnlimitedCategory> categories) {
        ArrayList categoryViews = new ArrayList();

        try {
            CategoryRow row;
            boolean isPlayback = "playback".equals(this.experienceType);
            if (isPlayback) {
                for (int i = 0; i < categories.size(); i++) {
                    row = new CategoryRow(this, categories.get(i));
                    categoryViews.add(row);
                }
            } else {
                for (int i = 0; i < categories.size(); ++i) {
                    if (categories.get(i).parent() == null) {
                        row = new CategoryRow(this, categories.get(i));
                        categoryViews.add(row);
                        // After the removal, the next element shifts into index i; stepping i back
                        // keeps that element from being skipped.
                        categories.remove(i);
                        --i;
                    }
                }

                // Attach each remaining category under its parent row; unmatched ones are dropped.
                while (categories.size() > 0) {
                    for (int i = 0; i < categoryViews.size(); ++i) {
                        // Only root rows are searched; the first row whose id matches the parent
                        // id receives the child.
                        if (categories.get(0).parent().id().equals(((CategoryRow) categoryViews.get(i)).id)) {
                            row = new CategoryRow(this, categories.get(0));
                            // Child rows hide their divider line.
                            row.rootView.findViewById(R.id.unlimited_list_row_divider).setVisibility(View.GONE);
                            ((CategoryRow) categoryViews.get(i)).items.add(row);
                            break;
                        }
                    }

                    // The head is removed whether or not a parent was found, so the loop always
                    // shrinks the list and ends.
                    categories.remove(0);
                }
            }
        } catch (Exception e) {
            Logger.enter();
            e.printStackTrace();
        }

        return categoryViews;
    }

    /**
     * Rebuilds the tab strip with one tab per category, in order, using each label, and sets the
     * activity as tab listener on every call. Tab index i therefore corresponds to
     * categories.get(i).
     */
    public final void showTabs(ArrayList<BratatroUnlimitedCategory> categories) {
        ArrayList tabItems = new ArrayList();

        for (int i = 0; i < categories.size(); ++i) {
            tabItems.add(new TabEntity(categories.get(i).label()));
        }

        ((CommonTabLayout) this.binding.rootView).setTabData(tabItems);
        ((CommonTabLayout) this.binding.rootView).setOnTabSelectListener(this);
    }

    /**
     * State 0 shows only the failure footer, states 2 and 3 show only the progress view, and any
     * other value hides both; for example, 1 hides both.
     */
    public final void showState(int state) {
        int secondaryVisibility = state == 0 ? View.VISIBLE : View.GONE;
        ((RelativeButtonBinding) this.binding.footerBinding).rootLayout.setVisibility(secondaryVisibility);
        secondaryVisibility = state != 2 && state != 3 ? View.GONE : View.VISIBLE;
        ((ProgressBarBinding) this.binding.recyclerView).rootLayout.setVisibility(secondaryVisibility);
    }

    /**
     * Chooses the list behind the tabs and the id passed to showStoreFragment. A non-empty
     * categoryTabItems wins. If it is empty and both status lists are empty too, the fragment gets
     * a null id and tab visibility is left untouched. Otherwise the switch status picks a list
     * from statusLists. Status 0 gives null, which hides the tabs, shows the third row and passes
     * a null id. Status 1, with entries, shows tabs from firstStatusItems and passes the id at the
     * current tab.
     */
    public final void refreshContent() {
        String tabId;
        if (!this.categoryTabItems.isEmpty()) {
            this.showTabs(this.categoryTabItems);
            // A null entry at the current tab position yields a null id, and the third row is then
            // shown instead of hidden.
            if (this.categoryTabItems.get(((CommonTabLayout) this.binding.rootView).getCurrentTab()) != null) {
                tabId = ((BratatroUnlimitedCategory) this.categoryTabItems.get(((CommonTabLayout) this.binding.rootView).getCurrentTab())).id();
            } else {
                tabId = null;
            }

            if (tabId == null) {
                ((LinearLayout) this.binding.database).setVisibility(View.VISIBLE);
            } else {
                ((LinearLayout) this.binding.database).setVisibility(View.GONE);
            }

            ((CommonTabLayout) this.binding.rootView).setVisibility(View.VISIBLE);
            this.pageNavigator.showStoreFragment(this.unlimitedTypeId, tabId, this.experienceType);
        } else if (this.firstStatusItems.isEmpty() && this.secondStatusItems.isEmpty()) {
            this.pageNavigator.showStoreFragment(this.unlimitedTypeId, null, this.experienceType);
        } else {
            ((MooSwitch3) this.binding.emptyView).getStatus();
            Logger.enter();
            int status = ((MooSwitch3) this.binding.emptyView).getStatus();
            // The switch status is used directly as the index, so it must be 0 to 3. Every entry
            // added in onCreate is either null or an ArrayList, so the cast holds.
            ArrayList<BratatroUnlimitedCategory> statusList = (ArrayList) this.statusLists.get(status);
            String selectedId;
            if (statusList != null && !statusList.isEmpty()) {
                this.showTabs(statusList);
                ((CommonTabLayout) this.binding.rootView).setVisibility(View.VISIBLE);
                ((LinearLayout) this.binding.database).setVisibility(View.GONE);
                // The current tab index must be within this list; showTabs has just rebuilt the
                // tabs from this same list.
                selectedId = statusList.get(((CommonTabLayout) this.binding.rootView).getCurrentTab()).id();
            } else {
                ((CommonTabLayout) this.binding.rootView).setVisibility(View.GONE);
                ((LinearLayout) this.binding.database).setVisibility(View.VISIBLE);
                selectedId = null;
            }

            this.pageNavigator.showStoreFragment(this.unlimitedTypeId, selectedId, this.experienceType);
        }
    }

    public final void updateTitle() {
        // The title is the book count for this type, counted with the private-bookshelf lock state
        // passed in, followed by 本; for example, 12 books give "12本".
        String titleText = this.loanManager.countUnlimitedBooks(this.unlimitedTypeId, this.cacheManager.isPrivateBookshelfLocked()) + "本";
        ((TextView) this.binding.titleView).setText(titleText);
    }

    public final void loadAggregation(ArrayList<BratatroUnlimitedAggregation> aggregationSources, int position) {
        // position must be a valid index into aggregationSources. The ReviewCollectObserver
        // receives the same position and list along with the response.
        Observable aggregation = this.serviceProvider.getMooService().getApi().getUnlimitedAggregation(this.unlimitedTypeId, aggregationSources.get(position).id());
        aggregation.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ReviewCollectObserver(this, position, aggregationSources));
    }

}
