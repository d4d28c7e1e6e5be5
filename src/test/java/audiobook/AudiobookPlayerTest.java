/*
 * Drives AudiobookPlayerActivity end to end under AppTestRunner. Each test seeds a signed-in user,
 * shelf and playback rows and track files where the app looks for them, opens the player with its
 * AudiobookLogService bound, then moves the main looper's clock and checks the player, the local
 * tables and what the StandIns server received. The helpers run in a fixed order: shelveBook,
 * which signs in, then putBook, then openPlayer. query flattens SQL results into one string, get
 * reads the store API as the signed-in user, and sync runs a library sync until it ends. RxJava
 * runs IO work inline and computation work on a TestScheduler that the shown code never advances.
 */
package audiobook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.audiobookplayer.AudiobookLogService;
import com.bratatro.mooreader.library.audiobookplayer.AudiobookPlayerActivity;
import com.bratatro.mooreader.library.achievement.review.MyReviewsActivity;
import com.bratatro.mooservice.data.Language;
import com.bratatro.mooservice.data.ReadingState;
import com.bratatro.mooservice.model.MooBook;
import com.bratatro.mooservice.model.MooMediaItem;
import com.bratatro.mooservice.model.MooPlayback;
import com.bratatro.mooservice.model.MooAudiobookPin;
import com.bratatro.mooservice.model.MooUser;
import com.bratatro.mooservice.model.v3.BratatroAudiobookPin;
import com.bratatro.mooservice.model.v3.BratatroBook;
import com.bratatro.mooservice.model.v3.BratatroPlayback;
import com.bratatro.mooreader.model.sync.SynchronizingType;

import annotation.AudiobookPinPopup;
import audiobook.actions.AudioPlayerView;
import app.account.SessionManager;
import app.db.BookDataStore;
import app.di.AppComponent;
import app.sync3.SyncController;
import app.reader.ui.ReadingFinishedFragment;
import app.reader.ui.ReadingFinishedFragment2;
import app.reader.ui.SearchFragment;
import app.library2.ServiceRegistry;
import app.support.ReaderUtils;
import com.bratatro.mooreader.library.OAuthTokenInfo;
import com.bratatro.mooservice.repository.network.MooApi3;
import network.TokenRequestCallable;
import standin.StandIns;
import start.AppTestRunner;
import achievement.AchievementTestBase;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The audiobook player as the shelf and the store open it: a downloaded book (manifest.json and
 * tracks where the download puts them, its shelf and playback rows), the host's media player,
 * media session and notification.
 */
@RunWith(AppTestRunner.class)
public class AudiobookPlayerTest {
    /**
     * Two tracks of 60 seconds each in reading order. The media player's lengths come from putBook
     * instead; progress is figured from these durations, as the 0.833 in the first test shows.
     */
    static final String MANIFEST = "{\"readingOrder\":["
            + "{\"href\":\"t1.mp3\",\"title\":\"Ch 1\",\"duration\":\"60\"},"
            + "{\"href\":\"t2.mp3\",\"title\":\"Ch 2\",\"duration\":\"60\"}]}";
    Application app;
    AppComponent component;
    BookDataStore store;
    /**
     * Kept by openPlayer so a test can destroy the service itself, as the host does after the
     * player stops it.
     */
    ServiceController<AudiobookLogService> logService;

    @Before
    public void setUp() {
        StandIns.start();
        // The trampoline runs IO-scheduled work at once on the calling thread, so database writes
        // and API calls finish before the next assertion.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // The log service's 300 s tick (its first at once, on another thread) doesn't race the logs the tests read.
        RxJavaPlugins.setComputationSchedulerHandler(s -> new io.reactivex.schedulers.TestScheduler());
        app = RuntimeEnvironment.getApplication();
        // The application's component supplies the same store, session and sync objects the
        // activity uses, so the tests see its state.
        component = ((MooApplication) app).appComponent;
        store = (BookDataStore) component.dbProvider.get();
    }

    @After
    public void tearDown() {
        // Clears the scheduler hooks so later tests get RxJava's own schedulers.
        RxJavaPlugins.reset();
    }

    void putBook(String dir, int trackMillis) throws Exception {
        // Creates the book folder under filesDir, writes MANIFEST into it and gives each track an
        // empty file. ShadowMediaPlayer is told each path's length, trackMillis, with no
        // preparation delay, so the player can prepare files that hold no audio.
        File d = new File(app.getFilesDir(), dir);
        d.mkdirs();
        try (FileWriter w = new FileWriter(new File(d, "manifest.json"))) {
            w.write(MANIFEST);
        }
        for (String t : new String[] {"t1.mp3", "t2.mp3"}) {
            new File(d, t).createNewFile();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(d + "/" + t), new ShadowMediaPlayer.MediaInfo(trackMillis, 0));
        }
    }

    /** The seeded reader, signed in with the sign-in stand-in's token. */
    void logIn() throws Exception {
        // The token comes from a password-grant request with the email URL-encoded, so its access
        // and refresh values are ones the server side issued and will accept.
        OAuthTokenInfo token = (OAuthTokenInfo) new TokenRequestCallable(null,
                "grant_type=password&username=reader%40example.com&password=moo-reader-1", "", 4).call();
        MooUser user = new MooUser();
        user.id = "u1";
        user.email = "reader@example.com";
        user.accessToken = token.getAccessToken();
        user.refreshToken = token.getRefreshToken();
        user.tokenExpiresIn = token.getExpiresIn();
        user.tokenAuthorizationTime = ReaderUtils.getNowGmtIso();
        user.mooBizMeData = new com.bratatro.mooservice.model.moobiz.MooBizMe(); // not a lending member, as sign-in gives
        // Saved as the app saves a signed-in user: a sync reloads the session's user from here.
        store.saveUser(user, app.getResources().getInteger(2131361798), app.getResources().getInteger(2131361799));
        ((SessionManager) component.sessionManagerProvider.get()).setUser(user);
    }

    /** What the stand-in holds at this path of the store API, as the signed-in reader reads it. */
    String get(String path) throws Exception {
        // A plain OkHttpClient with the session's bearer token reads the server's copy directly,
        // outside the app's own API layer.
        okhttp3.Request request = new okhttp3.Request.Builder().url("https://api.bratatro.com" + path)
                .header("Authorization", "Bearer " + ((SessionManager) component.sessionManagerProvider.get()).getAccessToken()).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    MooApi3 api() {
        // The app's own API client, used for writes and reads that stand for another device or for
        // cleanup.
        return ((ServiceRegistry) component.serviceRegistryProvider.get()).getMooService().getApi();
    }

    /** The seeded audiobook b3 downloaded, its playback pb3 stopped 30 s into the second track. */
    ActivityController<AudiobookPlayerActivity> openShelfBook(int trackMillis) throws Exception {
        // Order matters: shelveBook signs in and stores the rows, and the pin cleanup below needs
        // that session.
        shelveBook();
        putBook(SessionManager.booksDir + "/b3", trackMillis);
        // The stand-in keeps what earlier runs pinned; this run starts from none.
        for (BratatroAudiobookPin pin : api().getAudiobookPinsByPlaybackId("pb3").blockingFirst().body().get()) {
            // blockingFirst waits for each delete, so the player opens with no pins on the server
            // for pb3.
            api().deleteAudiobookPin(pin.id()).blockingFirst();
        }
        return openPlayer();
    }

    /** The player on b3, with its log service bound as the host binds it. */
    ActivityController<AudiobookPlayerActivity> openPlayer() {
        // The service is created here, and its binder is registered as the answer to any
        // bindService for this intent, so the activity binds to this very instance.
        ServiceController<AudiobookLogService> service = logService = Robolectric.buildService(AudiobookLogService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AudiobookLogService.class),
                new ComponentName(app, AudiobookLogService.class), service.get().onBind(null));
        // BOOK_ID and READING_ID select the shelf row b3 and the playback pb3 that shelveBook
        // wrote.
        Intent intent = new Intent(app, AudiobookPlayerActivity.class).putExtra("BOOK_ID", "b3").putExtra("READING_ID", "pb3");
        // setup drives the activity from create through resume; idle then runs what it posted to
        // the main looper.
        ActivityController<AudiobookPlayerActivity> c = Robolectric.buildActivity(AudiobookPlayerActivity.class, intent).setup();
        idle();
        return c;
    }

    /** The reader signed in, with b3 and its playback on the shelf as the sync stores them. */
    void shelveBook() throws Exception {
        logIn();
        MooMediaItem item = new MooMediaItem();
        item.id = "b3";
        MooBook book = new MooBook();
        book.id = "b3";
        book.title = "Book";
        book.language = Language.TraditionalChinese;
        item.setBook(book);
        store.libraryItems.insertBorrowedMedia(item, false);
        MooPlayback playback = new MooPlayback("pb3");
        playback.book.id = "b3";
        playback.state = ReadingState.Reading;
        // Track href, then #t= and whole seconds: the player resumes at track index 1, 30 000 ms
        // in.
        playback.location = "t2.mp3#t=30";
        store.mediaPlaybacks.insertPlayback(playback);
    }

    static void idle() {
        // Runs the tasks already due on the paused main looper without moving its clock; idleFor
        // is what moves time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    String query(String sql) {
        // Columns are joined by | and each row ends with ;, so no rows give the empty string and a
        // NULL column reads null, as in ||null; for a cleared review.
        try (Cursor c = store.mediaPlaybacks.getDatabase().rawQuery(sql, null)) {
            StringBuilder b = new StringBuilder();
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) b.append(i == 0 ? "" : "|").append(c.getString(i));
                b.append(";");
            }
            return b.toString();
        }
    }

    @Test
    public void shelfBookResumesWhereItStoppedAndSavesItsPosition() throws Exception {
        // An hour per track keeps the player from reaching the end of a track during the test's
        // idling.
        ActivityController<AudiobookPlayerActivity> c = openShelfBook(3_600_000);
        AudiobookPlayerActivity a = c.get();
        assertEquals(1, a.audioPlayer.player.trackIndex);
        assertEquals(30_000, a.audioPlayer.player.getCurrentPosition());
        assertTrue(a.audioPlayer.player.isPlaying());
        assertEquals("Ch 2", a.audioPlayer.titleView.getText().toString());
        // The log service is bound: its media session and the foreground notification.
        assertTrue(a.logService.mediaSession.isActive());
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertNotNull(nm.getNotificationChannel("bratatro.audiobook"));
        // Exactly one notification is posted for the playing book.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());

        // Moves the looper clock 10.5 s, so the position goes from 30 s to 40.5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10_500));
        c.pause();
        // The fraction is dropped, giving t=40, and progress is (60 + 40) / 120 = 0.833 over the
        // manifest's two 60-second tracks.
        assertEquals("t2.mp3#t=40|0.833;", query("select LOCATION_CFI, round(PROGRESS, 3) from USER_PLAYBACK where READING_ID='pb3'"));
    }

    /**
     * The position a listening stops at goes to the user's playback at the stand-in inside the
     * listening's log, sent as the player is left; one saved later elsewhere comes back with the
     * library sync (the shelf's pull-to-refresh), and the player opens there.
     */
    @Test
    public void positionIsSentAndRestored() throws Exception {
        ActivityController<AudiobookPlayerActivity> c = openShelfBook(3_600_000);
        Thread.sleep(1100); // a listening log spans whole seconds of the device's clock
        // 30 s plus 5.5 s gives 35.5 s, sent as t=35.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5_500));
        c.pause().stop().destroy();
        // The player stops its log service on leaving; the host then ends it (its log's sync).
        assertNotNull(shadowOf(app).getNextStoppedService());
        // Destroying the service stands for the host ending it; idle then lets the sends it starts
        // finish before the server is read.
        logService.destroy();
        idle();
        // The answer is a JSON:API document, with the playback's fields under data.attributes.
        JSONObject sent = new JSONObject(get("/store/v3/me/playbacks/pb3")).getJSONObject("data").getJSONObject("attributes");
        assertEquals("t2.mp3#t=35", sent.getString("location"));

        BratatroPlayback elsewhere = new BratatroPlayback();
        elsewhere.setId("pb3");
        elsewhere.setLocation("t1.mp3#t=20");
        // Stamped now, later than the position saved on leaving, so the download sync takes this
        // one over the local row.
        elsewhere.setPositionUpdatedAt(ReaderUtils.getNowGmtIso());
        api().patchPlayback("pb3", elsewhere).blockingFirst();
        sync(SynchronizingType.DOWNLOAD);
        // The local row changed through the sync alone; the test writes nothing to it.
        assertEquals("t1.mp3#t=20;", query("select LOCATION_CFI from USER_PLAYBACK where READING_ID='pb3'"));
        // A second openPlayer binds a new log service and reopens b3 from the synced row: track 0,
        // 20 000 ms in.
        AudiobookPlayerActivity again = openPlayer().get();
        assertEquals(0, again.audioPlayer.player.trackIndex);
        assertEquals(20_000, again.audioPlayer.player.getCurrentPosition());
    }

    void sync(SynchronizingType type) throws InterruptedException {
        // An array so the lambdas can set the flag; both error and completion end the wait.
        boolean[] done = {false};
        ((SyncController) component.syncControllerProvider.get()).observeSync(type)
                .subscribe(x -> { }, e -> done[0] = true, () -> done[0] = true);
        // At most 600 rounds of 50 ms, about 30 s. The main looper is idled each round so
        // main-thread work from the sync runs. On timeout the method returns quietly and the
        // assertions after it fail.
        for (int i = 0; i < 600 && !done[0]; i++) {
            Thread.sleep(50);
            idle();
        }
    }

    /** The media session's commands, as the system hands them on (notification buttons, headset keys), act on the player. */
    @Test
    public void mediaSessionCommandsDriveThePlayer() throws Exception {
        AudiobookPlayerActivity a = openShelfBook(3_600_000).get();
        // The platform MediaSession keeps the binder stub that the system calls in a private
        // field, so reflection reaches it.
        java.lang.reflect.Field stub = android.media.session.MediaSession.class.getDeclaredField("mCbStub");
        stub.setAccessible(true);
        // getMediaSession unwraps the compat session to the platform object that owns the stub.
        Object system = stub.get(a.logService.mediaSession.getMediaSession());
        command(system, "onPause");
        assertFalse(a.audioPlayer.player.isPlaying());
        command(system, "onPlay");
        assertTrue(a.audioPlayer.player.isPlaying());
        command(system, "onFastForward");
        // Fast-forward from the resumed 30 000 ms must land later.
        assertTrue(a.audioPlayer.player.getCurrentPosition() > 30_000);
        command(system, "onSeekTo", 12_000L);
        assertEquals(12_000, a.audioPlayer.player.getCurrentPosition());
        command(system, "onRewind");
        // Rewind from 12 000 ms must land earlier.
        assertTrue(a.audioPlayer.player.getCurrentPosition() < 12_000);
    }

    static void command(Object session, String name, Object... more) throws Exception {
        // Every public method with that name is invoked. The first three arguments are a caller
        // package and two int zeros, followed by the command's own arguments, such as the seek
        // target.
        for (java.lang.reflect.Method m : session.getClass().getMethods()) {
            if (m.getName().equals(name)) {
                Object[] args = new Object[3 + more.length];
                args[0] = "com.android.systemui";
                args[1] = 0;
                args[2] = 0;
                System.arraycopy(more, 0, args, 3, more.length);
                m.invoke(session, args);
            }
        }
        // Lets the player act on what the command posted before the caller asserts.
        idle();
    }

    @Test
    public void speedAndSleepTimer() throws Exception {
        AudiobookPlayerActivity a = openShelfBook(3_600_000).get();
        // This view opens the playback-options sheet on its speed choices.
        a.findViewById(R.id.audioTemplate).performClick();
        idle();
        DialogFragment speed = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("PlaybackOptionsSheet");
        // Choices are tagged with their Float speed, so findViewWithTag(1.5f) matches by equals on
        // the boxed value.
        TextView fast = speed.requireView().findViewWithTag(1.5f);
        assertEquals("1.5x", fast.getText().toString()); // each choice is labelled with its speed
        fast.performClick();
        idle();
        assertEquals(1.5f, a.audioPlayer.getAudioSpeed(), 0f);
        assertEquals("1.5x", ((TextView) a.findViewById(R.id.audioTemplate)).getText().toString());

        // The same fragment tag is reused for the sleep-timer choices, which this view opens.
        a.findViewById(R.id.avatarImage).performClick();
        idle();
        DialogFragment timer = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("PlaybackOptionsSheet");
        // Timer choices are tagged with an Integer count of minutes.
        TextView quarter = timer.requireView().findViewWithTag(15);
        assertEquals("15 分鐘", quarter.getText().toString());
        quarter.performClick();
        // Ten of the fifteen minutes have passed, so the countdown shows 05:00 and playback goes
        // on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rightRowContent).getVisibility());
        assertEquals("05:00", ((TextView) a.findViewById(R.id.txtMore)).getText().toString());
        assertTrue(a.audioPlayer.player.isPlaying());
        // Sixteen minutes in all exceed the fifteen-minute timer. 30 s plus 16 min is still inside
        // the one-hour track, so the timer alone stopped playback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        assertFalse(a.audioPlayer.player.isPlaying());
        assertEquals(View.GONE, a.findViewById(R.id.rightRowContent).getVisibility());
    }

    /** A finger put down halfway along the seek bar and lifted there moves the position and the time shown there. */
    @Test
    public void theSeekBarMovesThePosition() throws Exception {
        AudiobookPlayerActivity a = openShelfBook(3_600_000).get();
        android.widget.SeekBar bar = a.audioPlayer.seekBar;
        // The midpoint of the track between the paddings; for example, padding 10 on each side of
        // a 220-pixel bar gives 10 + 200 / 2 = 110.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            // Down and up at the same point and time make a tap, not a drag.
            bar.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, x, bar.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The seek bar's max and the player's position share a unit, since they are compared
        // directly; the tolerance is 5 % of max.
        assertEquals(bar.getMax() / 2, a.audioPlayer.player.getCurrentPosition(), bar.getMax() / 20);
        assertEquals(AudioPlayerView.formatTime(a.audioPlayer.player.getCurrentPosition()), a.audioPlayer.durationView.getText().toString());
    }

    /** The rating stars' font, which MooRatingStar (the finish page) opens, holds their filled and empty star. */
    @Test
    public void theRatingStarsFontHasItsStars() throws Exception {
        // java.awt on the test JVM parses the TrueType file from the app's assets.
        try (java.io.InputStream in = app.getAssets().open("fonts/bratatro.ttf")) {
            java.awt.Font font = java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, in);
            assertTrue(font.canDisplay('\uf005'));
            assertTrue(font.canDisplay('\uf006'));
        }
    }

    @Test
    public void pinsAreAddedListedDeletedAndNoted() throws Exception {
        AudiobookPlayerActivity a = openShelfBook(3_600_000).get();
        // 30 s plus 5.5 s gives 35.5 s, so the pin is placed at t=35.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5_500));
        a.findViewById(R.id.ic_plus_library).performClick();
        idle();
        // Stored locally, posted, and re-keyed to the server's copy.
        List<BratatroAudiobookPin> posted = api().getAudiobookPinsByPlaybackId("pb3").blockingFirst().body().get();
        assertEquals(1, posted.size());
        assertEquals("t2.mp3#t=35", posted.get(0).getLocation());
        // CONTENT holds the current track's title, Ch 2, and PIN_ID now equals the server's id.
        assertEquals("t2.mp3#t=35|Ch 2|" + posted.get(0).id() + ";", query("select POSITION, CONTENT, PIN_ID from USER_AUDIOBOOK_PINS where PLAYBACK_ID='pb3'"));
        View row = pinRow(a);
        row.findViewById(R.id.delete).performClick();
        // Button -1 is DialogInterface.BUTTON_POSITIVE, the confirm button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
        idle();
        // Deleted on the stand-in, and so locally too (no delete left to send again).
        assertEquals("", query("select PIN_ID from USER_AUDIOBOOK_PINS where PLAYBACK_ID='pb3'"));
        // The pin is also gone from the server.
        assertEquals(0, api().getAudiobookPinsByPlaybackId("pb3").blockingFirst().body().get().size());

        // A second pin; pinRow asserts exactly one row, so the first pin must have left the list.
        a.findViewById(R.id.ic_plus_library).performClick();
        idle();
        pinRow(a).findViewById(R.id.pin_action_icon).performClick();
        idle();
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("NoteEditFragment"));
        ((AudiobookPinPopup) shadowOf(app).getLatestPopupWindow()).submit("remember this", "red");
        idle();
        // Rows in DATA_STATE 3 are left out of the pin lists, as pd shows in the sort test, so
        // only the noted pin counts here.
        assertEquals("remember this|red;", query("select NOTE, COLOR from USER_AUDIOBOOK_PINS where DATA_STATE != 3"));
        assertEquals("remember this", api().getAudiobookPinsByPlaybackId("pb3").blockingFirst().body().get().get(0).note());
        // The noted pin is listed under the notes tab.
        AudiobookPinPopup popup = (AudiobookPinPopup) shadowOf(app).getLatestPopupWindow();
        // The second tab lists noted pins only; the one noted pin is its only row.
        popup.binding.tabShelf.performClick();
        assertEquals(View.VISIBLE, popup.binding.secondList.getVisibility());
        assertEquals(1, popup.binding.secondList.getAdapter().getCount());
    }

    @Test
    public void aRecycledPinRowDeletesItsOwnPin() throws Exception {
        AudiobookPlayerActivity a = openShelfBook(3_600_000).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5_500));
        a.findViewById(R.id.ic_plus_library).performClick();
        idle();
        // The PIN_ID of the one pin just added, kept to check it survives.
        String kept = query("select PIN_ID from USER_AUDIOBOOK_PINS where PLAYBACK_ID='pb3'");
        // An older pin, not yet sent, on a track the reading order does not list.
        store.mediaPlaybacks.getDatabase().execSQL("insert into USER_AUDIOBOOK_PINS (PLAYBACK_ID, PIN_ID, USER_ID, POSITION, PINNED_AT,"
                + " CONTENT, DATA_STATE, BOOK_ID, COLOR) select PLAYBACK_ID, ?, USER_ID, ?, ?, CONTENT, 1, BOOK_ID, COLOR"
                + " from USER_AUDIOBOOK_PINS where PLAYBACK_ID='pb3'", new Object[] {"gone", "t9.mp3#t=5", "2020-01-01T00:00:00.000Z"});
        // The pin copied above takes PIN_ID gone, a track t9.mp3 that the manifest lacks, an
        // earlier time and DATA_STATE 1. This view opens the pin popup.
        a.findViewById(R.id.cbAutoPlay).performClick();
        idle();
        ListView pins = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(0x7f0900c6);
        // Both pins are listed, including the one whose track is not in the reading order.
        assertEquals(2, pins.getAdapter().getCount());
        // The list scrolls: the first pin's row is reused for the older one, whose delete removes it alone.
        View row = pins.getAdapter().getView(1, pins.getAdapter().getView(0, null, pins), pins);
        row.findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
        idle();
        // Rows in DATA_STATE 3 are left out, so gone passes whether it was removed or so marked,
        // and the kept pin must remain.
        assertEquals(kept, query("select PIN_ID from USER_AUDIOBOOK_PINS where PLAYBACK_ID='pb3' and DATA_STATE != 3"));
    }

    /** The pins tab of the pin popup, holding one pin: its row. */
    View pinRow(AudiobookPlayerActivity a) {
        // This view opens the pin popup; its first list is the pins tab.
        a.findViewById(R.id.cbAutoPlay).performClick();
        idle();
        ListView pins = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(0x7f0900c6);
        assertEquals(1, pins.getAdapter().getCount());
        // A null convertView makes the adapter inflate a fresh row.
        return pins.getAdapter().getView(0, null, pins);
    }

    @Test
    public void chaptersListPlaysTheTappedTrack() throws Exception {
        AudiobookPlayerActivity a = openShelfBook(3_600_000).get();
        // This view opens the chapters popup, and the window behind it is dimmed to alpha 0.5.
        a.findViewById(R.id.btn_reload).performClick();
        idle();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertEquals(0.5f, a.getWindow().getAttributes().alpha, 0f);
        ExpandableListView chapters = popup.getContentView().findViewById(0x7f090629);
        // One group for each readingOrder entry in MANIFEST.
        assertEquals(2, chapters.getExpandableListAdapter().getGroupCount());
        View first = chapters.getExpandableListAdapter().getGroupView(0, false, null, chapters);
        assertTrue(((TextView) first.findViewById(0x7f090628)).getText().toString().contains("Ch 1"));
        // The title view inside the group row takes the tap, not the group row itself.
        first.findViewById(0x7f090628).performClick();
        idle();
        assertEquals(0, a.audioPlayer.player.trackIndex);
        assertEquals(0, a.audioPlayer.player.getCurrentPosition());
        assertFalse(popup.isShowing());
        // Choosing a chapter closes the popup and restores the window to full alpha.
        assertEquals(1f, a.getWindow().getAttributes().alpha, 0f);
    }

    @Test
    public void endOfPlaybackLogsTheListeningAndOpensTheFinishPage() throws Exception {
        // Tracks of 60 s, resumed 30 s into the second one: 31 s of looper time runs past its end,
        // so playback stops.
        AudiobookPlayerActivity a = openShelfBook(60_000).get();
        Thread.sleep(1100); // a listening log spans whole seconds of the device's clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertFalse(a.audioPlayer.player.isPlaying());
        // The log is written locally, then sent with the position by the sync that follows.
        JSONArray logs = new JSONObject(get("/store/v3/me/playbacks/pb3/playbacklogs")).getJSONArray("data");
        JSONObject sent = null;
        for (int i = 0; i < logs.length(); i++) {
            JSONObject log = logs.getJSONObject(i).getJSONObject("attributes");
            if (a.playbackTracker.logId.equals(log.getString("identifier"))) sent = log;
        }
        // The stop is logged at 59 or 60 s, depending on where the end is reported.
        assertTrue(sent.toString(), sent.getString("location").matches("t2.mp3#t=(59|60)"));
        assertTrue(sent.getInt("duration") >= 1);
        // The local log queue is empty once the sync that follows the log has sent it.
        assertEquals("", query("select PING_ID from PLAYBACK_LOGS"));
        ReadingFinishedFragment2 ending = (ReadingFinishedFragment2) a.getSupportFragmentManager()
                .findFragmentByTag(ReadingFinishedFragment2.class.getSimpleName());
        ((View) ending.binding.actionButton).performClick();
        idle();
        // STATE is compared lowercased with its row end removed.
        assertEquals("finished", query("select STATE from USER_PLAYBACK where READING_ID='pb3'").replace(";", "").toLowerCase());
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag(ReadingFinishedFragment.class.getSimpleName()));

        // A title and a remark; saving them writes REVIEW_ID and posts the review.
        a.onHighlightCreated("Fine", "A good listen");
        idle();
        String reviewId = query("select REVIEW_ID from USER_PLAYBACK where READING_ID='pb3'").replace(";", "");
        assertEquals("Fine|A good listen|" + reviewId + ";", query("select REMARK_TITLE, CLOSING_REMARK, REVIEW_ID from USER_PLAYBACK where READING_ID='pb3'"));
        assertTrue(get("/store/v3/me/playbacks/pb3/review").contains("A good listen"));
        // 我的聽評 lists it.
        MyReviewsActivity mine = Robolectric.buildActivity(MyReviewsActivity.class,
                new Intent(app, MyReviewsActivity.class).putExtra("productType", "audiobook")).setup().get();
        idle();
        assertTrue(AchievementTestBase.texts(mine.getWindow().getDecorView()).contains("A good listen"));
        View row = AchievementTestBase.find(mine.getWindow().getDecorView(), "A good listen"); // and opens it
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        assertEquals("com.bratatro.mooreader.library.achievement.review.MyReviewDetailActivity", shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        // A second remark changes that review; an empty one deletes it.
        a.onHighlightCreated("Fine", "Better the second time");
        idle();
        assertTrue(get("/store/v3/me/playback_reviews/" + reviewId).contains("Better the second time"));
        a.onHighlightCreated("Fine", "");
        idle();
        // An empty remark clears both text columns and sets REVIEW_ID to NULL locally.
        assertEquals("||null;", query("select REMARK_TITLE, CLOSING_REMARK, REVIEW_ID from USER_PLAYBACK where READING_ID='pb3'"));
        // The server now answers this review id with a 404 status in its body.
        assertTrue(get("/store/v3/me/playback_reviews/" + reviewId).contains("\"404\""));
    }

    /** The finish page's review editor shows the saved review; emptied, it offers deletion. */
    @Test
    public void theReviewReopensInTheEditorAndEmptiedIsDeleted() throws Exception {
        AudiobookPlayerActivity a = openShelfBook(3_600_000).get();
        // Opens the finish page directly rather than by playing to the end.
        a.showFinishedPage();
        idle();
        SearchFragment editor = openReviewEditor(a);
        ((EditText) editor.binding.screenMatrixHolder).setText("Fine");
        ((EditText) editor.binding.inverseMatrix).setText("A good listen");
        ((View) editor.binding.scratchBuffer).performClick();
        idle();
        String reviewId = query("select REVIEW_ID from USER_PLAYBACK where READING_ID='pb3'").replace(";", "");
        // Reopening the editor must show the saved title and remark.
        editor = openReviewEditor(a);
        assertEquals("Fine", ((EditText) editor.binding.screenMatrixHolder).getText().toString());
        assertEquals("A good listen", ((EditText) editor.binding.inverseMatrix).getText().toString());
        ((EditText) editor.binding.inverseMatrix).setText("");
        ((View) editor.binding.scratchBuffer).performClick();
        // An emptied remark asks for confirmation before deleting, with this dialog title.
        assertEquals("刪除書評", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
        idle();
        assertTrue(get("/store/v3/me/playback_reviews/" + reviewId).contains("\"404\""));
    }

    SearchFragment openReviewEditor(AudiobookPlayerActivity a) {
        a.findViewById(R.id.readerui_reading_finished_fragment_0bc_image_fav).performClick();
        idle();
        return (SearchFragment) a.getSupportFragmentManager().findFragmentByTag(SearchFragment.class.getSimpleName());
    }

    @Test
    public void backLeavesThePlayerAsItsIconDoes() throws Exception {
        AudiobookPlayerActivity a = openShelfBook(3_600_000).get();
        // Back brings up the same confirm dialog as the leave icon; confirming finishes the
        // activity.
        a.getOnBackPressedDispatcher().onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void previewEndsInTheWishlistOffer() throws Exception {
        logIn();
        // A preview has no shelf or playback rows; its files sit under preview/book and the path
        // is passed in the intent.
        putBook("preview/book/b5", 60_000);
        Intent intent = new Intent(app, AudiobookPlayerActivity.class).putExtra("IS_PREVIEW_BOOK", true)
                .putExtra("BOOK_ID", "b5").putExtra("BOOK_TITLE", "Book")
                .putExtra("BOOK_BOOK_FILE_PATH", new File(app.getFilesDir(), "preview/book/b5").getPath());
        AudiobookPlayerActivity a = Robolectric.buildActivity(AudiobookPlayerActivity.class, intent).setup().get();
        idle();
        // Pins are not offered for a preview.
        assertEquals(View.GONE, a.findViewById(R.id.ic_plus_library).getVisibility());
        // 121 s of looper time runs past both 60-second tracks from the start, ending the preview.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertFalse(a.audioPlayer.player.isPlaying());
        android.app.Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals(app.getString(0x7f11005f), ((TextView) offer.findViewById(2131298466)).getText().toString());
        offer.findViewById(0x7f09050c).performClick();
        idle();
        // Accepting the offer puts b5 on the user's wishlist on the server.
        List<BratatroBook> wished = api().getWishlist().blockingFirst().body().get();
        assertTrue(wished.stream().anyMatch(b -> "b5".equals(b.id())));
    }

    @Test
    public void listeningLogIsQueuedOfflineAndSentOnceOnline() throws Exception {
        AudiobookPlayerActivity a = openShelfBook(3_600_000).get();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // No active network, so the log cannot be sent and is queued locally.
        shadowOf(cm).setActiveNetworkInfo(null);
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_500));
        a.audioPlayer.findViewById(2131297362).performClick(); // pause
        idle();
        // 30 s plus 1.5 s gives t=31; DATA_STATE 1 marks the row queued, and PING_DURATION > 0
        // reads 1 because the real 1.1 s sleep gave a non-zero duration.
        assertEquals("pb3|1|t2.mp3#t=31|1;", query("select READING_ID, PING_DURATION > 0, PING_CFI, DATA_STATE from PLAYBACK_LOGS"));

        shadowOf(cm).setActiveNetworkInfo(network);
        // With the network back, a play then pause ends another listening, and the queued log is
        // sent with it.
        a.audioPlayer.findViewById(2131297363).performClick(); // play
        a.audioPlayer.findViewById(2131297362).performClick(); // pause
        idle();
        // The queue is empty and the server holds the log under this listening's id.
        assertEquals("", query("select PING_ID from PLAYBACK_LOGS"));
        assertTrue(get("/store/v3/me/playbacks/pb3/playbacklogs").contains(a.playbackTracker.logId));
    }

    @Test
    public void aShelfBookNotDownloadedGivesTheNotice() throws Exception {
        shelveBook();
        Intent intent = new Intent(app, AudiobookPlayerActivity.class).putExtra("BOOK_ID", "b3").putExtra("READING_ID", "pb3");
        AudiobookPlayerActivity a = Robolectric.buildActivity(AudiobookPlayerActivity.class, intent).setup().get();
        idle();
        // Without track files the player is never built, and a notice dialog is shown instead.
        assertNull(a.audioPlayer);
        android.app.Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("無法解析書擋", ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aManifestWithoutReadingOrderGivesTheNotice() throws Exception {
        shelveBook();
        File d = new File(app.getFilesDir(), SessionManager.booksDir + "/b3");
        d.mkdirs();
        try (FileWriter w = new FileWriter(new File(d, "manifest.json"))) {
            // A manifest with metadata but no readingOrder gives the same notice as a missing
            // book.
            w.write("{\"metadata\":{\"title\":\"Book\"}}");
        }
        AudiobookPlayerActivity a = openPlayer().get();
        assertNull(a.audioPlayer);
        android.app.Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("無法解析書擋", ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void pinListSortsByChapterAndFiltersByColour() throws Exception {
        AudiobookPlayerActivity a = openShelfBook(3_600_000).get();
        // Each row holds an id, a location, a colour and a DATA_STATE; pd is in state 3, so it
        // never appears.
        String[][] pins = {{"pa", "t2.mp3#t=5", "blue", "1"}, {"pb", "t1.mp3#t=50", "red", "1"},
                {"pc", "t1.mp3#t=9", "blue", "1"}, {"pd", "t1.mp3#t=1", "blue", "3"}};
        for (String[] p : pins) {
            MooAudiobookPin pin = new MooAudiobookPin();
            pin.id = p[0];
            pin.location = p[1];
            pin.color = p[2];
            pin.dataState = Integer.parseInt(p[3]);
            pin.playback = new MooPlayback("pb3");
            // Inserted straight into the local store, not through the API.
            store.contributors.insertAudiobookPin(pin);
        }
        a.findViewById(R.id.cbAutoPlay).performClick();
        idle();
        AudiobookPinPopup popup = (AudiobookPinPopup) shadowOf(app).getLatestPopupWindow();
        popup.binding.titleText.performClick();
        ListView choices = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Picks the third sort choice, whose label then becomes the popup title.
        choices.performItemClick(choices.getAdapter().getView(2, null, choices), 2, 2);
        idle();
        assertEquals("依章節排序", popup.binding.titleText.getText().toString());
        // Ordered by track, then by seconds compared as numbers: t1 at 9 s, t1 at 50 s, then t2 at
        // 5 s (as strings, 50 would sort before 9).
        assertEquals("[pc, pb, pa]", ids(popup));
        // The blue filter drops pb, which is red; the sort order is kept.
        popup.setColorFilter("blue", null);
        assertEquals("[pc, pa]", ids(popup));
    }

    static String ids(AudiobookPinPopup popup) {
        List<String> ids = new java.util.ArrayList<>();
        // Lists the ids in the order the popup holds its pins.
        for (Object pin : popup.pins) ids.add(((MooAudiobookPin) pin).id);
        return ids.toString();
    }
}
