/*
 * Lists the user's open-book records for a chosen period, fetched from the service 500 at a time
 * into one record list shown by a RecyclerView. onCreate builds a RecordsPageLoader that holds the
 * page counter, the total, the service registry and the privacy settings, then selects the first
 * period. A fixed period's value is parsed as a day count and loaded through loadLastDays. The
 * value "custom" opens a ChoiceDialog, and loadPeriod requests the explicit startDate to endDate
 * range instead. Both requests report on the main thread to an OpenBookRecordsObserver, while
 * appendRecords and showLoadingState keep the list, empty view and progress bars in step.
 */
package com.bratatro.mooreader.library.achievement.record;

import app.binding.LibrarySyncController;
import app.binding.ProgressBarBinding;
import app.bookshelf.db.BookshelfDao;
import app.bookshelf.prefs.BookshelfSettingStore;
import app.di.AppComponent;
import app.library2.ServiceRegistry;
import logging.Logger2;
import app.records.ChoiceDialog;
import app.records.OpenBookListener;
import app.records.OpenBookRecordsObserver;
import app.records.RecordAdapter;
import app.records.RecordsPageLoader;
import app.records.ToolbarClickListener;
import scroll.RecyclerScrollListener;
import app.support.ReaderUtils;
import app.sync.DownloadManager;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class OpenBookRecordsActivity extends LibraryBaseActivity
{
    public static final int DEFAULT_INDEX;
    public RecordAdapter recordsAdapter;
    public RecordsPageLoader paginator;
    public String[] periodValues;
    
    public String endDate;

    public LibrarySyncController binding;
    /**
     * Backing list handed to recordsAdapter; it grows as pages arrive and is cleared only when a
     * different fixed period is selected.
     */
    public final ArrayList records = new ArrayList();

    public String startDate;
    public String[] periodLabels;
    /**
     * Starts at -1, which matches no array index, so the first non-custom selection in onCreate
     * always counts as a change and loads.
     */
    public int selectedPeriod = -1;
    public int mode;

    /**
     * Mirrors the last value passed to showLoadingState.
     */
    public boolean loading = false;
    public ServiceRegistry dataManager;
    /**
     * Sets the visibility argument of every request: a locked private bookshelf sends "everyone",
     * otherwise null is sent.
     */
    public BookshelfSettingStore privacySettings;
    public final CompositeDisposable disposables = new CompositeDisposable();

    static {
        DEFAULT_INDEX = 0;
    }

    /**
     * Dates start empty rather than null, so the replace calls in loadPeriod cannot hit a null
     * reference before a range is set.
     */
    public OpenBookRecordsActivity() {
        selectedPeriod = -1;
        startDate = "";
        endDate = "";
    }

    /**
     * Reselecting the current fixed period does nothing, so the loaded records and the paging
     * position are kept. "custom" is checked first, so it reopens the dialog even when it is
     * already selected.
     */
    public final void selectPeriod(final int selectedPeriod) {
        if (periodValues[selectedPeriod].equals("custom")) {
            // The dialog is seeded with the current texts of the two date views, which onCreate
            // sets to today's date.
            final ChoiceDialog dialog = new ChoiceDialog(this, ((TextView)binding.emptyView).getText().toString(), ((TextView)binding.countView).getText().toString());
            dialog.show();
            dialog.listener = new OpenBookListener(this);
        } else if (selectedPeriod != this.selectedPeriod) {
            final RecordsPageLoader loader = paginator;
            // Paging is reset before loading: page 0 and an unbounded total let the end check in
            // loadLastDays pass for the first request.
            loader.page = 0;
            loader.total = Integer.MAX_VALUE;
            records.clear();
            this.selectedPeriod = selectedPeriod;
            ((TextView)binding.subtitleView).setText(periodLabels[selectedPeriod]);
            loadLastDays();
        }
    }

    /**
     * Fetches the next page of up to 500 records for the last N days, where N is the selected
     * period value parsed as an int. A non-numeric value throws NumberFormatException, even when
     * the end has already been reached, because parsing happens before the check.
     */
    public final void loadLastDays() {
        ((LinearLayout)binding.remoteSource).setVisibility(View.GONE);
        final RecordsPageLoader loader = paginator;
        final int days = Integer.parseInt(periodValues[selectedPeriod]);
        // Stop once every page has been fetched
        if (loader.page * 500 >= loader.total) {
            Logger2.onEndReached();
            return;
        }
        ((OpenBookRecordsActivity) loader.activity).showLoadingState(true);
        // The request runs on the io scheduler and its result is delivered on the main thread. The
        // observer gets kind 0 here and kind 1 in loadPeriod.
        loader.repository.getMooService().getApi().getLastDaysOpenBookRecords(days, 500, loader.page * 500, loader.settings.isPrivateBookshelfLocked() ? "everyone" : null)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new OpenBookRecordsObserver(loader, 0));
    }

    /**
     * Follows the same paging rule as loadLastDays but for the startDate to endDate range, and it
     * shows the remote-source row that loadLastDays hides.
     */
    public final void loadPeriod() {
        ((LinearLayout)binding.remoteSource).setVisibility(View.VISIBLE);
        final RecordsPageLoader loader = paginator;
        // Slashes become dashes, so a date written a/b/c is sent as a-b-c.
        final String from = startDate.replace("/", "-");
        final String to = endDate.replace("/", "-");
        // Stop once every page has been fetched
        if (loader.page * 500 >= loader.total) {
            Logger2.onEndReached();
            return;
        }
        ((OpenBookRecordsActivity) loader.activity).showLoadingState(true);
        loader.repository.getMooService().getApi().getPeriodOpenBookRecords(from, to, 500, loader.page * 500, loader.settings.isPrivateBookshelfLocked() ? "everyone" : null)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new OpenBookRecordsObserver(loader, 1));
    }

    /**
     * Appends a page to the shared list and redraws the whole adapter. The empty-state layout
     * shows only if the list is still empty after the append, for example when the first page
     * comes back with no records.
     */
    public final void appendRecords(final List list) {
        records.addAll(list);
        // Copies the activity's mode into the adapter before the redraw, so rows bind with the
        // current value.
        recordsAdapter.readCount = mode;
        recordsAdapter.notifyDataSetChanged();

        if (records.size() == 0) {
            ((LinearLayout) binding.emptyStateLayout).setVisibility(View.VISIBLE);
        } else {
            ((LinearLayout)binding.emptyStateLayout).setVisibility(View.GONE);
        }
    }

    /**
     * Splits the two progress indicators by list state: the first shows during a load while no
     * records exist yet, and the second during a load that extends a non-empty list. Both hide
     * when loading is false.
     */
    public final void showLoadingState(final boolean loading) {
        this.loading = loading;

        ((ProgressBarBinding) binding.footerBinding).rootLayout.setVisibility(loading && records.size() == 0 ? View.VISIBLE : View.GONE);
        ((ProgressBarBinding) binding.headerBinding).rootLayout.setVisibility(loading && records.size() != 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // binding is assigned inside this call, so every view field used below is available once
        // the root becomes the content view.
        this.setContentView((RelativeLayout) (binding = LibrarySyncController.inflateRecords(this.getLayoutInflater())).root);
        final AppComponent component = ((MooApplication)this.getApplication()).components;
        bookStore = (DownloadManager) component.downloadManagerProvider.get();
        loanManager = (BookshelfDao) component.bookshelfDaoProvider.get();
        dataManager = (ServiceRegistry) component.serviceRegistryProvider.get();
        privacySettings = (BookshelfSettingStore) component.bookshelfSettingStoreProvider.get();

        recordsAdapter = new RecordAdapter(records, 0);
        ((RecyclerView) binding.recyclerView).setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recordsAdapter.listener = new OpenBookListener(this);
        ((RecyclerView) binding.recyclerView).setAdapter(recordsAdapter);

        ((RecyclerView) binding.recyclerView).addOnScrollListener(new RecyclerScrollListener(this, 11));

        periodLabels = this.getResources().getStringArray(R.array.record_period_labels);
        periodValues = this.getResources().getStringArray(R.array.record_period_values);
        // The period arrays above and this fully wired loader must both exist before
        // selectPeriod(0), because loadLastDays reads periodValues and the loader's activity,
        // repository and settings right away.
        final RecordsPageLoader loader = new RecordsPageLoader(1);
        loader.page = 0;
        loader.total = Integer.MAX_VALUE;
        loader.activity = this;
        loader.repository = dataManager;
        loader.settings = privacySettings;
        paginator = loader;
        selectPeriod(0);

        // Both date views start at today, and the custom dialog reads them as its initial range.
        final String startText = ReaderUtils.getTodayDate();
        final String endText = ReaderUtils.getTodayDate();
        ((TextView)binding.emptyView).setText(startText);
        ((TextView)binding.countView).setText(endText);
        ((BasicIconImage)binding.service).setOnClickListener(new ToolbarClickListener(this, 0));
        ((LinearLayout) binding.database).setOnClickListener(new ToolbarClickListener(this, 1));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Disposes the activity's CompositeDisposable and releases the view binding reference
        // after the base teardown.
        disposables.dispose();
        binding = null;
    }
}
