/*
 * Lists finished audiobook records in a vertical RecyclerView, fetched page by page through a
 * RecordsPageLoader created with kind 2. The loader is linked to this activity, the service
 * registry and the bookshelf settings. onCreate asks the loader for its first page at once, and a
 * RecyclerScrollListener attached to the list is also given this activity. updateEmptyState
 * toggles the two progress bars according to whether any records are loaded yet.
 */
package com.bratatro.mooreader.library.achievement.record.audiobook;

import app.oblanex.TrailRecordBinding;
import app.galvilix.BadgeClickListener;
import app.binding.ProgressBarBinding;
import app.bookshelf.db.BookshelfDao;
import app.bookshelf.prefs.BookshelfSettingStore;
import app.di.AppComponent;
import app.library2.ServiceRegistry;
import app.records.ReadingListAdapter;
import app.records.RecordsPageLoader;
import scroll.RecyclerScrollListener;
import app.sync.DownloadManager;
import app.sync2.BookEventHandler;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.library.LibraryBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class FinishedAudiobookRecordsActivity extends LibraryBaseActivity
{
    public static final int DEFAULT_INDEX;
    public RecordsPageLoader paginator;
    public TrailRecordBinding binding;
    /**
     * Backing list of finishedAdapter.
     */
    public final ArrayList records = new ArrayList();

    /**
     * Mirrors the last value passed to updateEmptyState.
     */
    public boolean loading = false;
    public ServiceRegistry dataManager;
    public int mode;
    public HashMap pageCache;
    public BookshelfSettingStore settings;
    public ReadingListAdapter finishedAdapter;

    static {
        DEFAULT_INDEX = 0;
    }

    /**
     * Switches only the progress indicators: the first shows while loading with no records, the
     * second while loading onto a non-empty list, and both hide when loading is false.
     */
    public final void updateEmptyState(final boolean loading) {
        this.loading = loading;

            ((ProgressBarBinding) binding.footerBinding).rootLayout.setVisibility(loading && records.size() == 0 ? View.VISIBLE : View.GONE);
            ((ProgressBarBinding) binding.contentBinding).rootLayout.setVisibility(loading && records.size() != 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView((RelativeLayout) (binding = TrailRecordBinding.inflate(this.getLayoutInflater())).recordsBinding);
        final AppComponent component = ((MooApplication)this.getApplication()).components;

        bookStore = (DownloadManager) component.downloadManagerProvider.get();
        loanManager = (BookshelfDao) component.bookshelfDaoProvider.get();
        dataManager = (ServiceRegistry) component.serviceRegistryProvider.get();
        settings = (BookshelfSettingStore) component.bookshelfSettingStoreProvider.get();

        ((TextView)binding.pressedStates).setText("完聽紀錄");
        finishedAdapter = new ReadingListAdapter(records, 1);
        ((RecyclerView)binding.disabledStates).setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        finishedAdapter.listener = new BookEventHandler(this, 3);
        ((RecyclerView)binding.disabledStates).setAdapter(finishedAdapter);
        ((RecyclerView)binding.disabledStates).addOnScrollListener(new RecyclerScrollListener(this, 12));
        // The loader is wired to this activity, the registry and the settings before its first
        // page is requested. It starts at page 0 with an unbounded total.
        final RecordsPageLoader loader = new RecordsPageLoader(2);
        loader.page = 0;
        loader.total = Integer.MAX_VALUE;
        loader.activity = this;
        loader.repository = dataManager;
        loader.settings = settings;
        paginator = loader;
        loader.loadNextPage();
        ((BasicIconImage)binding.accentStates).setOnClickListener(new BadgeClickListener(this, 21));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Releases the view binding reference after the base class teardown.
        binding = null;
    }
}
