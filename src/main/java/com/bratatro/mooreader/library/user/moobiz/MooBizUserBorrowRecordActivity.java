/*
 * Shows a member's borrow history in a one-column list, with a two-position switch that chooses
 * between records still on loan and records already returned. onCreate gets dependencies from the
 * app component, inflates and checks the layout into binding, wires the switch, view model and
 * adapter, then starts observing the view model and asks it to load records. binding must exist
 * before initBinding and loadData read it. The two cached record lists are shared state:
 * onPositionSelected points the adapter at one of them, and updateEmptyState uses the same switch
 * status to decide whether the empty message shows.
 */
package com.bratatro.mooreader.library.user.moobiz;

import app.oblanex.BookshelfNavigator;

import app.bookshelf.MultiTypeAdapter;

import app.borrow.MuseumBorrowViewModel;
import app.borrow.MuseumUserState;

import app.borrow2.BorrowRecordClickListener;
import app.borrow2.BorrowRecordObserver;

import app.bookshelf.db.BookshelfDao;

import app.di.AppComponent;

import app.library2.ServiceRegistry;

import app.sync.DownloadManager;

import app.viewmodel.ViewModelFactory;

import app.views.ViewFinder;

import widget.PositionListener;

import android.os.Bundle;
import androidx.lifecycle.ViewModelProvider;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.ui.views.Component.MooSwitch;
import com.bratatro.mooreader.ui.views.Component.MooToolbar;

import java.util.ArrayList;

/**
 * Implements PositionListener so the status switch can report tab changes to onPositionSelected.
 */
public class MooBizUserBorrowRecordActivity extends LibraryBaseActivity implements PositionListener
{

    /**
     * Switch status of the borrowing tab; updateEmptyState matches on this constant, while
     * onPositionSelected compares against the literal 0.
     */
    public static final int initialStatus = 0;
    /**
     * Holds the inflated views; it is set in bookshelfNavigatorBinding and cleared in onDestroy.
     */
    public BookshelfNavigator binding;
    public ViewModelFactory factory;
    public MuseumBorrowViewModel borrowedRecordsViewModel;
    public MultiTypeAdapter adapter;

    // 原始借閱資料快取
    public final ArrayList borrowedRecords = new ArrayList<>();
    // 原始歸還資料快取
    public final ArrayList returnedRecords = new ArrayList<>();


    public String userId;
    public String userName;

    // initialize ------------------------------------------

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // get data from dependency injection
        AppComponent appComponent = getAppComponent();
        // bookStore and loanManager are not declared in this class, so they come from the base
        // activity; they are filled before any view is built.
        bookStore = (DownloadManager) appComponent.downloadManagerProvider.get();
        loanManager = (BookshelfDao) appComponent.bookshelfDaoProvider.get();
        ServiceRegistry serviceRegistry = (ServiceRegistry) appComponent.serviceRegistryProvider.get();
        factory = appComponent.createViewModelFactory();
        MuseumUserState repository = (MuseumUserState) appComponent.museumUserStateProvider.get();

        // Must run first, because initBinding and loadData both dereference binding.
        bookshelfNavigatorBinding();

        initBinding();
        loadData();
    }

    private void initBinding()
    {
        // tabSwitch
        ((MooSwitch) binding.settingsMap).setOnSwitchClickListener(this);

        // viewModel
        borrowedRecordsViewModel = new ViewModelProvider(this, factory)
                .get(MuseumBorrowViewModel.class);

        // recyclerView
        ((RecyclerView) binding.valueKey).setLayoutManager(new GridLayoutManager(this, 1));
        // The adapter starts on a fresh empty list rather than on borrowedRecords, so the list
        // stays blank until adapter.items is replaced, as onPositionSelected does.
        adapter = new MultiTypeAdapter(9);
        ArrayList borrowRecords = new ArrayList<>();
        adapter.items = borrowRecords;
        adapter.context = MooBizUserBorrowRecordActivity.this;
        adapter.listener = this;
        ((RecyclerView) binding.valueKey).setAdapter(adapter);
    }

    private void bookshelfNavigatorBinding()
    {
        // Inflate the root layout
        View contentView = getLayoutInflater().inflate(R.layout.activity_moobiz_user_borrow_record, null, false);

        // every view of the layout must be present; the first missing one fails
        MooToolbar toolbar = (MooToolbar) requireView(contentView, R.id.user_toolbar);
        requireView(contentView, R.id.btn_museum_retry);
        requireView(contentView, R.id.iv_record_range);
        LinearLayout contentLayout = (LinearLayout) requireView(contentView, R.id.ll_error);
        requireView(contentView, R.id.ll_record_empty_returned);
        LinearLayout actionLayout = (LinearLayout) requireView(contentView, R.id.ll_record_range);
        LinearLayout emptyStateLayout = (LinearLayout) requireView(contentView, R.id.ll_museum_empty);
        requireView(contentView, R.id.ll_record_empty_borrowing);
        RecyclerView recyclerView = (RecyclerView) requireView(contentView, R.id.rv_record);
        MooSwitch tabSwitch = (MooSwitch) requireView(contentView, R.id.sw_record_status);
        TextView titleView = (TextView) requireView(contentView, R.id.tv_record_range);
        requireView(contentView, R.id.tv_museum_empty);
        requireView(contentView, R.id.tv_museum_error);

        RelativeLayout rootLayout = (RelativeLayout) contentView;
        // Only eight views go into the holder; the ids that are checked above but not passed in
        // are reached later through findViewById, as updateEmptyState does for the two empty-state
        // rows.
        binding = new BookshelfNavigator(rootLayout, toolbar, contentLayout, actionLayout, emptyStateLayout,
                recyclerView, tabSwitch, titleView);
        setContentView(rootLayout);
    }

    // Finds a view of the inflated layout or fails with its resource name
    private static View requireView(View root, int id)
    {
        View found = ViewFinder.findChildViewById(root, id);
        if (found == null)
        {
            // getResourceName turns the int id into its full resource name, so the message names
            // the missing view.
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return found;
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        // Cleared after super.onDestroy so the views are not held past the activity; any later
        // callback that reads binding would hit null.
        binding = null;
    }

    // activity state --------------------------------------

    private void loadData()
    {
        // Observing with this activity as the lifecycle owner ties delivery to its lifecycle, so
        // updates stop once it is destroyed.
        borrowedRecordsViewModel.coverStatus.observe(this, new BorrowRecordObserver(this));

        borrowedRecordsViewModel.loadRecords(null, null);


        // 返回鈕監聽器
        ((MooToolbar) binding.libraryHost).setNavigationOnClickListener(new BorrowRecordClickListener(this, 0));
        ((LinearLayout) binding.contextProvider).setOnClickListener(new BorrowRecordClickListener(this, 2));
    }


    // switch event ----------------------
    @Override
    public final void onPositionSelected(int position)
    {
        // Reads the switch rather than position. Status 0 picks borrowedRecords and any other
        // value picks returnedRecords. The adapter receives the list object itself, so later
        // changes to that cached list appear after the next notify.
        int status = ((MooSwitch) binding.settingsMap).getStatus();
        if (status == 0)
        {
            adapter.items = borrowedRecords;
        } else
        {
            adapter.items = returnedRecords;
        }
        // A full refresh is used because the whole backing list was replaced.
        adapter.notifyDataSetChanged();
        // Runs after the swap so the empty message matches the list now shown.
        updateEmptyState();
    }

    public final void updateEmptyState()
    {
        // Example: with status 1 and returnedRecords empty, the empty container shows with only
        // the returned row visible; with at least one record, the container hides. A status other
        // than 0 or 1 leaves visibility unchanged.
        int status = ((MooSwitch) binding.settingsMap).getStatus();
        switch (status)
        {
            case initialStatus:
                // Both child rows are set on each call because they share one container, which may
                // still be showing the other tab's message.
                if (borrowedRecords.size() == 0)
                {
                    ((LinearLayout) binding.typeSource).setVisibility(View.VISIBLE);
                    ((LinearLayout) binding.typeSource).findViewById(R.id.ll_record_empty_borrowing).setVisibility(View.VISIBLE);
                    ((LinearLayout) binding.typeSource).findViewById(R.id.ll_record_empty_returned).setVisibility(View.GONE);
                } else
                {
                    ((LinearLayout) binding.typeSource).setVisibility(View.GONE);
                }
                break;
            case 1:
                if (returnedRecords.size() == 0)
                {
                    ((LinearLayout) binding.typeSource).setVisibility(View.VISIBLE);
                    ((LinearLayout) binding.typeSource).findViewById(R.id.ll_record_empty_borrowing).setVisibility(View.GONE);
                    ((LinearLayout) binding.typeSource).findViewById(R.id.ll_record_empty_returned).setVisibility(View.VISIBLE);
                } else
                {
                    // 有歸還記錄，隱藏空狀態
                    ((LinearLayout) binding.typeSource).setVisibility(View.GONE);
                }
                break;
        }
    }
}
