/*
 * Shows the home list of unlimited subscription types and syncs their data. onCreateView resolves
 * dependencies and binds the layout. onViewCreated builds typeItems from the stored types, hands
 * that same list to the adapter, registers a receiver for "favor_sync_done" and starts a
 * subscription-only sync. refreshTypes later refills the list in place on resume, or when the
 * fragment becomes visible after the private-bookshelf lock state has changed. A sync runs a chain
 * of fetchers one after another on an IO thread under a partial wake lock and reports to
 * SyncCompleteObserver. Taps on a type's areas open its store, its bookshelf or its rule dialog,
 * and a matching store result opens the bookshelf directly.
 */
package com.bratatro.mooreader.library.unlimiteds;

import app.oblanex.BookshelfNavigator;

import app.bookshelf.ActionReceiver;

import app.bookdetails.DismissDialogClickListener;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.account.SessionManager;
import app.binding.ProgressBarBinding;
import app.binding.RelativeButtonBinding;
import app.bookshelf.prefs.BookshelfSettingStore;
import app.bookshelf.prefs.UserPreferenceStore;
import app.bookshelf.db.BookshelfDao;
import app.bookshelf4.ActionClickListener;
import app.db.BookDataStore;
import app.di.AppComponent;
import helpers.FragmentTransactions;
import app.library2.ServiceRegistry;
import logging.Logger2;
import app.reader.NetworkMonitor;
import app.sync.DownloadManager;
import app.unlimited.ModifiedFavorItemsFetcher;
import app.unlimited.UnlimitedsBookshelfFragment;
import app.unlimited.UnlimitedsFetcher;
import app.unlimited.ui.UnlimitedAdapter;
import app.views.ViewFinder;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.library.BaseLibraryFragment;
import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooservice.model.MooLibraryItem;
import com.bratatro.mooservice.model.MooMediaItem;
import com.bratatro.mooservice.model.MooUnlimitedType;
import com.bratatro.mooservice.model.v3.BaseResource;
import com.bratatro.mooservice.model.v3.BratatroFavorItem;
import com.bratatro.mooservice.model.v3.BratatroFavorMediaItem;
import com.bratatro.mooservice.model.v3.BratatroUnlimitedType;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class UnlimitedsFragment extends BaseLibraryFragment implements View.OnClickListener {
    public SessionManager shelfSession;
    public BookshelfNavigator binding;
    /**
     * Converted rows shown by the adapter. The same instance becomes adapter.items, so
     * refreshTypes clears and refills it in place instead of replacing it.
     */
    public ArrayList typeItems;
    public BookshelfSettingStore settings;
    public UnlimitedAdapter adapter;
    public UserPreferenceStore preferenceStore;
    public BookDataStore dataRepository;
    public ServiceRegistry favorManager;
    /**
     * Stored types, reordered by sortActiveFirst so active ones come first. Each type gets its
     * favorCount filled in before conversion.
     */
    public ArrayList<MooUnlimitedType> unlimitedTypes;
    /**
     * Receiver for "favor_sync_done". It is kept so onDestroyView can unregister it, and the null
     * check in onViewCreated keeps a second one from being registered while it is set.
     */
    public ActionReceiver syncReceiver;
    public BookshelfDao favorCountProvider;
    public List<BratatroUnlimitedType> favorItems;
    public List<BratatroUnlimitedType> favorMediaItems;
    /**
     * Last seen result of settings.isPrivateBookshelfLocked(). It is passed to
     * countUnlimitedBooks, and onHiddenChanged compares against it to decide whether counts must
     * be recomputed.
     */
    public boolean lastSyncState;
    /**
     * Partial wake lock created in onViewCreated. startSync acquires it with a timeout and skips
     * that step while it is still null.
     */
    public PowerManager.WakeLock wakeLock;
    public String userId;
    /**
     * SUBSCRIPTION_ONLY runs the two subscription fetchers. FULL also runs the two favorite-item
     * fetchers and two more type fetchers, and marks the adapter as syncing.
     */
    public enum SyncType { SUBSCRIPTION_ONLY, FULL }

    public UnlimitedsFragment() { lastSyncState = false; }

    /**
     * Requires typeItems and adapter from onViewCreated. It reloads and reorders the stored types,
     * then rebuilds the shared list from them.
     */
    public final void refreshTypes() {
        unlimitedTypes = dataRepository.userSettings.getUnlimitedTypes();
        sortActiveFirst(unlimitedTypes);

        typeItems.clear();
        for (int i = 0; i < unlimitedTypes.size(); i++) {
            MooUnlimitedType type = unlimitedTypes.get(i);
            // Counts depend on lastSyncState, so a change in lock state needs this loop to run
            // again.
            type.favorCount = favorCountProvider.countUnlimitedBooks(type.id, lastSyncState);
            // Type "6" is only listed while active.
            if (type.id.equals("6") == false || "active".equals(type.state)) {
                typeItems.add(type.convertTo());
            }
        }
        // Redraws from the list the adapter already holds.
        adapter.notifyDataSetChanged();
    }

    public final void showIntroDialog () {
        // The flag defaults to true, so the dialog appears only while the flag is unset or still
        // true.
        if (((SharedPreferences) preferenceStore.value).getBoolean("show_unlimiteds_home_intro", true) == false) return;
        // Cleared before the dialog is built, so even a failure while showing it keeps it from
        // being tried again.
        FragmentTransactions.putBoolean((SharedPreferences) preferenceStore.value, "show_unlimiteds_home_intro", false);
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            View view = getLayoutInflater().inflate(R.layout.dialog_unlimiteds_home_tips, null);
            builder.setView(view);
            AlertDialog dialog = builder.show();
            // Touches outside do not close the dialog. The close icon and the confirm button both
            // dismiss it.
            dialog.setCanceledOnTouchOutside(false);
            view.findViewById(R.id.iv_close).setOnClickListener(new DismissDialogClickListener(dialog, 7));
            view.findViewById(R.id.btn_confirm).setOnClickListener(new DismissDialogClickListener(dialog, 8));
        } catch (Exception e) {
            e.toString();
            Logger2.logStart();
        }
    }

    // Moves the inactive types to the end of the list.
    public final void sortActiveFirst(ArrayList types) {
        try {
            ArrayList list1 = new ArrayList();
            for (int srcIdx = 0; srcIdx < types.size(); srcIdx++) {
                MooUnlimitedType type = (MooUnlimitedType) types.get(srcIdx);
                if ("active".equals(type.state) == false) {
                    list1.add(type);
                    types.remove(type);
                    // Removing an element shifts the next one into srcIdx, so the index steps back
                    // to examine it. For [A active, B inactive, C active], B moves to list1 and
                    // index 1 (now C) is checked, giving [A, C, B] after addAll. Relative order is
                    // kept within each group.
                    srcIdx--;
                }
            }
            shelfSession.getClass();
            types.addAll(list1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void startSync(SyncType type) {
        // The 600000 ms timeout limits this acquire to ten minutes.
        if (wakeLock != null) wakeLock.acquire(600000);

        ArrayList observableList = new ArrayList();

        // Each fetcher is built with this fragment and a case number. The order of the list is the
        // order in which concat runs them.
        Observable subscriptionObservable = Observable.create(new UnlimitedsFetcher(this, 1));
        observableList.add(subscriptionObservable);
        Observable memberPeriodObservable = Observable.create(new UnlimitedsFetcher(this, 3));
        observableList.add(memberPeriodObservable);

        if (type == SyncType.FULL) {
            Observable favorBookObservable = Observable.create(new ModifiedFavorItemsFetcher(this, userId, 0));
            observableList.add(favorBookObservable);
            Observable favorMediaObservable = Observable.create(new ModifiedFavorItemsFetcher(this, userId, 1));
            observableList.add(favorMediaObservable);

            Observable trialObservable = Observable.create(new UnlimitedsFetcher(this, 0));
            observableList.add(trialObservable);

            Observable memberTimesObservable = Observable.create(new UnlimitedsFetcher(this, 2));
            observableList.add(memberTimesObservable);

            adapter.syncing = true;
            adapter.notifyDataSetChanged();
        }

        // concat subscribes to each source only after the previous one completes, so the fetchers
        // run one at a time on the IO scheduler and results arrive on the main thread.
        // SyncCompleteObserver is told which sync type ran.
        Observable.concat(observableList).
            observeOn(AndroidSchedulers.mainThread()).
            subscribeOn(Schedulers.io()).
            subscribe(new SyncCompleteObserver(this, type));
    }

    public final void syncFavorBooks(List data) {
        // An empty input yields an empty id array, which is still passed to the query.
        String[] bookIds = new String[0];
        if (data.size() > 0) {
            bookIds = new String[data.size()];
            for (int i = 0; i < bookIds.length; i++) {
                bookIds[i] = ((BratatroFavorItem) data.get(i)).id();
            }
        }
        // Each non-audiobook item the query returns for these ids is removed from itemLinks by its
        // book id.
        ArrayList items = dataRepository.itemLinks.getNonAudiobookItems(bookIds);
        if (items != null && items.size() > 0) {
            items.size();
            Logger2.logStart();
            for (int x = 0; x < items.size(); x++) {
                MooLibraryItem item = (MooLibraryItem) items.get(x);
                String id = ((BaseResource) item.book()).id;
                dataRepository.itemLinks.deleteByBookId(id);
                item.toString();
                Logger2.logEnter();
            }
        }
    }

    /**
     * Works like syncFavorBooks, but for audiobook media items, using getAudiobookItems and
     * MooMediaItem.
     */
    public final void syncFavorMedia(List data) {
        String[] mediaIds = new String[0];
        if (data.size() > 0) {
            mediaIds = new String[data.size()];
            for (int i = 0; i < mediaIds.length; i++) {
                mediaIds[i] = ((BratatroFavorMediaItem) data.get(i)).id();
            }
        }
        ArrayList items = dataRepository.itemLinks.getAudiobookItems(mediaIds);
        if (items != null && items.size() > 0) {
            items.size();
            Logger2.logStart();
            for (int x = 0; x < items.size(); x++) {
                MooMediaItem item = (MooMediaItem) items.get(x);
                String id = ((BaseResource) item.book()).id;
                dataRepository.itemLinks.deleteByBookId(id);
                item.toString();
                Logger2.logEnter();
            }
        }
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.unlimiteds_genre_buy_area) {
            // Opens the store for the tapped type with request code 59215. It passes the id, title
            // and experience type, and whether the type's state is "active".
            Intent intent = new Intent(getContext(), UnlimitedsStoreActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("unlimited_type_id", ((BratatroUnlimitedType) v.getTag()).id());
            bundle.putString("unlimited_title", ((BratatroUnlimitedType) v.getTag()).title());
            bundle.putString("unlimited_experience_type", ((BratatroUnlimitedType) v.getTag()).experienceType());
            bundle.putBoolean("is_active", "active".equals(((BratatroUnlimitedType) v.getTag()).state()));
            intent.putExtras(bundle);
            startActivityForResult(intent, 59215);
        }
        if (v.getId() == R.id.unlimiteds_genre_syncarea) {
            // Shows the bookshelf fragment for the tapped type through the hosting
            // LibraryActivity, tagged with that fragment's simple class name.
            LibraryActivity activity = (LibraryActivity) getActivity();
            String id = ((BratatroUnlimitedType) v.getTag()).id();
            String title = ((BratatroUnlimitedType) v.getTag()).title();
            boolean active = "active".equals(((BratatroUnlimitedType) v.getTag()).state());
            activity.showFragment(UnlimitedsBookshelfFragment.newInstance(id, title, ((BratatroUnlimitedType) v.getTag()).experienceType(), active), UnlimitedsBookshelfFragment.class.getSimpleName());
        }
        if (v.getId() == R.id.unlimiteds_genre_info_area) {
            String title = ((BratatroUnlimitedType) v.getTag()).title();
            String content = ((BratatroUnlimitedType) v.getTag()).getContent();
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            // Shows the type's title and rule text with the custom button hidden. Tapping outside
            // the dialog or on the close icon dismisses it.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_unlimited_rule, null);
            ((TextView) view.findViewById(R.id.tv_dialog_unlimited_type)).setText(title);
            ((TextView) view.findViewById(R.id.rule_text_view)).setText(content);
            view.findViewById(R.id.custome_button).setVisibility(View.GONE);
            builder.setView(view);
            AlertDialog dialog = builder.show();
            dialog.setCanceledOnTouchOutside(true);
            view.findViewById(R.id.iv_close).setOnClickListener(new DismissDialogClickListener(dialog, 6));
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code and the presence of data are checked, not the request code. Result
        // 69211 opens the bookshelf for the type described by the returned extras.
        if (data != null && resultCode == 69211) {
            String unlimitedTypeId = data.getStringExtra("unlimitedTypeId");
            String unlimitedTitle = data.getStringExtra("unlimitedTitle");
            boolean active = data.getBooleanExtra("isActive", false);
            data.getBooleanExtra("fromStore", false);
            String experienceType = data.getStringExtra("experienceType");
            ((LibraryActivity) getActivity()).showFragment(UnlimitedsBookshelfFragment.newInstance(unlimitedTypeId, unlimitedTitle, experienceType, active), UnlimitedsBookshelfFragment.class.getSimpleName());
        }
    }

    // Binds the layout's views and throws when a required one is missing.
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Dependencies come from the app component and are set before the layout is bound, since
        // userId is read from dataRepository afterwards.
        AppComponent component = getComponent();
        NetworkMonitor networkMonitor = (NetworkMonitor) component.networkMonitorProvider.get();
        SessionManager sessionManager = (SessionManager) component.sessionManagerProvider.get();
        DownloadManager downloadManager = (DownloadManager) component.downloadManagerProvider.get();
        shelfSession = (SessionManager) component.sessionManagerProvider.get();
        settings = (BookshelfSettingStore) component.settingStoreProvider.get();
        preferenceStore = (UserPreferenceStore) component.userPreferenceStoreProvider.get();
        dataRepository = (BookDataStore) component.bookDataStoreProvider.get();
        favorManager = (ServiceRegistry) component.serviceRegistryProvider.get();
        favorCountProvider = (BookshelfDao) component.bookshelfDaoProvider.get();

        View rootView = inflater.inflate(R.layout.fragment_unlimited_home, container, false);
        // viewId always names the lookup in progress, so when a find returns null the exception
        // below reports that view. For example, a missing list leaves viewId at R.id.list.
        int viewId = R.id.unlimiteds_period_icon;
        BasicIconImage period = (BasicIconImage) ViewFinder.findViewByIdRecursive(rootView, R.id.unlimiteds_period_icon);
        if (period != null) {
            viewId = R.id.unlimiteds_member_times_icon;
            BasicIconImage memberIcon = (BasicIconImage) ViewFinder.findViewByIdRecursive(rootView, R.id.unlimiteds_member_times_icon);
            if (memberIcon != null) {
                viewId = R.id.unlimited_periods_btn_layout;
                View typeSourceView = ViewFinder.findViewByIdRecursive(rootView, R.id.unlimited_periods_btn_layout);
                if (typeSourceView != null) {
                    RelativeButtonBinding typeSource = RelativeButtonBinding.bind(typeSourceView);
                    viewId = R.id.list;
                    ListView unlimitedTypeList = (ListView) ViewFinder.findViewByIdRecursive(rootView, R.id.list);
                    if (unlimitedTypeList != null) {
                        viewId = R.id.sync_progress;
                        View progressView = ViewFinder.findViewByIdRecursive(rootView, R.id.sync_progress);
                        if (progressView != null) {
                            ProgressBarBinding progressbar = ProgressBarBinding.bindProgressBar(progressView);
                            RelativeLayout viewRoot = (RelativeLayout) rootView;
                            viewId = R.id.start_date;
                            // start_date is only checked for presence and is not passed to the
                            // binding.
                            if ((TextView) ViewFinder.findViewByIdRecursive(rootView, R.id.start_date) != null) {
                                viewId = R.id.member_view_layout;
                                LinearLayout memberView = (LinearLayout) ViewFinder.findViewByIdRecursive(rootView, R.id.member_view_layout);
                                if (memberView != null) {
                                    binding = new BookshelfNavigator(viewRoot, period, memberIcon, typeSource, unlimitedTypeList, progressbar, memberView);
                                    userId = dataRepository.userId;
                                    setHasOptionsMenu(true);
                                    // Index 1 shows only the source-settings row until
                                    // onViewCreated switches to 3.
                                    updateTabVisibility(1);
                                    return (RelativeLayout) binding.libraryHost;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the nested lookups found nothing.
        String resN = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resN));
    }

    public final void updateTabVisibility(int tabIndex) {
        // Indexes 1 and 3 show the source settings, 0 shows the type-source button, and 2 and 3
        // show the progress bar. For 3, the source settings and the progress bar are visible and
        // the button is hidden.
        boolean book = tabIndex == 1 || tabIndex == 3;
        ((LinearLayout) binding.sourceSettings).setVisibility(book ? View.VISIBLE : View.GONE);
        ((RelativeButtonBinding) binding.typeSource).rootLayout.setVisibility(tabIndex == 0 ? View.VISIBLE : View.GONE);
        boolean period = tabIndex == 2 || tabIndex == 3;
        ((ProgressBarBinding) binding.settingsMap).rootLayout.setVisibility(period ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Dropped with the view, so code that reads binding needs a newly created view first.
        binding = null;

        if (syncReceiver != null) {
            try {
                // An unregister failure is logged rather than thrown. The field is cleared either
                // way, so the next onViewCreated registers a fresh receiver.
                requireContext().unregisterReceiver(syncReceiver);
            } catch (Exception ignored) {
                Logger2.logError();
            }
            syncReceiver = null;
        }
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Counts are recomputed only when the fragment becomes visible and the lock state differs
        // from the stored one. For example, stored false and now true triggers refreshTypes once
        // and stores true.
        if (hidden == false && lastSyncState != settings.isPrivateBookshelfLocked()) {
            lastSyncState = settings.isPrivateBookshelfLocked();
            refreshTypes();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        Logger2.logStart();
        // Counts and ordering are rebuilt on every resume.
        refreshTypes();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        // A partial lock keeps the CPU running while the screen may turn off during a sync.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "bratatro:wakelock-tag");

        if (syncReceiver == null) {
            try {
                syncReceiver = new ActionReceiver(this, 12);
                IntentFilter filter = new IntentFilter();
                filter.addAction("favor_sync_done");
                // Registered as not exported, so other apps cannot send to it. A registration
                // failure is logged rather than thrown.
                requireContext().registerReceiver(syncReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } catch (Exception ignored) {
                Logger2.logError();
            }
        }

        try {
            // Read before counting, so the counts match the current lock state.
            lastSyncState = settings.isPrivateBookshelfLocked();
            unlimitedTypes = dataRepository.userSettings.getUnlimitedTypes();
            sortActiveFirst(unlimitedTypes);
            typeItems = new ArrayList();

            for (int i = 0; i < unlimitedTypes.size(); i++) {
                MooUnlimitedType type = unlimitedTypes.get(i);
                type.favorCount = favorCountProvider.countUnlimitedBooks(type.id, lastSyncState);
                if (type.id.equals("6") == false || "active".equals(type.state)) {
                    typeItems.add(type.convertTo());
                }
            }

            getContext();
            UnlimitedAdapter unlimitedAdapter = new UnlimitedAdapter();
            unlimitedAdapter.syncing = false;
            // The adapter shares typeItems, so changes made by refreshTypes show after
            // notifyDataSetChanged.
            unlimitedAdapter.items = typeItems;
            unlimitedAdapter.preferenceSource = settings;
            adapter = unlimitedAdapter;
            unlimitedAdapter.fragment = this;
            ((ListView) binding.valueKey).setAdapter(unlimitedAdapter);
            updateTabVisibility(3);
            // Creating the view starts only the subscription part of the sync.
            startSync(SyncType.SUBSCRIPTION_ONLY);
            showIntroDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ((BasicIconImage) binding.mapStorage).setOnClickListener(new SyncModeClickListener(this, 0));
        ((BasicIconImage) binding.contextProvider).setOnClickListener(new ActionClickListener(this, 25));
        ((RelativeButtonBinding) binding.typeSource).button.setOnClickListener(new SyncModeClickListener(this, 1));
    }

    @Override
    public final void onContentReady() {
        ((ListView) binding.valueKey).setSelection(0);
    }

    @Override
    public final String getSimpleClassName() {
        return "UnlimitedsFragment";
    }
}
