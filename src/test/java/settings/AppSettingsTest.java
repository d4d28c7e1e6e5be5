/*
 * Robolectric tests for the settings screens. Each test builds an activity, clicks its views,
 * reads dialogs through ShadowDialog, then checks SharedPreferences values, view state or SQLite
 * rows. Work posted to the main thread runs only when the main looper is idled, so the helpers
 * idle it after each action. Background work gets real time from await or from Thread.sleep.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import app.account.SessionManager;
import app.db.BookDataStore;

import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.DevActivity;
import com.bratatro.mooreader.library.user.appsetting.AppSettingActivity;
import com.bratatro.mooreader.library.user.appsetting.CoverStatusActivity;
import com.bratatro.mooreader.library.user.appsetting.RepairBookshelfActivity;
import com.bratatro.mooservice.model.MooTrailRecord;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import start.AppTestRunner;
import start.SignedIn;

/** App settings: the version row and the developer screen, the preview-history limit, storage, cover status, repair. */
@RunWith(AppTestRunner.class)
public class AppSettingsTest {

    /**
     * Clicks the version row the given number of times with no pause in between, so all taps count
     * as one quick burst.
     */
    private static void tapVersion(AppSettingActivity a, int times) {
        for (int i = 0; i < times; i++) {
            a.findViewById(R.id.ll_setting_version).performClick();
        }
    }

    /**
     * Needs the latest dialog to be an androidx AlertDialog whose custom view holds an EditText as
     * its first child, or the casts fail. It types the text, presses OK and then idles the looper
     * so the click's posted work runs.
     */
    private static void answer(String text) {
        androidx.appcompat.app.AlertDialog d = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((android.view.ViewGroup) d.findViewById(R.id.custom)).getChildAt(0)).setText(text);
        d.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Works only when the latest dialog is a framework android.app.AlertDialog. String.valueOf
     * turns a missing message into "null" instead of throwing.
     */
    private static String message() {
        return String.valueOf(shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    /**
     * Checks the condition up to 200 times, 50 ms apart, which is about ten seconds in all. It
     * idles the looper each round so that results posted back from background threads are
     * delivered. The final assert fails the test on timeout.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** 深色 (night mode) darkens the window the pages paint (color_window_default_background); the theme's words turn light with it. */
    @Test
    public void theNightThemesWordsAreLightOnItsDarkWindow() {
        // Copies the current configuration so that only uiMode changes.
        android.content.res.Configuration night = new android.content.res.Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        night.uiMode = android.content.res.Configuration.UI_MODE_NIGHT_YES | android.content.res.Configuration.UI_MODE_TYPE_NORMAL;
        android.content.Context page = RuntimeEnvironment.getApplication().createConfigurationContext(night);
        page.setTheme(R.style.AppTheme);
        android.content.res.TypedArray words = page.obtainStyledAttributes(new int[] {android.R.attr.textColorPrimary});
        // Luminance runs from 0 to 1. The default color of the state list stands for the text's
        // normal state.
        float text = android.graphics.Color.luminance(words.getColorStateList(0).getDefaultColor());
        words.recycle();
        assertTrue(text > 0.5f && android.graphics.Color.luminance(page.getColor(R.color.color_window_default_background)) < 0.1f);
    }

    /**
     * Nineteen taps open nothing. The twentieth opens a prompt, and the answer "2.0" starts no
     * screen. After a pause, twenty fresh taps and the answer "1.0" (the same text the version row
     * shows) start DevActivity.
     */
    @Test
    public void twentyQuickTapsOnTheVersionAndItsNameOpenTheDeveloperScreen() throws Exception {
        AppSettingActivity a = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        assertEquals("1.0", ((TextView) a.findViewById(R.id.tv_setting_version)).getText().toString());
        // Holds the latest dialog so the check after 19 taps proves that no new dialog appeared.
        Dialog before = ShadowDialog.getLatestDialog();
        tapVersion(a, 19);
        assertEquals(before, ShadowDialog.getLatestDialog());
        tapVersion(a, 1);
        answer("2.0");
        assertNull(shadowOf(a).getNextStartedActivity());
        Thread.sleep(600); // a pause starts the count again
        tapVersion(a, 20);
        answer("1.0");
        assertEquals(DevActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The crash button refreshes the access token and the new value is written to USER_BASE. After
     * scan_margin, pressing crash again leaves the token unchanged.
     */
    @Test
    public void theDeveloperScreenRefreshesAndRevokesTheSessionsToken() throws Exception {
        SessionManager session = SignedIn.asSeededUser();
        DevActivity dev = Robolectric.buildActivity(DevActivity.class).setup().get();
        String token = session.getAccessToken();
        dev.findViewById(R.id.crash).performClick();
        // The token is captured before the click, so the loop waits for a different value.
        await(() -> !token.equals(session.getAccessToken()));
        BookDataStore db = dev.databaseHelper;
        assertEquals(session.getAccessToken(), DatabaseUtils.stringForQuery(db.dbHelper.getReadableDatabase(), "select AT_VALUE from USER_BASE", null));
        String refreshed = session.getAccessToken();
        dev.findViewById(R.id.scan_margin).performClick(); // revoke: the stand-in forgets the refresh token
        // Fixed sleeps are used here because the expected outcome is no change, which await cannot
        // detect.
        Thread.sleep(1000);
        dev.findViewById(R.id.crash).performClick();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(refreshed, session.getAccessToken());
    }

    /**
     * A limit of 25 is applied first. Applying an empty field must leave searchSettings.limit at
     * 25.
     */
    @Test
    public void anEmptySearchLimitKeepsTheLimitItHad() {
        DevActivity dev = Robolectric.buildActivity(DevActivity.class).setup().get();
        ((EditText) dev.findViewById(R.id.edittext_limit)).setText("25");
        dev.findViewById(R.id.reset_search).performClick();
        ((EditText) dev.findViewById(R.id.edittext_limit)).setText("");
        dev.findViewById(R.id.reset_search).performClick();
        assertEquals(25, dev.searchSettings.limit);
    }

    /**
     * Inserts 12 records whose readAt strings rise with i. Picking the first limit option stores
     * 10 and relabels the row, and the table drops to 10 rows: 12 - 10 = 2, so the two earliest,
     * t0 and t1, are removed.
     */
    @Test
    public void aLowerPreviewHistoryLimitDropsTheOldestPreviews() {
        AppSettingActivity a = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        for (int i = 0; i < 12; i++) {
            MooTrailRecord r = new MooTrailRecord();
            r.id = "t" + i;
            r.title = "Preview " + i;
            // Zero padding keeps string order equal to numeric order: i=0 gives 01 and i=11 gives
            // 12.
            r.readAt = String.format("2026-01-%02dT10:00:00Z", i + 1);
            a.bookDataStore.tableD.insertTrailRecord(r);
        }
        a.findViewById(R.id.ll_setting_trail_limit).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals(10, ((SharedPreferences) a.bookshelfSettingStore.value).getInt("trail-record-limit", 0));
        assertEquals("顯示10本", ((TextView) a.findViewById(R.id.tv_setting_trail_limit)).getText().toString());
        android.database.sqlite.SQLiteDatabase db = a.bookDataStore.tableD.getReadableDatabase();
        assertEquals(10, DatabaseUtils.queryNumEntries(db, "USER_TRAIL_RECORD"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "USER_TRAIL_RECORD", "BOOK_ID in ('t0','t1')"));
    }

    /**
     * With no card, the click leaves the switch off, shows the card-not-found message and sets the
     * status to unknown.
     */
    @Test
    public void theStorageSwitchStaysOffWithoutACard() {
        AppSettingActivity a = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        Switch storage = a.findViewById(R.id.sw_setting_storage);
        TextView status = a.findViewById(R.id.tv_setting_storage_status);
        storage.performClick();
        assertFalse(storage.isChecked());
        assertEquals(a.getString(R.string.storage_message_sd_not_found), message());
        assertEquals(a.getString(R.string.storage_message_unknown), status.getText().toString());
        // The fallback 0 differs from the expected 1, so passing shows that 1 is actually stored.
        assertEquals(1, ((SharedPreferences) a.userPreferenceStore.value).getInt("defaultStorageType", 0));
    }

    /**
     * The test starts from whatever finished flag is stored, so it passes either way. After one
     * toggle the flag is inverted and type_icon is hidden exactly when the flag was true before.
     */
    @Test
    public void coverStatusSwitchesSaveTheFlagsAndShowTheirIcons() {
        CoverStatusActivity a = Robolectric.buildActivity(CoverStatusActivity.class).setup().get();
        SharedPreferences shelf = (SharedPreferences) a.bookshelfSettingStore.value;
        boolean finished = a.bookshelfSettingStore.isShowCoverStatusFinished();
        ((Switch) a.findViewById(R.id.type_switch)).performClick();
        // The fallback equals the old value, so the assert passes only if the inverted value was
        // written.
        assertEquals(!finished, shelf.getBoolean("show_cover_status_finished", finished));
        assertEquals(finished ? View.GONE : View.VISIBLE, a.findViewById(R.id.type_icon).getVisibility());
        ((Switch) a.findViewById(R.id.status_switch)).performClick();
        // The fallback true means only a stored false passes.
        assertFalse(shelf.getBoolean("show_cover_status_book_type", true));
        assertEquals(View.GONE, a.findViewById(R.id.status_icon_2).getVisibility());
    }

    /**
     * Signs in, empties USER_BOOKS, confirms the repair, waits for the done message, then expects
     * the books table to hold rows again.
     */
    @Test
    public void repairingTheBookshelfSyncsTheLibraryAgain() throws Exception {
        SignedIn.asSeededUser();
        RepairBookshelfActivity a = Robolectric.buildActivity(RepairBookshelfActivity.class).setup().get();
        // Takes the store from the application component's provider so the query sees the same
        // database the repair writes to.
        BookDataStore db = (BookDataStore) ((MooApplication) RuntimeEnvironment.getApplication()).appComponent.bookDataStoreProvider.get();
        db.dbHelper.getWritableDatabase().delete("USER_BOOKS", null, null);
        a.findViewById(R.id.ll_repair_bookshelf).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        String done = a.getString(R.string.repair_bookshelf_done);
        // Checks for null before calling message(), which reads the latest dialog's shadow, while
        // the result is still pending.
        await(() -> ShadowDialog.getLatestDialog() != null && done.equals(message()));
        assertNotEquals(0, DatabaseUtils.queryNumEntries(db.dbHelper.getReadableDatabase(), "USER_BOOKS"));
    }
}
