/*
 * Drives the app's home-screen widgets under Robolectric. Each test either signs in or stays
 * signed out, places a widget by binding an id to its provider, and then triggers an update path.
 * That path is a WorkManager periodic task, an update broadcast, the list service's factory or the
 * splash activity leaving. The test then reads the views back through the shadow AppWidgetManager.
 * setUp runs RxJava io work inline and gives WorkManager a synchronous executor, so work and
 * requests finish before the assertions; tearDown resets only the RxJava hooks.
 */
package widgets;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.appwidget.dailypromotion.DailyPromotionWidget;
import com.bratatro.mooreader.appwidget.readinggoal.ReadingGoalWidget;
import com.bratatro.mooreader.SplashActivity;
import com.bratatro.mooreader.library.LibraryActivity;
import app.bookshelf.prefs.UserPreferenceStore;
import android.content.SharedPreferences;
import com.bratatro.mooreader.appwidget.readingrecord.ReadingRecordService;
import com.bratatro.mooreader.appwidget.readingrecord.ReadingRecordWidget;
import com.bratatro.mooservice.model.MooUser;

import app.account.SessionManager;
import app.support.ReaderUtils;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import start.AppTestRunner;

/** The home-screen widgets, updated by their broadcasts and WorkManager tasks, against the stand-ins. */
@RunWith(AppTestRunner.class)
@Config(shadows = WidgetsTest.WidgetHost.class)
public class WidgetsTest {
    /** The home screen: an update for a provider reaches each of its placed widgets, as on a device. */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        /**
         * Forwards an update addressed to a whole provider to the id-based overload for every id
         * bound to that provider, so getViewFor returns the views whichever way the widget sent
         * them.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    Application app;
    AppWidgetManager widgets;
    /**
     * The Robolectric shadow of widgets, used to bind ids and to read back the views each widget
     * last received.
     */
    ShadowAppWidgetManager shadowWidgets;

    @Before
    public void setUp() {
        standin.StandIns.start();
        // Runs RxJava io work on the calling thread, so requests the widgets make finish before
        // the next line; tearDown undoes this with RxJavaPlugins.reset so later tests get the real
        // scheduler.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        app = RuntimeEnvironment.getApplication();
        // With a synchronous executor, work that the test driver releases runs inside that call,
        // which runPeriodicWork relies on.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        widgets = AppWidgetManager.getInstance(app);
        shadowWidgets = shadowOf(widgets);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /** Signs in at the stand-in with the seed's user (password grant) and hands the tokens to the app. */
    String signIn() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://member.bratatro.com/oauth/access_token").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // A form-encoded password grant, in which %40 is the URL encoding of the @ in the
            // seeded address.
            out.write("grant_type=password&username=reader%40example.com&password=moo-reader-1".getBytes(StandardCharsets.UTF_8));
        }
        JSONObject tokens = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        MooUser user = new MooUser();
        user.id = "u1";
        user.email = "reader@example.com";
        user.accessToken = tokens.getString("access_token");
        user.refreshToken = tokens.getString("refresh_token");
        // The token counts as issued now with a lifetime of 3600 seconds, and the user is then set
        // on the app's own SessionManager, which is what makes the widgets' later requests signed
        // in.
        user.tokenAuthorizationTime = ReaderUtils.getNowGmtIso();
        user.tokenExpiresIn = 3600;
        ((SessionManager) ((MooApplication) app).components.sessionManagerProvider.get()).setUser(user);
        // The token is returned so tests can post data as this same user.
        return user.accessToken;
    }

    /** Puts one JSON:API resource into a collection of the stand-in, as the signed-in user. */
    static void post(String path, String token, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.bratatro.com" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Bearer " + token);
        c.setRequestProperty("Content-Type", "application/vnd.api+json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Any status under 300 passes, so a rejected resource fails the test here rather than in a
        // later widget assertion.
        assertTrue(c.getResponseCode() < 300);
    }

    /** Runs the unique periodic work now, as WorkManager would once its delay and constraints are met. */
    void runPeriodicWork(String name) throws Exception {
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get();
        // Exactly one entry must exist under the name, so work that was never enqueued fails here.
        assertEquals(1, work.size());
        // The test driver holds periodic work until its constraints and initial delay are both
        // marked met; marking both runs it at once on the synchronous executor.
        WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(work.get(0).getId());
        WorkManagerTestInitHelper.getTestDriver(app).setInitialDelayMet(work.get(0).getId());
        // The main looper is drained so that anything the worker posted back to it is applied
        // before the caller checks the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    int place(Class<?> provider) {
        // Math.random() is in [0, 1), so the id falls in 1..1000; for example, 0.4567 gives 456 +
        // 1 = 457.
        int id = (int) (Math.random() * 1000) + 1;
        shadowWidgets.setAllowedToBindAppWidgets(true);
        shadowWidgets.bindAppWidgetId(id, new ComponentName(app, provider));
        // The enable broadcast goes to the provider as on a first placement, and the looper is
        // drained so its handling runs before the id is returned.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(new ComponentName(app, provider)));
        shadowOf(Looper.getMainLooper()).idle();
        return id;
    }

    String text(int widgetId, int viewId) {
        // getViewFor gives null before a widget has received any views, so this is only usable
        // after an update has reached the widget.
        return ((TextView) shadowWidgets.getViewFor(widgetId).findViewById(viewId)).getText().toString();
    }

    @Test
    public void readingGoalWidgetShowsTheDashboardWhenItsPeriodicTaskRuns() throws Exception {
        signIn();
        int id = place(ReadingGoalWidget.class);
        // place's enable broadcast must already have enqueued this unique work, since
        // runPeriodicWork requires exactly one entry under the name.
        runPeriodicWork("ReadingGoalWidget");
        assertEquals("45 / 60m", text(id, R.id.text_reading_progress));
    }

    @Test
    public void readingRecordWidgetMarksTheDaysReadThisMonth() throws Exception {
        String token = signIn();
        Date now = new Date();
        // Locale.US keeps the digits ASCII whatever the default locale is; the date serves as both
        // the record's id and its period.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
        post("/store/v3/me/daily_readings", token, "{\"data\":{\"type\":\"goal_records\",\"id\":\"" + today
                + "\",\"attributes\":{\"period\":\"" + today + "\",\"completed\":true}}}");
        int id = place(ReadingRecordWidget.class);
        // Placed, the widget gets its first update from the home screen.
        new ReadingRecordWidget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        runPeriodicWork("ReadingRecordWidget");
        assertEquals(View.VISIBLE, shadowWidgets.getViewFor(id).findViewById(R.id.reading_record_completed).getVisibility());

        // The home screen asks the widget's list service for the month's cells.
        Intent list = new Intent(app, ReadingRecordService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // The factory comes from a service set up by Robolectric, and onCreate and then
        // onDataSetChanged are called before asking for the count or any views.
        RemoteViewsService.RemoteViewsFactory cells = Robolectric.setupService(ReadingRecordService.class).onGetViewFactory(list);
        cells.onCreate();
        cells.onDataSetChanged();
        Calendar month = Calendar.getInstance();
        int day = month.get(Calendar.DAY_OF_MONTH);
        month.set(Calendar.DAY_OF_MONTH, 1);
        // One blank comes before the 1st for each weekday from Sunday, since DAY_OF_WEEK is 1 for
        // Sunday; for example, a month starting on a Wednesday (4) has 3 blanks, and a 30-day
        // month then gives 33 cells.
        int blanks = month.get(Calendar.DAY_OF_WEEK) - 1;
        assertEquals(blanks + month.getActualMaximum(Calendar.DAY_OF_MONTH), cells.getCount());
        // Today's cell sits at index blanks + day - 1; for example, 3 blanks and the 10th give
        // index 12. apply inflates the RemoteViews with no parent.
        View cell = cells.getViewAt(blanks + day - 1).apply(app, null);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.iv_done).getVisibility());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.iv_today).getVisibility());
        View first = cells.getViewAt(blanks).apply(app, null);
        assertEquals("01", ((TextView) first.findViewById(R.id.tx_date)).getText().toString());
        // When day is 1 this cell is also today's cell, which the test expects without its date
        // text; on any other day the 1st shows it.
        assertEquals(day == 1 ? View.GONE : View.VISIBLE, first.findViewById(R.id.tx_date).getVisibility());
    }

    @Test
    public void readingRecordWidgetMarksTodayWhereTheLanguageWritesOtherDigits() throws Exception {
        String token = signIn();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        post("/store/v3/me/daily_readings", token, "{\"data\":{\"type\":\"goal_records\",\"id\":\"" + today
                + "\",\"attributes\":{\"period\":\"" + today + "\",\"completed\":true}}}");
        Locale locale = Locale.getDefault();
        // Arabic (Egypt) writes numbers with other digits than ASCII; the original default is
        // restored in finally so later tests are not affected.
        Locale.setDefault(new Locale("ar", "EG"));
        try {
            // No update broadcast or periodic run happens first, so the cells have to find today's
            // record through the factory alone.
            Intent list = new Intent(app, ReadingRecordService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, place(ReadingRecordWidget.class));
            RemoteViewsService.RemoteViewsFactory cells = Robolectric.setupService(ReadingRecordService.class).onGetViewFactory(list);
            cells.onCreate();
            cells.onDataSetChanged();
            Calendar month = Calendar.getInstance();
            int day = month.get(Calendar.DAY_OF_MONTH);
            month.set(Calendar.DAY_OF_MONTH, 1);
            // The index is the same as blanks + day - 1 in the previous test; for example, a
            // Wednesday start (4) and the 10th give 4 - 2 + 10 = 12.
            View cell = cells.getViewAt(month.get(Calendar.DAY_OF_WEEK) - 2 + day).apply(app, null);
            assertEquals(View.VISIBLE, cell.findViewById(R.id.iv_done).getVisibility());
            assertEquals(View.VISIBLE, cell.findViewById(R.id.iv_today).getVisibility());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void readingRecordWidgetOffersTheSignInWhenSignedOut() throws Exception {
        // There is no signIn call here, so the update runs with no user set.
        int id = place(ReadingRecordWidget.class);
        new ReadingRecordWidget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        assertEquals(View.VISIBLE, shadowWidgets.getViewFor(id).findViewById(R.id.reading_record_sign_in).getVisibility());
    }

    @Test
    public void dailyPromotionWidgetShowsTheOfferTheLibraryScheduled() throws Exception {
        int id = place(DailyPromotionWidget.class);
        // The library activity starts after placement; its start is what has to enqueue the
        // DailyPromotionUpdate work that the next line runs.
        Robolectric.buildActivity(LibraryActivity.class).setup();
        runPeriodicWork("DailyPromotionUpdate");
        // The title can arrive after the work returns, so this polls up to 100 times, 100 ms
        // apart, idling the main looper each time.
        for (int i = 0; i < 100 && !"春日的雨".equals(text(id, R.id.book_title)); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("春日的雨", text(id, R.id.book_title));
        // Empties the record of activities started so far, so that the next getNextStartedActivity
        // is the one the click starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the library's start opened
        }
        shadowWidgets.getViewFor(id).findViewById(R.id.today_special).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://bookstore.example/campaign/specialoffer/index", opened.getDataString());
    }

    @Test
    public void widgetsRefreshWhenTheAppLeavesAfterReading() throws Exception {
        signIn();
        int id = place(ReadingGoalWidget.class);
        // The app's UserPreferenceStore holds its SharedPreferences in value, and the test sets
        // the reader_opened flag there directly.
        SharedPreferences prefs = (SharedPreferences) ((UserPreferenceStore) ((MooApplication) app).appComponent
                .userPreferenceStoreProvider.get()).value;
        // Left without reading: no refresh.
        Robolectric.buildActivity(SplashActivity.class).setup().pause().stop();
        // Idling after stop lets anything the app posted while leaving run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // A null view means no update reached the widget.
        assertNull(shadowWidgets.getViewFor(id));

        prefs.edit().putBoolean("reader_opened", true).commit(); // as the reader does when it opens a book
        Robolectric.buildActivity(SplashActivity.class).setup().pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("45 / 60m", text(id, R.id.text_reading_progress));
        // With a default of true, this passes only if the flag was stored as false, and not merely
        // removed.
        assertFalse(prefs.getBoolean("reader_opened", true));
    }
}
