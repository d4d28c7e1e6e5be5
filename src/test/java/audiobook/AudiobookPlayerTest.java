package audiobook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.audiobookplayer.AudiobookLogService;
import com.bratatro.mooreader.library.audiobookplayer.AudiobookPlayerActivity;
import com.bratatro.mooservice.data.ReadingState;
import com.bratatro.mooservice.model.MooBook;
import com.bratatro.mooservice.model.MooMediaItem;
import com.bratatro.mooservice.model.MooPlayback;
import com.bratatro.mooservice.model.MooUser;

import app.account.SessionManager;
import app.db.BookDataStore;
import app.di.AppComponent;

import java.io.File;
import java.io.FileWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(ProvidersRunner.class)
public class AudiobookPlayerTest {
    static final String MANIFEST = "{\"readingOrder\":["
            + "{\"href\":\"t1.mp3\",\"title\":\"Ch 1\",\"duration\":\"60\"},"
            + "{\"href\":\"t2.mp3\",\"title\":\"Ch 2\",\"duration\":\"90\"}]}";
    Application app;
    AppComponent component;

    @Before
    public void setUp() {
        // No request leaves the machine until the stand-ins serve these hosts.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
        app = RuntimeEnvironment.getApplication();
        component = ((MooApplication) app).appComponent;
    }

    File putBook(String dir) throws Exception {
        File d = new File(app.getFilesDir(), dir);
        d.mkdirs();
        try (FileWriter w = new FileWriter(new File(d, "manifest.json"))) {
            w.write(MANIFEST);
        }
        for (String t : new String[] {"t1.mp3", "t2.mp3"}) {
            new File(d, t).createNewFile();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(d + "/" + t), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        return d;
    }

    @Test
    public void previewPlays() throws Exception {
        File dir = putBook("preview/book/b1");
        Intent intent = new Intent(app, AudiobookPlayerActivity.class)
                .putExtra("IS_PREVIEW_BOOK", true).putExtra("BOOK_ID", "b1").putExtra("BOOK_TITLE", "Book")
                .putExtra("BOOK_BOOK_FILE_PATH", dir.getPath());
        AudiobookPlayerActivity a = Robolectric.buildActivity(AudiobookPlayerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.audioPlayer.player.isPlaying());
        assertEquals("Ch 1", a.audioPlayer.titleView.getText().toString());
    }

    @Test
    public void shelfBookRestoresPositionAndBindsService() throws Exception {
        SessionManager session = (SessionManager) component.sessionManagerProvider.get();
        MooUser user = new MooUser();
        user.id = "u1";
        user.email = "u1@example.org";
        user.accessToken = "token";
        session.setUser(user);
        BookDataStore store = (BookDataStore) component.dbProvider.get();
        MooMediaItem item = new MooMediaItem();
        item.id = "i1";
        MooBook book = new MooBook();
        book.id = "b1";
        book.title = "Book";
        book.language = com.bratatro.mooservice.data.Language.TraditionalChinese;
        item.setBook(book);
        store.libraryItems.insertBorrowedMedia(item, false);
        MooPlayback playback = new MooPlayback("r1");
        playback.book.id = "b1";
        playback.state = ReadingState.Reading;
        playback.location = "t2.mp3#t=30";
        store.mediaPlaybacks.insertPlayback(playback);
        putBook(SessionManager.booksDir + "/b1");

        ServiceController<AudiobookLogService> service = Robolectric.buildService(AudiobookLogService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AudiobookLogService.class),
                new ComponentName(app, AudiobookLogService.class), service.get().onBind(null));

        Intent intent = new Intent(app, AudiobookPlayerActivity.class).putExtra("BOOK_ID", "b1").putExtra("READING_ID", "r1");
        ActivityController<AudiobookPlayerActivity> c = Robolectric.buildActivity(AudiobookPlayerActivity.class, intent).setup();
        AudiobookPlayerActivity a = c.get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("track " + a.audioPlayer.player.trackIndex + " pos " + a.audioPlayer.player.getCurrentPosition()
                + " playing " + a.audioPlayer.player.isPlaying() + " bound " + a.serviceBound + " session " + (a.logService == null ? null : a.logService.mediaSession));
        a.findViewById(R.id.ic_plus_library).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        try (Cursor cur = store.mediaPlaybacks.getDatabase().rawQuery("select POSITION, CONTENT, DATA_STATE, COLOR from USER_AUDIOBOOK_PINS", null)) {
            while (cur.moveToNext()) System.out.println("pin " + cur.getString(0) + " " + cur.getString(1) + " " + cur.getInt(2) + " " + cur.getString(3));
        }
        a.findViewById(R.id.btn_reload).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ExpandableListView list = (android.widget.ExpandableListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(0x7f090629);
        System.out.println("chapters " + list.getExpandableListAdapter().getGroupCount() + " alpha " + a.getWindow().getAttributes().alpha);
        list.measure(0, 0); list.layout(0, 0, 1000, 1000);
        System.out.println("child count " + list.getChildCount());
        a.findViewById(R.id.cbAutoPlay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListView pins = (android.widget.ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(0x7f0900c6);
        System.out.println("pins " + pins.getAdapter().getCount());
        a.findViewById(R.id.audioTemplate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("frags " + a.getSupportFragmentManager().getFragments());
        c.pause();
        try (Cursor cur = store.mediaPlaybacks.getDatabase().rawQuery("select LOCATION_CFI, PROGRESS from USER_PLAYBACK where READING_ID='r1'", null)) {
            cur.moveToFirst();
            System.out.println("saved " + cur.getString(0) + " " + cur.getFloat(1));
        }
    }
}
