package com.bratatro.mooreader.library.achievement.record;

import app.bookshelf.MultiTypeAdapter;

import scroll.RecyclerScrollListener;

import app.observer.TaggedObserver;

import app.sync.DownloadManager;

import app.library2.ServiceRegistry;

import app.reader4.ReaderHelper;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;

import app.binding.ProgressBarBinding;

import app.di.AppComponent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.bookshelf.db.BookshelfDao;

import app.galvilix.BadgeClickListener;

import logging.Logger;

/**
 * Shows daily reading records grouped by month, newest month at the bottom, loading pageSize
 * months per request while the user scrolls.
 */
public class DailyGoalsActivity extends LibraryBaseActivity {
    public static final int defaultPage = 0;

    public ReaderHelper binding;

    public ServiceRegistry serviceRepository;

    public int totalMonths;
    public String startDate;
    public String endDate;
    public MultiTypeAdapter adapter;
    public int page = 0;

    public final int pageSize = 6;

    public boolean loading = false;
    public final ArrayList months = new ArrayList();
    public final ArrayList dailyReadings = new ArrayList();

    /**
     * Requests the next block of pageSize months, stepping back page * pageSize months from the
     * current one. Example: page 1, size 6, current month July: endDate is the last day of
     * January, months gets January back to August of the year before, and startDate is the first
     * of that August.
     */
    public final void loadMore() {
        int currentPage = this.page;
        int size = pageSize;
        // Stops once earlier pages already cover every month since the start. Example: 111 total
        // months with size 6 stops at page 19 (114 >= 111).
        if (currentPage * size >= this.totalMonths) {
            Logger.debug();
            return;
        }
        setLoading(true);
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        DateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM", Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Field 2 is Calendar.MONTH and field 5 is Calendar.DAY_OF_MONTH.
        calendar.add(2, this.page * (-1) * size);
        // Moving to the last day makes endDate include the whole newest month of this block.
        calendar.set(5, calendar.getActualMaximum(5));
        this.endDate = dateFormat.format(calendar.getTime());
        for (int index = 0; index < size; index++) {
            // The first label is the end month itself, so only later steps move back a month. Day
            // clamping during these steps does not matter because only year and month are
            // formatted.
            if (index != 0) {
                calendar.add(2, -1);
            }
            // Labels are appended newest to oldest and never cleared here. The adapter reads this
            // same list.
            this.months.add(dateFormat2.format(calendar.getTime()));
        }
        // startDate is day one of the oldest month in the block, so the request covers exactly
        // pageSize whole months.
        calendar.set(5, calendar.getActualMinimum(5));
        this.startDate = dateFormat.format(calendar.getTime());
        // The request runs on the io scheduler and the result is delivered on the main thread,
        // where views may be touched.
        this.serviceRepository.getMooService().getApi()
                .getDailyReadings(this.startDate, this.endDate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaggedObserver(this, 14));
    }

    /**
     * On the first page the progress view in tertiary shows. For later pages the one in secondary
     * shows. Both are hidden when loading is false.
     */
    public final void setLoading(boolean loading) {
        this.loading = loading;
        ((ProgressBarBinding) this.binding.tertiary)
                .rootLayout.setVisibility(loading && this.page == 0 ? View.VISIBLE : View.GONE);

        ((ProgressBarBinding) this.binding.secondary)
                .rootLayout.setVisibility(loading && this.page != 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // id always holds the view currently being looked up, so the exception at the end names
        // the first required child that was not found.
        View view = getLayoutInflater().inflate(R.layout.activity_daily_goals, null, false);
        int id = R.id.activity_my_badges_close_button;
        BasicIconImage image = (BasicIconImage) ViewBindings.findChildViewById(view, R.id.activity_my_badges_close_button);
        if (image != null) {
            id = R.id.activity_my_reviews_footer_view;
            View loadingView = ViewBindings.findChildViewById(view, R.id.activity_my_reviews_footer_view);
            if (loadingView != null) {
                ProgressBarBinding loadingBinding = ProgressBarBinding.bind(loadingView);
                id = R.id.sync_progress;
                View footerView = ViewBindings.findChildViewById(view, R.id.sync_progress);
                if (footerView != null) {
                    ProgressBarBinding footerBinding = ProgressBarBinding.bindInclude(footerView);
                    id = R.id.activity_daily_goals_recycler_view;
                    RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.activity_daily_goals_recycler_view);
                    if (recyclerView != null) {
                        RelativeLayout layout = (RelativeLayout) view;
                        this.binding = new ReaderHelper(layout, image, loadingBinding, footerBinding, recyclerView, 15);
                        setContentView(layout);

                        AppComponent components = ((MooApplication) getApplication()).components;
                        this.bookStore = (DownloadManager) components.downloadManagerProvider.get();
                        this.loanManager = (BookshelfDao) components.bookshelfDaoProvider.get();
                        this.serviceRepository = (ServiceRegistry) components.serviceRegistryProvider.get();
                        // The adapter holds the same dailyReadings and months instances, so
                        // entries added to them later are what it displays.
                        MultiTypeAdapter multiTypeAdapter = new MultiTypeAdapter(8);
                        multiTypeAdapter.items = this.dailyReadings;
                        multiTypeAdapter.context = this.months;
                        multiTypeAdapter.listener = this;
                        this.adapter = multiTypeAdapter;
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                        // Newest month is listed at the bottom
                        linearLayoutManager.setReverseLayout(true);
                        ((RecyclerView) this.binding.quaternary)
                                .setLayoutManager(linearLayoutManager);
                        ((RecyclerView) this.binding.quaternary)
                                .setAdapter(this.adapter);
                        ((RecyclerView) this.binding.quaternary).addOnScrollListener(new RecyclerScrollListener(this, 9));
                        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        new SimpleDateFormat("yyyy-MM");
                        Calendar calendar = Calendar.getInstance();
                        // If the fixed start date cannot be parsed, onCreate returns with
                        // totalMonths at 0, no first load and no listener on the icon.
                        try {
                            calendar.setTime(dateFormat.parse("2015-01-01"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        // Calendar.MONTH is zero-based. Example: March nine years after 2015 gives
                        // 9 * 12 + 2 - 0 + 1 = 111.
                        Calendar calendar2 = Calendar.getInstance();
                        calendar2.setTime(new Date());
                        // Months from January 2015 up to and including the current month
                        this.totalMonths = ((calendar2.get(1) - calendar.get(1)) * 12) + calendar2.get(2) - calendar.get(2) + 1;
                        // Runs only after totalMonths is set, since loadMore compares against it.
                        loadMore();
                        ((BasicIconImage) this.binding.primary)
                                .setOnClickListener(new BadgeClickListener(this, 12));
                        return;
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Drops the view references once the activity is gone.
        this.binding = null;
    }
}
