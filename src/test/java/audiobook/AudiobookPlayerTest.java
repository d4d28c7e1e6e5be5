package audiobook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.audiobookplayer.AudiobookLogService;
import com.bratatro.mooreader.library.audiobookplayer.AudiobookPlayerActivity;
import com.bratatro.mooservice.data.Language;
import com.bratatro.mooservice.data.ReadingState;
import com.bratatro.mooservice.model.MooBook;
import com.bratatro.mooservice.model.MooMediaItem;
import com.bratatro.mooservice.model.MooPlayback;
import com.bratatro.mooservice.model.MooUser;

import annotation.AudiobookPinPopup;
import app.account.SessionManager;
import app.db.BookDataStore;
import app.di.AppComponent;
import app.reader.ui.ReadingFinishedFragment;
import app.reader.ui.ReadingFinishedFragment2;
import app.support.ReaderUtils;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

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
@RunWith(ProvidersRunner.class)
public class AudiobookPlayerTest {
    static final String MANIFEST = "{\"readingOrder\":["
            + "{\"href\":\"t1.mp3\",\"title\":\"Ch 1\",\"duration\":\"60\"},"
            + "{\"href\":\"t2.mp3\",\"title\":\"Ch 2\",\"duration\":\"60\"}]}";
    Application app;
    AppComponent component;
    BookDataStore store;

    @Before
    public void setUp() {
        // Until the stand-ins serve the app's hosts, requests go to a closed loopback port.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // Firebase sessions binds a service the host does not run; its background thread's
        // failure is the host's and must not end the test JVM.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        app = RuntimeEnvironment.getApplication();
        component = ((MooApplication) app).appComponent;
        store = (BookDataStore) component.dbProvider.get();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    void putBook(String dir, int trackMillis) throws Exception {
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

    void logIn() {
        MooUser user = new MooUser();
        user.id = "u1";
        user.email = "u1@example.org";
        user.accessToken = "token";
        user.tokenAuthorizationTime = ReaderUtils.getNowGmtIso();
        user.tokenExpiresIn = 7200;
        user.refreshToken = "refresh";
        ((SessionManager) component.sessionManagerProvider.get()).setUser(user);
    }

    /** Book b1 on the shelf, its playback r1 stopped 30 s into the second track. */
    ActivityController<AudiobookPlayerActivity> openShelfBook(int trackMillis) throws Exception {
        logIn();
        MooMediaItem item = new MooMediaItem();
        item.id = "i1";
        MooBook book = new MooBook();
        book.id = "b1";
        book.title = "Book";
        book.language = Language.TraditionalChinese;
        item.setBook(book);
        store.libraryItems.insertBorrowedMedia(item, false);
        MooPlayback playback = new MooPlayback("r1");
        playback.book.id = "b1";
        playback.state = ReadingState.Reading;
        playback.location = "t2.mp3#t=30";
        store.mediaPlaybacks.insertPlayback(playback);
        putBook(SessionManager.booksDir + "/b1", trackMillis);
        ServiceController<AudiobookLogService> service = Robolectric.buildService(AudiobookLogService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AudiobookLogService.class),
                new ComponentName(app, AudiobookLogService.class), service.get().onBind(null));
        Intent intent = new Intent(app, AudiobookPlayerActivity.class).putExtra("BOOK_ID", "b1").putExtra("READING_ID", "r1");
        ActivityController<AudiobookPlayerActivity> c = Robolectric.buildActivity(AudiobookPlayerActivity.class, intent).setup();
        idle();
        return c;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    String query(String sql) {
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
        assertEquals(1, shadowOf(nm).getAllNotifications().size());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10_500));
        c.pause();
        assertEquals("t2.mp3#t=40|0.833;", query("select LOCATION_CFI, round(PROGRESS, 3) from USER_PLAYBACK where READING_ID='r1'"));
    }

    @Test
    public void speedAndSleepTimer() throws Exception {
        AudiobookPlayerActivity a = openShelfBook(3_600_000).get();
        a.findViewById(R.id.audioTemplate).performClick();
        idle();
        DialogFragment speed = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("PlaybackOptionsSheet");
        speed.requireView().findViewWithTag(1.5f).performClick();
        idle();
        assertEquals(1.5f, a.audioPlayer.getAudioSpeed(), 0f);
        assertEquals("1.5x", ((TextView) a.findViewById(R.id.audioTemplate)).getText().toString());

        a.findViewById(R.id.avatarImage).performClick();
        idle();
        DialogFragment timer = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("PlaybackOptionsSheet");
        timer.requireView().findViewWithTag(15).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rightRowContent).getVisibility());
        assertEquals("05:00", ((TextView) a.findViewById(R.id.txtMore)).getText().toString());
        assertTrue(a.audioPlayer.player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        assertFalse(a.audioPlayer.player.isPlaying());
        assertEquals(View.GONE, a.findViewById(R.id.rightRowContent).getVisibility());
    }

    @Test
    public void pinsAreAddedListedDeletedAndNoted() throws Exception {
        AudiobookPlayerActivity a = openShelfBook(3_600_000).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5_500));
        a.findViewById(R.id.ic_plus_library).performClick();
        idle();
        assertEquals("t2.mp3#t=35|Ch 2|blue|1;", query("select POSITION, CONTENT, COLOR, DATA_STATE from USER_AUDIOBOOK_PINS where PLAYBACK_ID='r1'"));
        View row = pinRow(a);
        row.findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
        idle();
        assertEquals("", query("select PIN_ID from USER_AUDIOBOOK_PINS"));

        a.findViewById(R.id.ic_plus_library).performClick();
        idle();
        pinRow(a).findViewById(R.id.pin_action_icon).performClick();
        idle();
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("NoteEditFragment"));
        ((AudiobookPinPopup) shadowOf(app).getLatestPopupWindow()).submit("remember this", "red");
        idle();
        assertEquals("remember this|red|2;", query("select NOTE, COLOR, DATA_STATE from USER_AUDIOBOOK_PINS"));
    }

    /** The pins tab of the pin popup, holding one pin: its row. */
    View pinRow(AudiobookPlayerActivity a) {
        a.findViewById(R.id.cbAutoPlay).performClick();
        idle();
        ListView pins = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(0x7f0900c6);
        assertEquals(1, pins.getAdapter().getCount());
        return pins.getAdapter().getView(0, null, pins);
    }

    @Test
    public void chaptersListPlaysTheTappedTrack() throws Exception {
        AudiobookPlayerActivity a = openShelfBook(3_600_000).get();
        a.findViewById(R.id.btn_reload).performClick();
        idle();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertEquals(0.5f, a.getWindow().getAttributes().alpha, 0f);
        ExpandableListView chapters = popup.getContentView().findViewById(0x7f090629);
        assertEquals(2, chapters.getExpandableListAdapter().getGroupCount());
        View first = chapters.getExpandableListAdapter().getGroupView(0, false, null, chapters);
        assertTrue(((TextView) first.findViewById(0x7f090628)).getText().toString().contains("Ch 1"));
        first.findViewById(0x7f090628).performClick();
        idle();
        assertEquals(0, a.audioPlayer.player.trackIndex);
        assertEquals(0, a.audioPlayer.player.getCurrentPosition());
        assertFalse(popup.isShowing());
        assertEquals(1f, a.getWindow().getAttributes().alpha, 0f);
    }

    @Test
    public void endOfPlaybackLogsTheListeningAndOpensTheFinishPage() throws Exception {
        AudiobookPlayerActivity a = openShelfBook(60_000).get();
        Thread.sleep(1100); // a listening log spans whole seconds of the device's clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertFalse(a.audioPlayer.player.isPlaying());
        String log = query("select READING_ID, PING_DURATION > 0, PING_CFI like 't2.mp3#t=5_', DATA_STATE from PLAYBACK_LOGS");
        assertEquals("r1|1|1|1;", log);
        ReadingFinishedFragment2 ending = (ReadingFinishedFragment2) a.getSupportFragmentManager()
                .findFragmentByTag(ReadingFinishedFragment2.class.getSimpleName());
        ((View) ending.binding.actionButton).performClick();
        idle();
        assertEquals("finished", query("select STATE from USER_PLAYBACK where READING_ID='r1'").replace(";", "").toLowerCase());
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag(ReadingFinishedFragment.class.getSimpleName()));

        a.onHighlightCreated("Fine", "A good listen");
        assertEquals("Fine|A good listen;", query("select REMARK_TITLE, CLOSING_REMARK from USER_PLAYBACK where READING_ID='r1'"));
    }

    @Test
    public void previewEndsInTheWishlistOffer() throws Exception {
        logIn();
        putBook("preview/book/b2", 60_000);
        Intent intent = new Intent(app, AudiobookPlayerActivity.class).putExtra("IS_PREVIEW_BOOK", true)
                .putExtra("BOOK_ID", "b2").putExtra("BOOK_TITLE", "Book")
                .putExtra("BOOK_BOOK_FILE_PATH", new File(app.getFilesDir(), "preview/book/b2").getPath());
        AudiobookPlayerActivity a = Robolectric.buildActivity(AudiobookPlayerActivity.class, intent).setup().get();
        idle();
        assertEquals(View.GONE, a.findViewById(R.id.ic_plus_library).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertFalse(a.audioPlayer.player.isPlaying());
        android.app.Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals(app.getString(0x7f11005f), ((TextView) offer.findViewById(2131298466)).getText().toString());
    }
}
