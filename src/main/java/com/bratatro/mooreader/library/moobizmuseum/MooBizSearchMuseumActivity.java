/*
 * Search screen for museum items that keeps up to five recent keywords in UserPreferenceStore
 * slots 1 to 5 and runs searches through MuseumBorrowViewModel off the main thread. onCreate takes
 * its dependencies from the AppComponent, inflates and checks the layout, and sets up a
 * three-column grid backed by MuseumUserState.museumCategories. It also wires observers on five
 * view-model statuses, plus the search view and button listeners. performSearch records the
 * keyword, re-renders the history and marks noteStatus as loading before the background call.
 * onPause empties the category list that the adapter shows.
 */
package com.bratatro.mooreader.library.moobizmuseum;

import app.oblanex.TrailRecordBinding;

import app.account.SessionManager;

import app.background.TaskCallable;

import app.bookshelf.GridSpanLookup;

import app.bookshelf.prefs.UserPreferenceStore;

import app.bookshelf5.ReadingStatusLabel;

import app.borrow.MuseumActionListener;
import app.borrow.MuseumAdapter;
import app.borrow.MuseumBorrowViewModel;
import app.borrow.MuseumResultObserver;
import app.borrow.MuseumUserState;
import app.borrow.ResultConsumer;

import resource.Resource;

import app.db.BookDataStore;

import app.di.AppComponent;

import app.library.DispatchClickListener;

import logging.Logger2;

import app.search.SearchTextCallback;

import app.sync.DownloadManager;

import app.viewmodel.ViewModelFactory;

import app.views.ViewFinder;

import android.os.Bundle;
import androidx.lifecycle.ViewModelProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.store.view.MooSearchView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class MooBizSearchMuseumActivity extends LibraryBaseActivity {
  public static final int NONE = 0;
  // Read by the museum dialog listeners, which only load it.
  public static final int ZERO = 0;

  /**
   * Created in onCreate and set to null in onDestroy. Its fields are cast to concrete views where
   * used: contentBinding to LinearLayout, disabledStates to RecyclerView and footerBinding to
   * MooSearchView.
   */
  public TrailRecordBinding binding;

  public DownloadManager dialogs;

  public BookDataStore imageLoader;

  public SessionManager tracker;

  public ViewModelFactory session;

  public UserPreferenceStore historyRepository;

  public MuseumUserState dataStore;

  public MuseumBorrowViewModel viewModel;

  public ReadingStatusLabel navigator;

  public MuseumAdapter adapter;
  /**
   * onCreate sets this to 1 when initialMode is 0 and to maxSpanCount otherwise; with initialMode
   * fixed at 1 it stays 3.
   */
  public int spanCount = 3;
  public GridLayoutManager layoutManager;
  public final int maxSpanCount = 3;
  public final int initialMode = 1;

  /**
   * Rebuilds the keyword rows from scratch each time: it clears the container, then walks slots 5
   * down to 1. performSearch fills slots in ascending order and puts a new keyword last when all
   * are full, so the newest keyword ends up at the top. Each row's click goes to
   * DispatchClickListener with code 6 and that row's keyword.
   */
  public final void renderHistory() {
    ((LinearLayout) findViewById(R.id.ll_museum_recent_keywords)).removeAllViews();
    int i = 5;

    while(true) {
      while(i >= 1) {
        String keyword = this.historyRepository.getMuseumSearchHistory(i);
        // An empty string marks an unused slot, and that slot produces no row.
        if (!keyword.equals("")) {
          View template = LayoutInflater.from(this).inflate(R.layout.item_museum_recent_keyword, null);
          TextView keywordView = (TextView)template.findViewById(R.id.museum_recent_keyword);
          keywordView.setText(keyword);
          template.setOnClickListener(new DispatchClickListener(6, this, keyword));
          ((LinearLayout) findViewById(R.id.ll_museum_recent_keywords)).addView(template);
          --i;
        } else {
          --i;
        }
      }

      return;
    }
  }

  /**
   * An empty keyword does nothing: the history is unchanged and no search runs. Otherwise the
   * keyword goes into the first empty slot. If all five slots hold other keywords, the oldest is
   * dropped; for example [a,b,c,d,e] plus f becomes [b,c,d,e,f].
   */
  public final void performSearch(String keyword) {
    Logger2.debug();
    if (!keyword.equals("")) {
      int i = 1;

      String saved;
      int j;
      while(i <= 5) {
        saved = this.historyRepository.getMuseumSearchHistory(i);
        // A match found before the first empty slot stops the scan, so a keyword is stored once
        // and keeps its existing slot rather than moving to the end.
        if (saved.equals(keyword)) {
          break;
        }

        UserPreferenceStore store;
        if (saved.equals("")) {
          this.historyRepository.setMuseumSearchHistory(i, keyword);
          break;
        } else {
          // The history is full: shift every entry one slot down and put the keyword last
          if (i == 5) {
            for(j = 1; j <= 4; ++j) {
              store = this.historyRepository;
              store.setMuseumSearchHistory(j, store.getMuseumSearchHistory(j + 1));
            }

            // After this, i becomes 6 and the loop ends, so the shift happens at most once per
            // search.
            this.historyRepository.setMuseumSearchHistory(i, keyword);
          }

          ++i;
        }
      }

      ((LinearLayout)this.binding.contentBinding).setVisibility(View.GONE);
      this.renderHistory();
      MuseumBorrowViewModel viewModel = this.viewModel;
      // Setting loading before subscribing means the noteStatus observer sees a loading state
      // before any result arrives.
      viewModel.noteStatus.setValue(Resource.loading(null));
      // The TaskCallable with code 5 runs on the io scheduler. Its result and any error are
      // delivered on the main thread to ResultConsumer codes 9 and 10 respectively.
      Observable.fromCallable(new TaskCallable(5, viewModel, keyword)).observeOn(AndroidSchedulers.mainThread())
              .subscribeOn(Schedulers.io()).subscribe(new ResultConsumer(viewModel, 9), new ResultConsumer(viewModel, 10));
    }
  }

  /**
   * Dependencies are injected first because the adapter reads dataStore and renderHistory reads
   * historyRepository. The nested lookups check the required children one at a time, and missingId
   * always names the one being checked. The first absent child throws with that id's resource
   * name; for example, a layout without rv_museum fails naming rv_museum.
   */
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AppComponent rootComponent = this.getAppComponent();
    this.bookStore = (DownloadManager) rootComponent.downloadManagerProvider.get();
    this.loanManager = (app.bookshelf.db.BookshelfDao) rootComponent.bookshelfDaoProvider.get();
    this.session = rootComponent.createViewModelFactory();
    this.dataStore = (MuseumUserState) rootComponent.museumUserStateProvider.get();
    this.dialogs = (DownloadManager) rootComponent.downloadManagerProvider.get();
    this.navigator = rootComponent.createLocalDataSource();
    this.imageLoader = (BookDataStore) rootComponent.dbProvider.get();
    UserPreferenceStore preferenceService = (UserPreferenceStore) rootComponent.userPreferenceStoreProvider.get();
    this.historyRepository = (UserPreferenceStore) rootComponent.userPreferenceStoreProvider.get();
    this.tracker = (SessionManager) rootComponent.sessionManagerProvider.get();
    View view = this.getLayoutInflater().inflate(R.layout.activity_moobiz_search_museum, null, false);
    int missingId = R.id.btn_museum_feedback;
    Button button = (Button) ViewFinder.findChildViewById(view, R.id.btn_museum_feedback);
    if (button != null) {
      missingId = R.id.ll_museum_empty;
      LinearLayout layout = (LinearLayout) ViewFinder.findChildViewById(view, R.id.ll_museum_empty);
      if (layout != null) {
        missingId = R.id.ll_museum_recent;
        LinearLayout recentLayout = (LinearLayout) ViewFinder.findChildViewById(view, R.id.ll_museum_recent);
        if (recentLayout != null) {
          missingId = R.id.ll_museum_recent_keywords;
          if (ViewFinder.findChildViewById(view, R.id.ll_museum_recent_keywords) != null) {
            missingId = R.id.museum_search_view;
            MooSearchView searchView = (MooSearchView) ViewFinder.findChildViewById(view, R.id.museum_search_view);
            if (searchView != null) {
              missingId = R.id.rv_museum;
              RecyclerView recyclerView = (RecyclerView) ViewFinder.findChildViewById(view, R.id.rv_museum);
              if (recyclerView != null) {
                missingId = R.id.tv_museum_clear_history;
                TextView textView = (TextView) ViewFinder.findChildViewById(view, R.id.tv_museum_clear_history);
                if (textView != null) {
                  missingId = R.id.tv_museum_recent_title;
                  if (ViewFinder.findChildViewById(view, R.id.tv_museum_recent_title) != null) {
                    RelativeLayout root = (RelativeLayout) view;
                    this.binding = new TrailRecordBinding(root, button, layout, recentLayout, searchView, recyclerView, textView);
                    this.setContentView(root);
                    // The ViewModelProvider scopes the view model to this activity and builds it
                    // with the injected factory.
                    this.viewModel = new ViewModelProvider(this, this.session).get(MuseumBorrowViewModel.class);
                    int fullSpanCount = this.maxSpanCount;
                    int mode = this.initialMode;
                    int spanSize = mode == 0 ? 1 : fullSpanCount;
                    this.spanCount = spanSize;
                    // The grid always has maxSpanCount (3) columns; GridSpanLookup with code 5
                    // decides how many columns each item spans.
                    this.layoutManager = new GridLayoutManager(this, fullSpanCount);
                    this.layoutManager.setSpanSizeLookup(new GridSpanLookup(this, 5));
                    this.layoutManager.setOrientation(GridLayoutManager.VERTICAL);
                    ((RecyclerView) this.binding.disabledStates).setLayoutManager(this.layoutManager);
                    // The adapter is given this same list object, not a copy, so clearing
                    // dataStore's list empties the grid once notifyDataSetChanged runs.
                    ArrayList items = this.dataStore.museumCategories;
                    MuseumAdapter adapter = new MuseumAdapter(1);
                    adapter.context = this;
                    adapter.items = items;
                    adapter.presenter = this;
                    adapter.layoutMode = mode;
                    this.adapter = adapter;
                    ((RecyclerView) this.binding.disabledStates).setAdapter(adapter);
                    this.adapter.notifyDataSetChanged();
                    int consumer1 = 0;
                    // Each status LiveData gets its own MuseumResultObserver, told apart by codes
                    // 0 to 4, and each observer is bound to this activity's lifecycle. Code 5 is
                    // reused for the search-cancel listener below.
                    this.viewModel.noteStatus.observe(this, new MuseumResultObserver(this, consumer1));
                    consumer1 = 1;
                    this.viewModel.returnStatus.observe(this, new MuseumResultObserver(this, consumer1));
                    consumer1 = 2;
                    this.viewModel.renewStatus.observe(this, new MuseumResultObserver(this, consumer1));
                    consumer1 = 3;
                    this.viewModel.museumStatus.observe(this, new MuseumResultObserver(this, consumer1));
                    consumer1 = 4;
                    this.viewModel.reservationStatus.observe(this, new MuseumResultObserver(this, consumer1));
                    ((MooSearchView) this.binding.footerBinding).setOnSearchTextChangedListener(new SearchTextCallback(this, 14));
                    ((MooSearchView) this.binding.footerBinding).setOnSearchCancelClickListener(new MuseumResultObserver(this, 5));
                    // This runs only after setContentView, because renderHistory finds its
                    // container by id in the activity's view.
                    this.renderHistory();
                    ((MooSearchView) this.binding.footerBinding).setOnBackClickListener(new MuseumActionListener(this, 0));
                    ((Button) this.binding.recordsBinding).setOnClickListener(new MuseumActionListener(this, 1));
                    ((TextView) this.binding.pressedStates).setOnClickListener(new MuseumActionListener(this, 2));
                    return;
                  }
                }
              }
            }
          }
        }
      }
    }
    // This is reached only when one of the required child views is absent; missingId still holds
    // the last id that was checked.
    String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
    throw new NullPointerException(message);
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    // Releases the binding, and with it the inflated views, once the activity is destroyed.
    this.binding = null;
  }

  @Override
  public final void onPause() {
    super.onPause();
    // Clears the search results and their index; the adapter's items are this same list.
    this.dataStore.museumCategories.clear();
    // The by-id index is cleared together with the list so that neither one keeps entries the
    // other has lost.
    this.dataStore.museumCategoriesById.clear();
    this.adapter.notifyDataSetChanged();
  }
}
