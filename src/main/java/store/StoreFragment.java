/*
 * onCreateView takes the services from the component and inflates the binding. onViewCreated then
 * reads those services to build the adapter and listeners, shows the progress state and requests
 * the rows, so it relies on onCreateView having run first. The responses arrive on the main thread
 * through ResponseObserver, which updates the fragment with applyBooks and showState. A partial
 * wake lock, capped at one minute, is held while the rows load and is released when the view goes
 * away.
 */
package store;

import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bookshelf.prefs.UserPreferenceStore;
import app.bookshelf5.StoreDetailFragment;
import app.library2.ServiceRegistry;
import app.notification.BannerAttachListener;
import app.notification.HeaderClickListener;
import app.notification.ResponseObserver;
import app.notification.StoreCallback;

import com.bratatro.mooreader.Classes.MooBookV2;
import com.bratatro.mooreader.Classes.Store.StorePage;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.BaseLibraryFragment;
import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.store.adapter.StoreRowAdapter;
import com.bratatro.mooreader.library.store.bookdetails.BookDetailsActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * The store home, the navigator's tab 20: the rows of /store/v3/navigations (banners, icon and
 * grid rows of categories, collections, rankings) in a StoreRowAdapter, a search bar that opens
 * the search screen, and a retry button when loading fails. A tapped row or cell opens its store
 * page here.
 */
public class StoreFragment extends BaseLibraryFragment implements StoreCallback {
    /**
     * Set in onCreateView. showState and onReselected return early when it is still null, so calls
     * made before the view exists are ignored.
     */
    public Binding binding;
    public ServiceRegistry apiService;
    public UserPreferenceStore userPreferenceStore;
    /**
     * Created in onViewCreated. loadData checks it for null, so a call made earlier still sends
     * the request but takes no lock.
     */
    public PowerManager.WakeLock wakeLock;
    public StoreRowAdapter adapter;

    /** The views of fragment_store. */
    public static final class Binding {
        public final View root;
        public final RecyclerView listView;
        public final View searchBar;
        public final View progress;
        public final View retryButton;

        public Binding(View root) {
            this.root = root;
            listView = root.findViewById(R.id.store_list);
            searchBar = root.findViewById(R.id.store_search_bar);
            progress = root.findViewById(R.id.store_progress);
            retryButton = root.findViewById(R.id.store_retry);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both services are fetched here because onViewCreated reads userPreferenceStore for the
        // adapter and apiService for the requests.
        apiService = (ServiceRegistry) getComponent().serviceRegistryProvider.get();
        userPreferenceStore = (UserPreferenceStore) getComponent().userPreferenceStoreProvider.get();
        binding = new Binding(inflater.inflate(R.layout.fragment_store, container, false));
        return binding.root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // "power" is the PowerManager system service name. A partial wake lock keeps the CPU
        // running while the screen may turn off.
        wakeLock = ((PowerManager) requireContext().getSystemService("power")).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "bratatro:store-wakelock-tag");
        // The adapter starts with no rows. The adult and hide-18x flags are read once here, so a
        // later change to those preferences applies only to a newly created view.
        adapter = new StoreRowAdapter(this, new ArrayList(), userPreferenceStore.isAdult(), userPreferenceStore.isStoreHide18x());
        binding.listView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.listView.setAdapter(adapter);
        binding.listView.addOnChildAttachStateChangeListener(new BannerAttachListener(this));
        // The same listener class serves both header views, with kind 0 for the retry button and
        // kind 1 for the search bar.
        binding.retryButton.setOnClickListener(new HeaderClickListener(this, 0));
        binding.searchBar.setOnClickListener(new HeaderClickListener(this, 1));
        // The progress indicator is shown before the request is sent, so the list and the retry
        // button stay hidden until ResponseObserver picks a state.
        showState(2);
        loadData();
        // The points notice (ResponseObserver 0) is asked for only with a signed-in token and
        // until the user ticks "do not show again".
        String token = apiService.getMooService().getToken();
        if (!TextUtils.isEmpty(token) && requireActivity().getSharedPreferences("user", 0).getBoolean("show_iap_remove_alert_p2", true)) {
            apiService.getMooService().getApi().getGooglePoint().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver(this, 0));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The lock is released only if it is held. It may already have timed out, and releasing an
        // unheld lock throws.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /** Requests the rows; ResponseObserver 1 applies them or shows the retry state. */
    public final void loadData() {
        if (wakeLock != null && !wakeLock.isHeld()) {
            // The lock is skipped when already held, so a retry during a load does not stack
            // acquisitions. The 60000 ms timeout releases it even if no response ever arrives.
            wakeLock.acquire(60000);
        }
        apiService.getMooService().getApi().getNavigations().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver(this, 1));
    }

    /**
     * The list reference is replaced rather than copied, and every row is rebound. A later change
     * to the caller's list shows up in the adapter.
     */
    public static void applyBooks(StoreFragment fragment, List rows) {
        fragment.adapter.rows = rows;
        fragment.adapter.notifyDataSetChanged();
    }

    /** 0 shows the retry button, 1 the rows, 2 the progress indicator. */
    public final void showState(int state) {
        if (binding == null) {
            return;
        }
        // Each state shows exactly one of the three views. Any value other than 0, 1 or 2 hides
        // all three.
        binding.retryButton.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
        binding.listView.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        binding.progress.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
    }

    /** Tapping the store tab again goes back to the top of the rows. */
    public final void onReselected() {
        if (binding != null) {
            binding.listView.scrollToPosition(0);
        }
    }

    /** A book opens its details; any other page type opens a StoreDetailFragment for it. */
    @Override
    public void openStorePage(StorePage page) {
        // The page title is what MooBookV2 is built from. The details open for a result under
        // request code 50010, with back_home set.
        if ("books".equals(page.pageType)) {
            Intent intent = new Intent(getContext(), BookDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("book-tag", new MooBookV2(page.pageTitle).toBookItem());
            bundle.putBoolean("back_home", true);
            intent.putExtras(bundle);
            startActivityForResult(intent, 50010);
            return;
        }
        // The detail gets this fragment as its listener. It is shown under the tag "d" plus the
        // page title, so two pages with the same title share a tag.
        StoreDetailFragment detail = new StoreDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("page", page);
        detail.setArguments(bundle);
        detail.listener = this;
        ((LibraryActivity) getActivity()).showFragment(detail, "d" + page.pageTitle);
    }

    @Override
    public String getSimpleClassName() {
        // A fixed string, so the name stays the same however the class is renamed.
        return "StoreFragment";
    }
}
