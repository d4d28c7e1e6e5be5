package app.bookshelf3;

import app.oblanex.AuthManager;

import app.binding.FilterBarBinding;

import app.bookshelf4.DashboardRepository;

import app.background.AddTaggedBooksFragment;

import app.borrow.BookListObserver;
import app.borrow.MuseumBorrowViewModel;
import app.borrow.MuseumUserState;

import app.bridge.SuccessHandler;
import app.bridge.SuccessListener;
import app.bridge.TaggedDelegate;
import app.bridge.Task;

import app.dialog.DismissHandler;

import app.encoding.SearchTextCallback;

import app.events.ComponentContainer;
import app.events.ComponentDependency;
import app.events.ComponentRegistrar;

import app.filter.ResultCallback;

import app.firebase.FirebaseApp;

import app.heartbeat.HeartbeatConsumer;
import app.heartbeat.HeartbeatController;

import app.library.SortComparator;
import app.library.TagVO;

import app.logging.LibraryRepository;

import logging.Logger2;

import app.metrics.MetricsReport;
import app.metrics.MetricsReportBuilder;

import app.pagination.CursorHandler;

import app.profile.ChangePasswordFragment;
import app.profile.CodeInputFragment;
import app.profile.CodeTextWatcher;
import app.profile.DeviceExceededFragment;
import app.profile.DialogClickListener;
import app.profile.OnItemToggledListener;
import app.profile.UserCenterDialogClickListener;
import app.profile.UserFragment;

import app.push.Callback2;

import app.reader.ui.DialogDismissListener;
import app.reader.ui.ReadingFinishedFragment;
import app.reader.ui.SelectionListener;

import app.requests.LogRequest;
import app.requests.LogResponse;

import app.result.ActivityResultListener;

import app.scan.ScanResult;

import app.storage.DatabaseHelper;
import app.storage.DatabaseProvider;
import app.storage.EventDropListener;

import app.support.ReaderUtils;

import app.sync.BookItemCallback;

import app.sync2.EventTask;

import app.transport.ApiProvider;

import app.util.DateUtils;

import app.version.ComponentBinder;

import resource.Resource;

import encoders.json.JsonEncoderConfig;
import encoders.json.JsonEncoderContext;

import ui.callback.EventArgs;
import ui.callback.FragmentCallback;

import widget.PositionListener;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.OAuthRouterActivity;
import com.bratatro.mooreader.library.achievement.highlight.MyHighlightsActivity;
import com.bratatro.mooreader.library.bookshelf.CategoryFilter;
import com.bratatro.mooreader.library.user.CustomScannerActivity;
import com.bratatro.mooreader.library.user.HighlightSettingActivity;
import com.bratatro.mooreader.ui.views.Component.moocategoryfilter.MooCategoryFilter;
import com.bratatro.mooservice.model.MooUser;
import com.bratatro.mooservice.model.moobiz.MooBizMuseumItem;
import com.bratatro.mooservice.model.moobiz.MooBizUserItem;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;


import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.android.gms.internal.measurement.L1_2;
import com.google.firebase.crashlytics.CrashlyticsRegistrar;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener;
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy;
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.crashlytics.internal.common.Utils;
import com.google.firebase.encoders.EncodingException;

import io.reactivex.Observer;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function3;
import io.reactivex.functions.Function5;
import io.reactivex.functions.Predicate;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * One class serves many single-method callback interfaces. Methods that switch on kind pick their
 * behaviour from it, and the others ignore it. The target must be the type that the chosen branch
 * casts to, or the call fails with ClassCastException.
 */
public final class MultiDispatch implements PositionListener, Predicate, Function3, ResultCallback, BiFunction, Function5, ComponentRegistrar, androidx.lifecycle.Observer, SuccessListener, FragmentCallback, SuccessHandler, OnItemToggledListener, SelectionListener, ActivityResultListener, BookItemCallback {
    /**
     * Set once in the constructor. Each switch only tests values it knows and sends every other
     * value to its default branch.
     */
    public final int kind;
    public final Object target;

    @Override
    public final Object apply(Object userItemList, Object reservationList, Object museumItemList, Object searchResultList, Object filterList) {
        BookListObserver bookListObserver = (BookListObserver) this.target;
        ArrayList userItems = (ArrayList) userItemList;
        ArrayList reservations = (ArrayList) reservationList;
        ArrayList museumItems = (ArrayList) museumItemList;
        ArrayList searchResults = (ArrayList) searchResultList;
        ArrayList filters = (ArrayList) filterList;
        // All five lists are written while holding the cache's lock, so code that locks the same
        // object never sees a mix of old and new lists.
        synchronized (bookListObserver.viewModel.cache) {
            MuseumUserState museumUserState = bookListObserver.viewModel.cache;
            museumUserState.museumSearchResults = searchResults;
            museumUserState.museumFilters = filters;
            museumUserState.setUserItems(userItems);
            bookListObserver.viewModel.cache.setUserReservations(reservations);
            MuseumUserState currentState = bookListObserver.viewModel.cache;
            ArrayList museumTags = currentState.museumTags;
            // The existing list is cleared and refilled rather than replaced, so anyone holding
            // this list instance sees the new contents.
            museumTags.clear();
            museumTags.addAll(museumItems);
            HashSet collectedIds = currentState.collectedBookIds;
            // Rebuilt from scratch on each call, so ids of items no longer present are dropped.
            // Duplicate ids collapse into one entry.
            collectedIds.clear();
            Iterator it = ((ArrayList) museumTags).iterator();
            while (it.hasNext()) {
                collectedIds.add(((MooBizMuseumItem) it.next()).id());
            }
            // Runs after all five inputs are stored, so it works on the complete new set.
            bookListObserver.viewModel.cache.applyUserState();
        }
        // Read after the lock is released.
        return bookListObserver.viewModel.cache.museumItems;
    }

    @Override
    public final Object apply(Object first, Object second, Object third) {
        DashboardRepository dashboardRepository = (DashboardRepository) this.target;
        List firstBooks = (List) first;
        List secondBooks = (List) second;
        List thirdBooks = (List) third;
        // Throws NullPointerException when target is null, before any list is touched.
        dashboardRepository.getClass();
        ArrayList merged = new ArrayList();
        List result = merged;
        merged.addAll(firstBooks);
        merged.addAll(secondBooks);
        merged.addAll(thirdBooks);
        // The merged list is sorted before it is cut, so the 20 kept are the first under this
        // ordering, not the first ones added. For example, 8 + 10 + 7 = 25 books are sorted and
        // the last 5 are dropped.
        Collections.sort(result, new SortComparator(3));
        if (merged.size() > 20) {
            // subList is a view backed by merged, not a copy, and it is the view that gets marked
            // and returned.
            result = merged.subList(0, 20);
        }
        dashboardRepository.markUpdatableBooks(result);
        return result;
    }

    @Override
    public final Object apply(Object userItems, Object reservations) {
        MuseumBorrowViewModel museumBorrowViewModel = (MuseumBorrowViewModel) this.target;
        MuseumUserState cache = museumBorrowViewModel.cache;
        // The cache is updated before either status is posted, so observers that react to the
        // status already read the new lists.
        cache.setUserItems((ArrayList) userItems);
        cache.setUserReservations((ArrayList) reservations);
        museumBorrowViewModel.reservationStatus.setValue(Resource.success(reservations));
        museumBorrowViewModel.summaryStatus.setValue(Resource.success(userItems));
        return 0;
    }

    public MultiDispatch(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged(Object value) {
        switch (this.kind) {
            case 10:
                ReadingFinishedFragment readingFinishedFragment = (ReadingFinishedFragment) this.target;
                Resource resource = (Resource) value;
                // Only ordinals 0, 1 and 2 are handled. Any other ordinal returns without changing
                // the progress indicator.
                int ordinal = resource.status.ordinal();
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal == 2) {
                            Logger2.log();
                            readingFinishedFragment.setProgressVisible(true);
                            return;
                        }
                        return;
                    }
                    Logger2.log();
                    readingFinishedFragment.setProgressVisible(false);
                    return;
                }
                // The data cast sits inside the try, so a wrong data type is caught here too, just
                // like a failure while building the dialog.
                try {
                    Logger2.log();
                    MooBizUserItem mooBizUserItem = (MooBizUserItem) resource.data;
                    ((LibraryBaseActivity) readingFinishedFragment.getActivity()).sendStatusUpdateBroadcast();
                    ((LibraryBaseActivity) readingFinishedFragment.getActivity()).sendBorrowUpdateBroadcast();
                    AlertDialog.Builder builder = new AlertDialog.Builder(readingFinishedFragment.getContext());
                    View dialogView = readingFinishedFragment.getLayoutInflater().inflate(R.layout.finish_reading_dialog, (ViewGroup) null);
                    TextView startDateText = (TextView) dialogView.findViewById(R.id.start_date_txt);
                    TextView endDateText = (TextView) dialogView.findViewById(R.id.end_date_txt);
                    startDateText.setText(DateUtils.formatDateWithPattern(mooBizUserItem.startedAt(), "yyyy/MM/dd"));
                    endDateText.setText(DateUtils.formatDateWithPattern(mooBizUserItem.returnedAt(), "yyyy/MM/dd"));
                    builder.setView(dialogView);
                    AlertDialog dialog = builder.show();
                    dialog.setOnDismissListener(new DismissHandler(readingFinishedFragment, 8));
                    dialogView.findViewById(R.id.btn_cancel).setOnClickListener(new DialogDismissListener(readingFinishedFragment, dialog, 0));
                    dialogView.findViewById(R.id.btn_ok).setOnClickListener(new DialogDismissListener(readingFinishedFragment, dialog, 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached whether the dialog was shown or failed, so the progress indicator is
                // always hidden on this path.
                readingFinishedFragment.setProgressVisible(false);
                return;
            case 20:
                ChangePasswordFragment changePasswordFragment = (ChangePasswordFragment) this.target;
                Resource passwordResource = (Resource) value;
                int passwordStatus = passwordResource.status.ordinal();
                if (passwordStatus != 0) {
                    if (passwordStatus != 1) {
                        if (passwordStatus == 2) {
                            Logger2.log();
                            changePasswordFragment.setProgressVisible(true);
                            return;
                        }
                        return;
                    }
                    Logger2.log();
                    // Shows the message carried by the resource. Duration 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(changePasswordFragment.getContext(), passwordResource.message, 0).show();
                    changePasswordFragment.setProgressVisible(false);
                    return;
                }
                Logger2.log();
                try {
                    Toast toast = new Toast(changePasswordFragment.getContext());
                    toast.setGravity(87, 0, 0);
                    toast.setDuration(0);
                    toast.setView(LayoutInflater.from(changePasswordFragment.getContext()).inflate(R.layout.fragment_toast_change_password, (ViewGroup) null));
                    toast.show();
                } catch (Exception e) {
                    e.getMessage();
                    Logger2.log();
                }
                // The screen is popped even when the custom toast could not be built.
                changePasswordFragment.setProgressVisible(false);
                changePasswordFragment.popBackStack();
                return;
            default:
                DeviceExceededFragment deviceExceededFragment = (DeviceExceededFragment) this.target;
                int deviceStatus = ((Resource) value).status.ordinal();
                if (deviceStatus != 0) {
                    if (deviceStatus != 1) {
                        if (deviceStatus == 2) {
                            deviceExceededFragment.setProgressVisible(true);
                            return;
                        }
                        return;
                    }
                    deviceExceededFragment.setProgressVisible(false);
                    // Ordinal 1 hides progress and asks for confirmation. It does not change any
                    // stored login state.
                    deviceExceededFragment.showConfirm(deviceExceededFragment.getString(R.string.device_login_alert_fetch_api_limit), deviceExceededFragment.getString(R.string.device_login_verify_ok), deviceExceededFragment.getString(R.string.cancel), new DialogClickListener(6));
                    return;
                }
                // The hosting activity must be an OAuthRouterActivity, or this cast throws.
                OAuthRouterActivity oAuthRouterActivity = (OAuthRouterActivity) ((LibraryBaseActivity) deviceExceededFragment.getActivity());
                oAuthRouterActivity.showProgress(true);
                AuthManager authManager = oAuthRouterActivity.authManager;
                MooUser mooUser = (MooUser) authManager.user;
                // Reapplies the tokens already stored on the current user. No new token is
                // requested here.
                authManager.applyToken(mooUser.accessToken, mooUser.refreshToken, mooUser.tokenExpiresIn, mooUser.tokenAuthorizationTime, oAuthRouterActivity, false, true);
                return;
        }
    }

    @Override
    public final void onPositionSelected(int position) {
        switch (this.kind) {
            // The position is ignored in this branch, and the whole adapter is refreshed.
            case 0:
                ((TagFragment) this.target).adapter.refresh();
                return;
            default:
                ((MyHighlightsActivity) this.target).onPositionSelected(position);
                return;
        }
    }

    @Override
    public final void onSelected(int index) {
        HighlightSettingActivity highlightSettingActivity = (HighlightSettingActivity) this.target;
        int defaultValue = HighlightSettingActivity.DEFAULT_VALUE;
        Logger2.log();
        // Style changes only when the index points away from the current style. Index 1 from
        // "block" gives "underline", and index 0 from "underline" gives "block". Any other pairing
        // keeps the style.
        if ("block".equals(highlightSettingActivity.style) && index == 1) {
            highlightSettingActivity.style = "underline";
            highlightSettingActivity.binding.styleLabel.setText("底線");
            ((LinearLayout) highlightSettingActivity.binding.underlineButton).performClick();
        } else if ("underline".equals(highlightSettingActivity.style) && index == 0) {
            highlightSettingActivity.style = "block";
            highlightSettingActivity.binding.styleLabel.setText("螢光筆");
            // On this device check the alternate block button is clicked in place of the usual
            // one.
            if (app.remote.ReaderUtils.isPb1041Device()) {
                ((LinearLayout) highlightSettingActivity.binding.blockButtonAlt).performClick();
            } else {
                ((LinearLayout) highlightSettingActivity.binding.blockButton).performClick();
            }
        }
        // Runs for every selection, including ones that left the style unchanged, so the current
        // colour is always reapplied.
        highlightSettingActivity.applyColor(highlightSettingActivity.color);
    }

    @Override
    public final void onResult(Object value) {
        MooCategoryFilter mooCategoryFilter = (MooCategoryFilter) this.target;
        CategoryFilter categoryFilter = (CategoryFilter) value;
        int defaultFilterType = MooCategoryFilter.DEFAULT_FILTER_TYPE;
        // A new mapper is created on every result.
        ObjectMapper objectMapper = new ObjectMapper();
        String str = null;
        try {
            str = objectMapper.writeValueAsString(categoryFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observer observer = mooCategoryFilter.subject;
        // Nothing is emitted while no subject is attached.
        if (observer != null) {
            observer.onNext(str);
        }
    }

    @Override
    public final void onItemToggled(int code, boolean valid) {
        switch (this.kind) {
            case 21:
                CustomScannerActivity customScannerActivity = (CustomScannerActivity) ((TaggedDelegate) this.target).target;
                ((Vibrator) customScannerActivity.getSystemService("vibrator")).vibrate(VibrationEffect.createOneShot(500L, -1));
                if (!valid) {
                    // A rejected code restarts scanning and clears the pending text, so the next
                    // scan starts fresh.
                    customScannerActivity.barcodeView.resume();
                    customScannerActivity.pendingText = "";
                    // 429 is the HTTP "Too Many Requests" status. It is the only failure that also
                    // gets the limit dialog. Other failures just resume scanning.
                    if (code == 429) {
                        customScannerActivity.showConfirmDialog(customScannerActivity.getString(R.string.scan_limit_title), customScannerActivity.getString(R.string.scan_limit_content), customScannerActivity.getString(R.string.cancel), new DialogClickListener(5), true);
                        return;
                    }
                    return;
                }
                return;
            default:
                CodeTextWatcher codeTextWatcher = (CodeTextWatcher) this.target;
                CodeInputFragment codeInputFragment = codeTextWatcher.fragment;
                if (valid) {
                    ((LinearLayout) codeInputFragment.binding.successLayout).setVisibility(0);
                    ((LinearLayout) codeTextWatcher.fragment.binding.errorLayout).setVisibility(4);
                    ((RelativeLayout) codeTextWatcher.fragment.binding.codeBox1).setBackgroundColor(Color.parseColor("#2ADAAC"));
                    ((RelativeLayout) codeTextWatcher.fragment.binding.codeBox2).setBackgroundColor(Color.parseColor("#2ADAAC"));
                    ((RelativeLayout) codeTextWatcher.fragment.binding.codeBox3).setBackgroundColor(Color.parseColor("#2ADAAC"));
                    ((RelativeLayout) codeTextWatcher.fragment.binding.codeBox4).setBackgroundColor(Color.parseColor("#2ADAAC"));
                    ((RelativeLayout) codeTextWatcher.fragment.binding.codeBox5).setBackgroundColor(Color.parseColor("#2ADAAC"));
                    ((RelativeLayout) codeTextWatcher.fragment.binding.codeBox6).setBackgroundColor(Color.parseColor("#2ADAAC"));
                    return;
                }
                ((Vibrator) codeInputFragment.getContext().getSystemService("vibrator")).vibrate(VibrationEffect.createOneShot(500L, -1));
                ((LinearLayout) codeTextWatcher.fragment.binding.errorLayout).setVisibility(0);
                ((LinearLayout) codeTextWatcher.fragment.binding.successLayout).setVisibility(4);
                ((RelativeLayout) codeTextWatcher.fragment.binding.codeBox1).setBackgroundColor(Color.parseColor("#E36D63"));
                ((RelativeLayout) codeTextWatcher.fragment.binding.codeBox2).setBackgroundColor(Color.parseColor("#E36D63"));
                ((RelativeLayout) codeTextWatcher.fragment.binding.codeBox3).setBackgroundColor(Color.parseColor("#E36D63"));
                ((RelativeLayout) codeTextWatcher.fragment.binding.codeBox4).setBackgroundColor(Color.parseColor("#E36D63"));
                ((RelativeLayout) codeTextWatcher.fragment.binding.codeBox5).setBackgroundColor(Color.parseColor("#E36D63"));
                ((RelativeLayout) codeTextWatcher.fragment.binding.codeBox6).setBackgroundColor(Color.parseColor("#E36D63"));
                // Among failures, only 429 gets the limit text. Every other failure code shows the
                // re-verify message.
                if (code == 429) {
                    ((TextView) codeTextWatcher.fragment.binding.errorText).setText(codeTextWatcher.fragment.getString(R.string.scan_limit_content));
                    return;
                } else {
                    ((TextView) codeTextWatcher.fragment.binding.errorText).setText(codeTextWatcher.fragment.getString(R.string.code_reverify_error));
                    return;
                }
        }
    }

    @Override
    public final void onFragmentReady(EventArgs eventArgs) {
        switch (this.kind) {
            case 15:
                // kind 15 expects a CrashlyticsNativeComponentDeferredProxy target. Every other
                // kind expects a CrashlyticsRemoteConfigListener.
                CrashlyticsNativeComponentDeferredProxy.b((CrashlyticsNativeComponentDeferredProxy) this.target, eventArgs);
                return;
            default:
                RemoteConfigDeferredProxy.a((CrashlyticsRemoteConfigListener) this.target, eventArgs);
                return;
        }
    }

    @Override
    public Object execute() {
        switch (this.kind) {
            case 27:
                EventTask eventTask = (EventTask) this.target;
                DatabaseProvider databaseProvider = (DatabaseProvider) eventTask.databaseProvider;
                SQLiteDatabase database = databaseProvider.getDatabase();
                // Both statements run in one transaction. If either throws, endTransaction runs
                // without setTransactionSuccessful and rolls both back, so counters are never
                // cleared without the upload time being stamped.
                database.beginTransaction();
                try {
                    database.compileStatement("DELETE FROM log_event_dropped").execute();
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + databaseProvider.clock.getTime()).execute();
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return null;
            case 28:
                DatabaseProvider metricsProvider = (DatabaseProvider) ((EventDropListener) this.target);
                metricsProvider.getClass();
                int defaultValue = MetricsReport.DEFAULT_VALUE;
                MetricsReportBuilder builder = new MetricsReportBuilder();
                // Builder fields start cleared. The cursor handler fills them from the
                // dropped-event rows.
                builder.timeWindow = null;
                builder.sourceMetrics = new ArrayList();
                builder.globalMetrics = null;
                builder.appNamespace = "";
                HashMap hashMap = new HashMap();
                SQLiteDatabase metricsDatabase = metricsProvider.getDatabase();
                metricsDatabase.beginTransaction();
                MetricsReport report;
                try {
                    // The counters are read inside a transaction, so the report reflects a single
                    // consistent view of the table.
                    report = (MetricsReport) DatabaseProvider.tryWithCursor(metricsDatabase.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", new String[0]), new CursorHandler(metricsProvider, hashMap, builder, 4));
                    metricsDatabase.setTransactionSuccessful();
                } finally {
                    metricsDatabase.endTransaction();
                }
                return report;
            default:
                DatabaseProvider cleanupProvider = (DatabaseProvider) ((DatabaseHelper) this.target);
                // Events older than the configured age are removed. For example, with a clock at
                // 1,000,000 and maxEventAge 600,000, every event with timestamp_ms below 400,000
                // goes.
                long cutoff = cleanupProvider.clock.getTime() - cleanupProvider.config.maxEventAge;
                SQLiteDatabase cleanupDatabase = cleanupProvider.getDatabase();
                cleanupDatabase.beginTransaction();
                int delete;
                try {
                    String[] args = {String.valueOf(cutoff)};
                    // The same bound is used for the count and the delete, so the dropped-event
                    // counts cover exactly the rows removed below.
                    Cursor rawQuery = cleanupDatabase.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", args);
                    try {
                        while (rawQuery.moveToNext()) {
                            int count = rawQuery.getInt(0);
                            // Dropped events are recorded per transport_name with reason
                            // MESSAGE_TOO_OLD before the rows are deleted.
                            cleanupProvider.recordDroppedEvents(count, LogEventDropped.Reason.MESSAGE_TOO_OLD, rawQuery.getString(1));
                        }
                    } finally {
                        rawQuery.close();
                    }
                    // Returns the number of rows deleted, which is 0 when no event is older than
                    // the cutoff.
                    delete = cleanupDatabase.delete("events", "timestamp_ms < ?", args);
                    cleanupDatabase.setTransactionSuccessful();
                } finally {
                    cleanupDatabase.endTransaction();
                }
                return Integer.valueOf(delete);
        }
    }

    @Override
    public final Object create(ComponentContainer container) {
        switch (this.kind) {
            case 8:
                // kind 8 hands back the stored instance itself, so every request gets the same
                // object.
                return this.target;
            case 12:
                ComponentDependency executorDependency = (ComponentDependency) this.target;
                // target is the dependency key used to look up the executor. The other parts come
                // from the container.
                return new HeartbeatController((Context) container.get(Context.class), ((FirebaseApp) container.get(FirebaseApp.class)).getPersistenceKey(), container.setOf(ComponentDependency.of(HeartbeatConsumer.class)), container.getProvider(ComponentBinder.class), (Executor) container.get(executorDependency));
            default:
                return CrashlyticsRegistrar.a((CrashlyticsRegistrar) this.target, container);
        }
    }

    /**
     * POSTs the request body as gzip-compressed JSON and maps the outcome to a status code, a
     * redirect URL and a next-request delay.
     */
    public L1_2 upload(FilterBarBinding request) throws IOException {
        ApiProvider apiProvider = (ApiProvider) this.target;
        URL url = (URL) request.url;
        if (Log.isLoggable("TRuntime." + "CctTransportBackend", 4)) {
            String.format("Making request to: %s", url);
        }
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        // Connect timeout is fixed at 30 s. The read timeout comes from the provider.
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setReadTimeout(apiProvider.readTimeout);
        httpURLConnection.setDoOutput(true);
        // Redirects are not followed here. A 301, 302 or 307 is returned to the caller with its
        // Location.
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("User-Agent", "datatransport/3.1.9 android/");
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = (String) request.apiKey;
        // The API key header is sent only when a key is present.
        if (apiKey != null) {
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        try {
            OutputStream outputStream = httpURLConnection.getOutputStream();
            try {
                GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(outputStream);
                try {
                    SearchTextCallback searchTextCallback = apiProvider.encoder;
                    LogRequest logRequest = (LogRequest) request.body;
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(gZIPOutputStream));
                    JsonEncoderConfig config = (JsonEncoderConfig) searchTextCallback.config;
                    JsonEncoderContext jsonEncoderContext = new JsonEncoderContext(bufferedWriter, config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNullValues);
                    jsonEncoderContext.writeValue(logRequest);
                    // The writer is flushed before the gzip stream is closed, so buffered JSON
                    // reaches the compressor before the gzip trailer is written.
                    jsonEncoderContext.ensureActive();
                    jsonEncoderContext.writer.flush();
                } catch (Throwable t) {
                    try {
                        gZIPOutputStream.close();
                    } catch (Throwable suppressed) {
                        t.addSuppressed(suppressed);
                    }
                    throw t;
                }
                // The gzip stream is closed before the connection's output stream, and the request
                // body must be complete before the response code is read below.
                gZIPOutputStream.close();
            } catch (Throwable t) {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Throwable suppressed) {
                        t.addSuppressed(suppressed);
                    }
                }
                throw t;
            }
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (ConnectException | UnknownHostException e) {
            LibraryRepository.error("CctTransportBackend");
            return new L1_2(500, (URL) null, 0L);
        } catch (EncodingException | IOException e) {
            LibraryRepository.error("CctTransportBackend");
            return new L1_2(400, (URL) null, 0L);
        }
        int responseCode = httpURLConnection.getResponseCode();
        if (Log.isLoggable("TRuntime." + "CctTransportBackend", 4)) {
            Integer statusCode = Integer.valueOf(responseCode);
            String.format("Status Code: %d", statusCode);
        }
        LibraryRepository.debug("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
        LibraryRepository.debug("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"));
        if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
            if (responseCode != 200) {
                // Any other non-200 code is returned as is, with no redirect and a next-request
                // delay of 0.
                return new L1_2(responseCode, (URL) null, 0L);
            }
            InputStream inputStream = httpURLConnection.getInputStream();
            try {
                // The body is unzipped only when the response says it is gzip encoded. Otherwise
                // the raw stream is read.
                InputStream responseStream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream;
                try {
                    // The next-request delay is taken from the parsed response body.
                    L1_2 response = new L1_2(responseCode, (URL) null, LogResponse.fromJson(new BufferedReader(new InputStreamReader(responseStream))).nextRequestMillis);
                    if (responseStream != null) {
                        responseStream.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    return response;
                } catch (Throwable t) {
                    if (responseStream != null) {
                        try {
                            responseStream.close();
                        } catch (Throwable suppressed) {
                            t.addSuppressed(suppressed);
                        }
                    }
                    throw t;
                }
            } catch (Throwable t) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Throwable suppressed) {
                        t.addSuppressed(suppressed);
                    }
                }
                throw t;
            }
        }
        // Only the three redirect codes reach here. If the Location header is missing, new URL
        // throws MalformedURLException out of this method.
        return new L1_2(responseCode, new URL(httpURLConnection.getHeaderField("Location")), 0L);
    }

    public final void updateSelectedCount(int count) {
        AddTaggedBooksFragment addTaggedBooksFragment = (AddTaggedBooksFragment) this.target;
        // Any count of 1 or more shows the text. Zero or a negative count hides it with GONE (8),
        // which frees its space.
        if (count > 0) {
            ((TextView) addTaggedBooksFragment.binding.selectedCountText).setVisibility(0);
            ((TextView) addTaggedBooksFragment.binding.selectedCountText).setText(String.format("共選取 %d 本書", Integer.valueOf(count)));
            return;
        }
        ((TextView) addTaggedBooksFragment.binding.selectedCountText).setVisibility(8);
    }

    @Override
    public final void onActivityResult(Object value) {
        UserFragment userFragment = (UserFragment) this.target;
        ScanResult scanResult = (ScanResult) value;
        // Null contents means nothing was scanned. A non-null result is not handled here.
        if (scanResult.contents == null) {
            Intent intent = scanResult.originalIntent;
            if (intent != null) {
                // Only a missing camera permission gets the dialog. An intent without that extra
                // returns silently.
                if (intent.hasExtra("MISSING_CAMERA_PERMISSION")) {
                    Logger2.logError();
                    ((LibraryBaseActivity) userFragment.getActivity()).showDialogWithButtons("無法使用相機", "「Pagebloom 看書」無法取用你的相機，請確認功能正常並打開相關設定以掃描 QR Code 登入。", "前往設定", new UserCenterDialogClickListener(userFragment, 1), "取消", new DialogClickListener(15), true);
                    return;
                }
                return;
            }
            // No result intent at all is only logged.
            Logger2.logError();
        }
    }

    @Override
    public final void onSuccess(Object result) {
        com.minevel.internal.push.fcm.a_2.b((Callback2) this.target, result);
    }

    @Override
    public final boolean test(Object value) {
        String query = (String) this.target;
        TagVO tagVO = (TagVO) value;
        // Keeps tags whose name contains the query and that are not already selected. The match is
        // case-sensitive.
        return tagVO.tagName.contains(query) && !tagVO.selected;
    }

    @Override
    public Object then(Task task) {
        switch (this.kind) {
            case 17:
                // kind 17 expects a SessionReportingCoordinator target. Every other kind expects a
                // CountDownLatch.
                return SessionReportingCoordinator.b((SessionReportingCoordinator) this.target, task);
            default:
                return Utils.b((CountDownLatch) this.target, task);
        }
    }
}
