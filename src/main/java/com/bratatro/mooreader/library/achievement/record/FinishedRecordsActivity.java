package com.bratatro.mooreader.library.achievement.record;

import app.oblanex.TrailRecordBinding;

import scroll.RecyclerScrollListener;

import app.sync.DownloadManager;

import app.library2.ServiceRegistry;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.library.LibraryBaseActivity;

import app.binding.ProgressBarBinding;

import app.di.AppComponent;

import java.util.ArrayList;
import java.util.HashMap;

import app.sync2.BookEventHandler;

import app.records.ReadingListAdapter;
import app.records.RecordsPageLoader;

import app.bookshelf.db.BookshelfDao;

import app.bookshelf.prefs.BookshelfSettingStore;

import app.galvilix.BadgeClickListener;

/**
 * Lists finished-reading records in one vertical list filled by a RecordsPageLoader.
 */
public class FinishedRecordsActivity extends LibraryBaseActivity {
    public static final int defaultPage = 0;
    public TrailRecordBinding binding;
    public int currentPage;
    public ReadingListAdapter adapter;
    public ServiceRegistry serviceRepository;
    public RecordsPageLoader pageLoader;
    public BookshelfSettingStore settingStore;
    public HashMap recordsById;
    public final ArrayList records = new ArrayList();
    public boolean loading = false;

    /**
     * The progress view in footerBinding shows only while the list is still empty. The one in
     * contentBinding shows only once records exist.
     */
    public final void setLoading(boolean loading) {
        this.loading = loading;
        ((ProgressBarBinding) this.binding.footerBinding)
                .rootLayout.setVisibility(loading && this.records.size() == 0 ? View.VISIBLE : View.GONE);

        ((ProgressBarBinding) this.binding.contentBinding)
                .rootLayout.setVisibility(loading && this.records.size() != 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        TrailRecordBinding recordBinding = TrailRecordBinding.inflate(getLayoutInflater());
        this.binding = recordBinding;
        setContentView((RelativeLayout) recordBinding.recordsBinding);
        AppComponent components = ((MooApplication) getApplication()).components;
        this.bookStore = (DownloadManager) components.downloadManagerProvider.get();
        this.loanManager = (BookshelfDao) components.bookshelfDaoProvider.get();
        this.serviceRepository = (ServiceRegistry) components.serviceRegistryProvider.get();
        this.settingStore = (BookshelfSettingStore) components.bookshelfSettingStoreProvider.get();
        // The adapter wraps the same records list that setLoading checks, so both see the same
        // size.
        this.adapter = new ReadingListAdapter(this.records, 0);
        ((RecyclerView) this.binding.disabledStates).setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The listener is set before the adapter is attached, so every bound row already has it.
        this.adapter.listener = new BookEventHandler(this, 1);
        ((RecyclerView) this.binding.disabledStates).setAdapter(this.adapter);
        ((RecyclerView) this.binding.disabledStates).addOnScrollListener(new RecyclerScrollListener(this, 10));
        RecordsPageLoader loader = new RecordsPageLoader(0);
        loader.page = 0;
        // The total is the largest possible int, and paging starts at page 0.
        loader.total = Integer.MAX_VALUE;
        loader.activity = this;
        loader.repository = this.serviceRepository;
        loader.settings = this.settingStore;
        this.pageLoader = loader;
        // Loading starts only after every field the loader uses has been assigned.
        loader.loadNextPage();
        ((BasicIconImage) this.binding.accentStates).setOnClickListener(new BadgeClickListener(this, 14));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.binding = null;
    }
}
