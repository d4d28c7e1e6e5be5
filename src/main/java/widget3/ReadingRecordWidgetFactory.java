/*
 * Supplies the day cells of an app widget's reading-record grid as RemoteViews. onCreate fetches
 * the service registry, network status and session objects from the application's component. Each
 * onDataSetChanged builds placeholder records for the current month: blank cells for weekdays
 * before the 1st, then one per day. It then fetches the month's daily readings when logged in and
 * online, and uses the placeholders otherwise. getViewAt turns each record into a cell showing
 * either the date or a done mark, plus a today marker. The context and records fields are never
 * assigned in this class and must be set before use.
 */
package widget3;

import app.account.SessionManager;
import app.di.AppComponent;
import app.library.ApiResultMapper;
import app.library2.ServiceRegistry;
import app.network.NetworkStatus;
import app.support.ReaderUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.appwidget.readingrecord.ReadingRecordDTO;
import com.bratatro.mooreader.rest.Status;
import com.bratatro.mooservice.model.v3.BratatroGoalRecord;

import logging.Logger2;

import resource.Resource;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class ReadingRecordWidgetFactory implements RemoteViewsService.RemoteViewsFactory {

    public Context context;
    public ArrayList<BratatroGoalRecord> records;
    public WidgetState widgetState;
    public NetworkStatus authState;
    /**
     * Holds today's two-digit day of month, such as "07", which getViewAt compares with each
     * cell's date text.
     */
    public String today;
    public SessionManager connectivity;

    @Override
    public void onCreate() {
        AppComponent component = ((MooApplication) context.getApplicationContext()).appComponent;
        ServiceRegistry serviceRegistry = (ServiceRegistry) component.serviceRegistryProvider.get();
        MooApplication app = (MooApplication) component.appModule.target;
        // WidgetState's client, used by onDataSetChanged, comes from this registry-built state.
        WidgetState state = new WidgetState(serviceRegistry);
        state.app = app;
        widgetState = state;
        authState = (NetworkStatus) component.networkStatusProvider.get();
        connectivity = (SessionManager) component.sessionManagerProvider.get();
    }

    @Override public void onDataSetChanged() {
        final DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());

        final int minimum = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
        final int maximum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        // Moves the calendar to the 1st of the current month. The placeholder loops below depend
        // on starting there.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));

        final String start = formatter.format(calendar.getTime());

        // Empty placeholders for the weekdays before the first day of the month.
        final ArrayList<BratatroGoalRecord> fakeRecords = new ArrayList<>();
        // DAY_OF_WEEK runs from Sunday=1, so a month starting on Wednesday (4) gets 3 blank
        // records, which places the 1st in a Sunday-first grid.
        for (int i = 0; i < calendar.get(Calendar.DAY_OF_WEEK) - 1; i++) {
            final BratatroGoalRecord record = new BratatroGoalRecord();
            record.setId("");
            record.setCompleted(false);
            fakeRecords.add(record);
        }

        // Adds one record per day, advancing the calendar only after the first pass. A 30-day
        // month yields ids from yyyy-MM-01 through yyyy-MM-30 and leaves the calendar on the last
        // day, which then becomes end.
        for (int i = 0; i < calendar.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
            if (i != 0) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }

            final BratatroGoalRecord record = new BratatroGoalRecord();
            record.setId(formatter.format(calendar.getTime()));
            record.setCompleted(false);
            fakeRecords.add(record);
        }

        final String end = formatter.format(calendar.getTime());

        // This is an alias of the field, so clearing and filling it changes the list that getCount
        // and getViewAt read.
        final ArrayList<BratatroGoalRecord> records = this.records;

        if (!connectivity.isLoggedIn() || !authState.isOnline()) {
            records.clear();
            records.addAll(fakeRecords);
        } else {
            try {
                // blockingLast holds this thread until the stream completes and keeps its final
                // Resource. The placeholders are handed to the mapper along with the state.
                final Resource resources = (Resource) widgetState.client.getMooService().getApi()
                        .getDailyReadings(start, end)
                        .map(new ApiResultMapper(6, widgetState, fakeRecords))
                        .blockingLast();

                if (resources.status.equals(Status.SUCCESS)) {
                    final List<BratatroGoalRecord> data = (List<BratatroGoalRecord>) resources.data;

                    records.clear();
                    records.addAll(data);

                } else {
                    records.clear();
                    records.addAll(fakeRecords);
                }

            } catch (Exception ex) {
                // On failure the list keeps its previous contents, and the error message is only
                // reported to Crashlytics.
                FirebaseCrashlytics.getInstance().recordException(new Throwable("reading record widget:" + ex.getMessage()));
            }
        }


        try {
            // today is refreshed on every data change, so the marker moves at midnight once the
            // widget is next updated.
            today = new SimpleDateFormat("dd", Locale.US).format(new Date(System.currentTimeMillis()));
        } catch (Exception e) {
            Logger2.d();
            today = "";
        }
    }

    @Override public void onDestroy() {
        // Empties the shared list, so getCount returns 0 afterwards.
        records.clear();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override public RemoteViews getViewAt(int position) {
        // Out-of-range positions return null instead of throwing.
        if (position < 0 || position >= records.size()) {
            return null;
        }

        final BratatroGoalRecord item = records.get(position);
        final ReadingRecordDTO readingRecord = ReaderUtils.toReadingRecordDTO(item);
        final boolean complete = readingRecord.completed;
        final String date = readingRecord.date;

        final RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_reading_record_day);
        rv.setTextViewText(R.id.tx_date, date);
        rv.setTextColor(R.id.tx_date, Color.WHITE);
        // Completed days hide the date text and show the done icon in its place.
        rv.setViewVisibility(R.id.tx_date, complete ? View.GONE : View.VISIBLE);
        rv.setViewVisibility(R.id.iv_done, complete ? View.VISIBLE : View.GONE);
        // The today marker appears only when the cell's date text equals today's "dd" string.
        rv.setViewVisibility(R.id.iv_today, date.equals(today) ? View.VISIBLE : View.GONE);

        // Fill-in intent for clicks on this item.
        rv.setOnClickFillInIntent(R.id.layout_record, new Intent());

        return rv;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the widget host use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids and are reported stable, although the list is rebuilt on each
        // data change.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

}
