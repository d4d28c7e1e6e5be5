/*
 * Shows a paged list of audiobook-opening records for a chosen time period, fetched from a remote
 * API. onCreate wires the RecyclerView to an adapter that shares the records list, builds a
 * RecordsPageLoader holding the page counter, total and services, then selects the default period.
 * selectPeriod resets paging and calls loadLastDaysRecords, while loadPeriodRecords queries an
 * explicit start and end date instead. Both request pages of 500 on the io scheduler and deliver
 * them to an observer on the main thread. showRecords appends a fetched list and setLoading
 * toggles the spinners.
 */
package com.bratatro.mooreader.library.achievement.record.audiobook;

import scroll.RecyclerScrollListener;

import app.sync.DownloadManager;

import app.support.ReaderUtils;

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

import app.bookshelf.db.BookshelfDao;
import app.binding.LibrarySyncController;
import app.binding.ProgressBarBinding;
import app.bookshelf.prefs.BookshelfSettingStore;
import app.di.AppComponent;
import app.library2.ServiceRegistry;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import app.records.ChoiceDialog;
import app.records.RecordAdapter;
import app.records.RecordsPageLoader;

import audiobook.ui.OpenAudiobookRecordsCallbacks;
import audiobook.ui.OpenAudiobookRecordsClickListener;
import audiobook.ui.OpenAudiobookStatsObserver;

import logging.Logger2;

public class OpenAudiobookRecordsActivity extends LibraryBaseActivity {
	/**
	 * Index into periodTitles and periodDays that onCreate selects first.
	 */
	public static final int DEFAULT_PERIOD = 0;

	/**
	 * Accumulates rows across pages and is handed to the adapter at construction, so clearing it
	 * empties the list on the next notify.
	 */
	public final ArrayList records = new ArrayList<>();

	public RecordAdapter adapter;
	public String[] periodTitles;
	public String[] periodDays;
	public boolean loading = false;
	public RecordsPageLoader presenter;
	public ServiceRegistry serviceRegistry;
	public BookshelfSettingStore preferences;
	/**
	 * Copied into adapter.readCount on every showRecords call.
	 */
	public int adapterMode;
	/**
	 * Starts at -1 so the first selectPeriod(0) never matches the same-index early return.
	 */
	public int selectedIndex = -1;
	/**
	 * Start and end of the custom range, read by loadPeriodRecords, which turns slashes into
	 * dashes before the request.
	 */
	public String startDate = "";
	public String endDate = "";
	public LibrarySyncController binding;

	/**
	 * A "custom" entry opens a ChoiceDialog seeded with the two date texts and leaves
	 * selectedIndex and paging untouched, while reselecting the current index does nothing.
	 */
	public final void selectPeriod(int index) {
		if (periodDays[index].equals("custom")) {
			ChoiceDialog dialog = new ChoiceDialog(this, ((TextView) binding.emptyView).getText().toString(), ((TextView) binding.countView).getText().toString());
			dialog.show();
			dialog.listener = new OpenAudiobookRecordsCallbacks(this);
			return;
		}

		if (index == selectedIndex) {
			return;
		}

		// Restart paging from the first page
		RecordsPageLoader loader = presenter;
		loader.page = 0;
		// MAX_VALUE lets the page-times-500 guard pass for the first request, before any real
		// total is known.
		loader.total = Integer.MAX_VALUE;
		records.clear();

		selectedIndex = index;
		((TextView) binding.subtitleView).setText(periodTitles[index]);

		loadLastDaysRecords();
	}

	public final void loadLastDaysRecords() {
		((LinearLayout) binding.remoteSource).setVisibility(View.GONE);
		RecordsPageLoader loader = presenter;
		// Non-custom entries must parse as integers, or parseInt throws NumberFormatException;
		// custom entries never reach here through selectPeriod.
		int days = Integer.parseInt(periodDays[selectedIndex]);
		// Records are fetched in pages of 500; stop once every record has been loaded
		if (loader.page * 500 >= loader.total) {
			Logger2.debug();
			return;
		}
		((OpenAudiobookRecordsActivity) loader.activity).setLoading(true);
		// The offset is page × 500, so page 2 asks for rows 1000 to 1499. The last argument is
		// "everyone" when the private bookshelf is locked, otherwise null. Observer tag 0 marks a
		// last-days query, and loadPeriodRecords passes 1.
		loader.repository.getMooService().getApi().getLastDaysOpenAudiobookRecords(days, 500, loader.page * 500, loader.settings.isPrivateBookshelfLocked() ? "everyone" : null)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new OpenAudiobookStatsObserver(loader, 0));
	}

	public final void loadPeriodRecords() {
		((LinearLayout) binding.remoteSource).setVisibility(View.VISIBLE);
		RecordsPageLoader loader = presenter;
		String start = startDate.replace("/", "-");
		String end = endDate.replace("/", "-");
		// Records are fetched in pages of 500; stop once every record has been loaded
		if (loader.page * 500 >= loader.total) {
			Logger2.debug();
			return;
		}
		((OpenAudiobookRecordsActivity) loader.activity).setLoading(true);
		loader.repository.getMooService().getApi().getPeriodOpenAudiobookRecords(start, end, 500, loader.page * 500, loader.settings.isPrivateBookshelfLocked() ? "everyone" : null)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new OpenAudiobookStatsObserver(loader, 1));
	}

	/**
	 * Appends rather than replaces, so a new query must clear records first, as selectPeriod does.
	 */
	public final void showRecords(List list) {
		records.addAll(list);
		adapter.readCount = adapterMode;
		adapter.notifyDataSetChanged();

		// The empty state shows only when no page has yielded any rows.
		if(records.size() == 0) {
			((LinearLayout) binding.emptyStateLayout).setVisibility(View.VISIBLE);
		}
		else {
			((LinearLayout) binding.emptyStateLayout).setVisibility(View.GONE);
		}
	}

	/**
	 * The footer spinner shows while the list is still empty, and the header spinner shows once
	 * rows exist.
	 */
	public final void setLoading(boolean loading) {
		this.loading = loading;
		((ProgressBarBinding) binding.footerBinding).rootLayout.setVisibility((loading && records.size() == 0) ? View.VISIBLE : View.GONE);
		((ProgressBarBinding) binding.headerBinding).rootLayout.setVisibility((loading && records.size() != 0) ? View.VISIBLE : View.GONE);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = LibrarySyncController.inflateRecords(getLayoutInflater());
		setContentView((RelativeLayout) binding.root);

		AppComponent app = ((MooApplication) getApplication()).appComponent;
		bookStore = (DownloadManager) app.downloadManagerProvider.get();
		loanManager = (BookshelfDao) app.bookshelfDaoProvider.get();
		serviceRegistry = (ServiceRegistry) app.serviceRegistryProvider.get();
		preferences = (BookshelfSettingStore) app.bookshelfSettingStoreProvider.get();

		// Shares the records list itself, so additions only appear after notifyDataSetChanged.
		adapter = new RecordAdapter(records, 1);
		((RecyclerView) binding.recyclerView).setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		adapter.listener = new OpenAudiobookRecordsCallbacks(this);
		((RecyclerView) binding.recyclerView).setAdapter(adapter);
		((RecyclerView) binding.recyclerView).addOnScrollListener(new RecyclerScrollListener(this, 13));

		periodTitles = getResources().getStringArray(R.array.record_period_labels);
		periodDays = getResources().getStringArray(R.array.record_period_values);

		// One loader holds the paging state that both load methods read and advance.
		RecordsPageLoader loader = new RecordsPageLoader(3);
		loader.page = 0;
		loader.total = Integer.MAX_VALUE;
		loader.activity = this;
		loader.repository = serviceRegistry;
		loader.settings = preferences;
		presenter = loader;
		// Runs before the date views are filled below, so the first query starts before those
		// texts are set.
		selectPeriod(DEFAULT_PERIOD);

		// The custom range defaults to today for both ends.
		String startText = ReaderUtils.getTodayDate();
		String endText = ReaderUtils.getTodayDate();
		((TextView) binding.emptyView).setText(startText);
		((TextView) binding.countView).setText(endText);
		((TextView) binding.titleView).setText("\u807d\u66f8\u7d00\u9304");
		((BasicIconImage) binding.service).setOnClickListener(new OpenAudiobookRecordsClickListener(this, 0));
		((LinearLayout) binding.database).setOnClickListener(new OpenAudiobookRecordsClickListener(this, 1));
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Drops the reference to the inflated views once the activity is destroyed.
		binding = null;
	}
}
