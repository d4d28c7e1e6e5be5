/*
 * Lists a member's collection with a selectable sort order. onCreate gets dependencies, inflates
 * and checks the layout into binding, and sets up the toolbar. initBinding then registers two
 * CollectionObserver instances and starts loadReservations, and loadData attaches a click
 * listener. onClick maps a sort option view and its Integer tag to a sortMode from 0 to 7, redraws
 * the sort label, then rebuilds displayedItems from allItems and sorts it. sortMode, allItems and
 * displayedItems are the state shared across these steps.
 */
package com.bratatro.mooreader.library.user.moobiz;

import app.oblanex.BookshelfNavigator;

import app.borrow.MuseumBorrowViewModel;
import app.borrow.MuseumUserState;

import app.borrow2.CollectionClickListener;
import app.borrow2.CollectionObserver;
import borrow2.SortOptionListener;

import app.bookshelf.db.BookshelfDao;

import app.di.AppComponent;

import app.library.SortComparator;

import app.library2.ServiceRegistry;

import logging.Logger2;

import app.observer.ShelfAdapter;

import app.sync.DownloadManager;

import app.viewmodel.ViewModelFactory;

import app.views.ViewFinder;

import android.os.Bundle;
import androidx.lifecycle.ViewModelProvider;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.ui.views.Component.MooToolbar;

import java.util.ArrayList;
import java.util.Collections;

/**
 * onClick reads the clicked view's id and Integer tag, so it expects one of the sort option views.
 */
public class MooBizUserCollectionActivity extends LibraryBaseActivity implements SortOptionListener, View.OnClickListener
{
    /**
     * Default sort mode; 0 shows the first label with the descending icon.
     */
    public final static int initialSortMode = 0;
    public BookshelfNavigator binding;
    public ViewModelFactory factory;
    public MuseumBorrowViewModel viewModel;
    public MuseumUserState repository;
    public ShelfAdapter adapter;

    /**
     * Encodes label and direction in one int: sortMode / 2 indexes sortLabels and sortMode % 2
     * picks the icon, so the value must stay within 0–7.
     */
    public int sortMode = initialSortMode;
    /**
     * The order must match the mode pairs assigned in onClick: 0–1, 2–3, 4–5, 6–7.
     */
    public final String[] sortLabels = {"收藏時間", "作者", "書名", "出版日期"};

    /**
     * Rebuilt from allItems on every sort click, so one sort never stacks on a previous order.
     */
    public final ArrayList displayedItems = new ArrayList<>();
    /**
     * Not final, so the source list can be replaced as a whole; onClick copies from whatever list
     * it holds at click time.
     */
    public ArrayList allItems = new ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        AppComponent appComponent = getAppComponent();
        bookStore = (DownloadManager) appComponent.downloadManagerProvider.get();
        loanManager = (BookshelfDao) appComponent.bookshelfDaoProvider.get();
        ServiceRegistry serviceRegistry = (ServiceRegistry) appComponent.serviceRegistryProvider.get();
        factory = appComponent.createViewModelFactory();
        repository = (MuseumUserState) appComponent.museumUserStateProvider.get();

        // Inflated with a null parent and attachToRoot set to false, then handed to setContentView
        // as the root.
        View contentView = getLayoutInflater().inflate(R.layout.activity_moobiz_user_collection, null, false);

        // every view of the layout must be present; the first missing one fails
        MooToolbar toolbar = (MooToolbar) requireView(contentView, R.id.user_toolbar);
        requireView(contentView, R.id.btn_go_museum);
        requireView(contentView, R.id.btn_museum_retry);
        BasicIconImage sortOrderImage = (BasicIconImage) requireView(contentView, R.id.iv_collection_sort);
        LinearLayout contentLayout = (LinearLayout) requireView(contentView, R.id.ll_error);
        LinearLayout listLayout = (LinearLayout) requireView(contentView, R.id.ll_museum_empty);
        LinearLayout sortOptionLayout = (LinearLayout) requireView(contentView, R.id.ll_collection_sort);
        RecyclerView recyclerView = (RecyclerView) requireView(contentView, R.id.rv_collection);
        TextView sortLabelView = (TextView) requireView(contentView, R.id.tv_collection_sort);
        requireView(contentView, R.id.tv_museum_empty);
        requireView(contentView, R.id.tv_museum_error);

        RelativeLayout rootLayout = (RelativeLayout) contentView;
        // The argument order differs from the borrow record screen, so the same binding field
        // names hold different views here; the casts in this class assume this order.
        binding = new BookshelfNavigator(rootLayout, toolbar, sortOrderImage, contentLayout, listLayout,
                sortOptionLayout, recyclerView, sortLabelView);
        setContentView(rootLayout);

        ((MooToolbar) binding.libraryHost).setTitle(getString(R.string.moobiz_collection_title));
        // 返回鈕監聽器
        ((MooToolbar) binding.libraryHost).setNavigationOnClickListener(new CollectionClickListener(this, 0));

        // Must follow the binding setup, since initBinding reads binding.settingsMap and
        // binding.sourceSettings.
        initBinding();

        loadData();
    }

    // Finds a view of the inflated layout or fails with its resource name
    private static View requireView(View root, int id)
    {
        View found = ViewFinder.findChildViewById(root, id);
        if (found == null)
        {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return found;
    }

    private void initBinding()
    {
        // Scoped to this activity through ViewModelProvider, so the same instance survives
        // configuration changes.
        viewModel = new ViewModelProvider(this, factory).get(MuseumBorrowViewModel.class);
        ((RecyclerView) binding.settingsMap).setLayoutManager(new GridLayoutManager(this, 1));
        // Two LiveData streams share one observer class, told apart only by the int argument 0 or
        // 1.
        viewModel.userStatus.observe(this, new CollectionObserver(this, 0));
        viewModel.returnStatus.observe(this, new CollectionObserver(this, 1));
        // Draws the default label and icon before any data arrives.
        updateSortLabel();


        // Called after both observers are registered, so their lifecycle-bound subscriptions exist
        // when results are posted.
        viewModel.loadReservations();


    }

    private void loadData()
    {
        ((LinearLayout) binding.valueKey).setOnClickListener(new CollectionClickListener(this, 2));
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        // Drops the view holder after super.onDestroy; any later code that reads binding would hit
        // null.
        binding = null;
    }


    // sort --------------------------------------

    @Override
    public void onClick(View v)
    {
        try
        {
            Logger2.trace();
            int id = v.getId();
            switch (id)
            {
                case R.id.option2:
                    // The tag chooses the direction: 0 gives the even mode with the descending
                    // icon, and any other value gives the odd mode. A null or non-Integer tag
                    // throws and is caught below.
                    if (((Integer) v.getTag()) == 0)
                    {
                        sortMode = 0;
                    } else
                    {
                        sortMode = 1;
                    }
                    break;
                case R.id.sortAuthorDesc:
                    // 作者
                    if (((Integer) v.getTag()) == 0)
                    {
                        sortMode = 2;
                    } else
                    {
                        sortMode = 3;
                    }
                    break;
                case R.id.sortTimeAsc:
                    // 書名
                    if (((Integer) v.getTag()) == 0)
                    {
                        sortMode = 4;
                    } else
                    {
                        sortMode = 5;
                    }
                    break;
                case R.id.sortTimeDesc:
                    // 出版日期
                    if (((Integer) v.getTag()) == 0)
                    {
                        sortMode = 6;
                    } else
                    {
                        sortMode = 7;
                    }
                    break;

                // An unknown id keeps the current sortMode but still re-sorts and refreshes.
                default:
                    break;
            }
            // Example: sortTimeDesc with tag 1 sets sortMode 7, so the label is sortLabels[3], the
            // icon is ic_sort_asc, and sortItems uses SortComparator(26).
            updateSortLabel();
            // Copying allItems first makes each sort start from the source order; mode 0 relies on
            // this, since reversing an already reversed list would restore it.
            displayedItems.clear();
            displayedItems.addAll(allItems);
            sortItems();
            adapter.notifyDataSetChanged();
        } catch (Exception e)
        {
            // Any failure in the block is printed and swallowed, and steps already done stay done;
            // for example, sortMode may already have changed.
            e.printStackTrace();
        }

    }

    // 更新排序UI，不處理資料
    public final void updateSortLabel()
    {
        ((TextView) binding.sourceSettings)
                .setText(sortLabels[sortMode / 2]);
        ((BasicIconImage) binding.mapStorage)
                .setImageResource(
                        sortMode % 2 == 0
                                ? R.drawable.ic_sort_desc
                                : R.drawable.ic_sort_asc);
    }

    // 依 sortMode 排序 displayedItems
    public final void sortItems()
    {
        // Mode 1 falls to default and keeps the allItems order, while mode 0 reverses it.
        // Collections.sort is stable, so items with equal keys keep their allItems order.
        switch (sortMode)
        {
            case 0:
                Collections.reverse(displayedItems);
                break;
            case 2:
                // Each mode from 2 to 7 gets its own SortComparator code from 21 to 26.
                Collections.sort(displayedItems, new SortComparator(21));
                break;
            case 3:
                Collections.sort(displayedItems, new SortComparator(22));
                break;
            case 4:
                Collections.sort(displayedItems, new SortComparator(23));
                break;
            case 5:
                Collections.sort(displayedItems, new SortComparator(24));
                break;
            case 6:
                Collections.sort(displayedItems, new SortComparator(25));
                break;
            case 7:
                Collections.sort(displayedItems, new SortComparator(26));
                break;
            default:
                break;
        }
    }
}
