/*
 * Exercises the settings screens under AppTestRunner: the colour mode list, the private-bookshelf
 * PIN lock reached from the app settings, and the reader screen's switches, refresh interval,
 * battery prompt, highlight opacity and page-turn list. Each test builds its activities with
 * Robolectric, clicks views directly and reads the outcome from SharedPreferences or from the
 * shown text. A screen that starts another only records the intent, so the tests build the next
 * activity themselves and pass results back with receiveResult. The default night mode is global
 * to AppCompatDelegate, so resetNightMode restores it after every test.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.user.ReaderSettingActivity;
import com.bratatro.mooreader.library.user.appsetting.AppSettingActivity;
import com.bratatro.mooreader.library.user.appsetting.PrivateBookshelfLockActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import start.AppTestRunner;

/** User settings: colour mode, the private-bookshelf PIN lock, reader settings. */
@RunWith(AppTestRunner.class)
public class SettingsTest {

    @After
    public void resetNightMode() {
        // Without this reset, the dark mode picked in the colour test would stay in effect for the
        // tests that run after it in the same JVM.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
    }

    @Test
    public void colourModePickedFromTheListIsStoredAndShown() {
        AppSettingActivity a = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        // The starting label is checked first so the later change is known to come from the pick.
        assertEquals("淺色", ((TextView) a.findViewById(R.id.tv_setting_color_mode)).getText().toString());
        a.findViewById(R.id.ll_setting_color_mode).performClick();
        ListView list = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(null, 1, 1);
        // AppCompat then recreates the activities (posted); the pick itself is synchronous.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // userPreferenceStore.value is cast to SharedPreferences so the stored key can be read
        // directly.
        assertEquals("dark", ((SharedPreferences) a.userPreferenceStore.value).getString("color_mode", ""));
        assertEquals("深色", ((TextView) a.findViewById(R.id.tv_setting_color_mode)).getText().toString());
    }

    @Test
    public void aPinTypedTwiceLocksThePrivateBookshelfAndOnlyThatPinUnlocksIt() {
        Context app = RuntimeEnvironment.getApplication();
        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        settings.findViewById(R.id.ll_setting_private_shelf).performClick();
        // The lock screen is opened for a result; keeping its intent lets receiveResult later hand
        // the result back to the settings screen as that same request.
        Intent opened = shadowOf(settings).getNextStartedActivityForResult().intent;
        PrivateBookshelfLockActivity lock = Robolectric.buildActivity(PrivateBookshelfLockActivity.class, opened).setup().get();
        ((Switch) lock.findViewById(R.id.sw_private_lock)).performClick();
        Dialog pin = ShadowDialog.getLatestDialog();
        EditText field = pin.findViewById(R.id.dialog_password_input_edit_text);
        // The PIN field acts on text changes alone, without a button press: a six-digit entry
        // followed by a different one does not confirm, so the dialog stays open.
        field.setText("123456");
        field.setText("654321");
        assertTrue(pin.isShowing());
        // The same PIN typed twice confirms it; the dismissal is posted, so the main looper is
        // idled before checking that the dialog closed.
        field.setText("123456");
        field.setText("123456");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pin.isShowing());
        SharedPreferences shelf = app.getSharedPreferences("bookshelf", 0);
        assertTrue(shelf.getBoolean("private-bookshelf-locked", false));
        assertEquals("123456", shelf.getString("private-bookshelf-password", ""));
        assertEquals(app.getString(R.string.library_private_bookshelf_protected),
                ((TextView) lock.findViewById(R.id.tv_private_status)).getText().toString());
        // Result code 0 with no data is enough for the settings row to show the new lock state.
        shadowOf(settings).receiveResult(opened, 0, null);
        assertEquals(app.getString(2131821138), ((TextView) settings.findViewById(R.id.tv_setting_private_shelf)).getText().toString());
        ((Switch) lock.findViewById(R.id.sw_private_lock)).performClick();
        Dialog unlock = ShadowDialog.getLatestDialog();
        EditText password = unlock.findViewById(R.id.dialog_password_input_edit_text);
        // A wrong PIN leaves the unlock dialog open and the lock flag still set.
        password.setText("000000");
        assertTrue(unlock.isShowing());
        assertTrue(shelf.getBoolean("private-bookshelf-locked", false));
        password.setText("123456");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(unlock.isShowing());
        // The default of true in this read makes the check fail if the key is missing, so it
        // proves the flag was written as false.
        assertFalse(shelf.getBoolean("private-bookshelf-locked", true));
        assertEquals(app.getString(R.string.library_private_bookshelf_unprotected),
                ((TextView) lock.findViewById(R.id.tv_private_status)).getText().toString());
        shadowOf(settings).receiveResult(opened, 0, null);
        assertEquals(app.getString(2131821420), ((TextView) settings.findViewById(R.id.tv_setting_private_shelf)).getText().toString());
    }

    @Test
    public void readerSettingsShowTheHighlightStyleAndStoreTheSwitches() {
        ReaderSettingActivity a = Robolectric.buildActivity(ReaderSettingActivity.class).setup().get();
        // The highlight row shows the style name followed by the opacity in parentheses, the same
        // format eachHighlightOpacityWordSetsItsOpacity checks in full.
        assertTrue(((TextView) a.findViewById(R.id.tv_reader_highlight)).getText().toString().startsWith("螢光筆 ("));
        ((Switch) a.findViewById(R.id.sw_reader_keep_awake)).performClick();
        ((Switch) a.findViewById(R.id.sw_reader_night_mode)).performClick();
        SharedPreferences reader = RuntimeEnvironment.getApplication().getSharedPreferences("bratatro_reader", 0);
        // Turning the keep-awake switch on stores 1 under disable-sleep.
        assertEquals(1, reader.getInt("disable-sleep", 0));
        // After the night-mode switch, volume-key-function must read 0; the default of 1 makes
        // this fail if nothing was written.
        assertEquals(0, reader.getInt("volume-key-function", 1));
        a.findViewById(R.id.ll_reader_color).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Item 1 of the colour row's list sets the refresh interval that the refresh row shows.
        assertEquals("5頁", ((TextView) a.findViewById(R.id.tv_reader_refresh)).getText().toString());
        a.findViewById(R.id.ll_reader_color).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 4, 4);
        androidx.appcompat.app.AlertDialog custom = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) custom.findViewById(R.id.interval_editext)).setText("");
        // An empty interval is refused: pressing the positive button shows the zeroError view, and
        // the same dialog is then filled in again.
        custom.getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertEquals(android.view.View.VISIBLE, custom.findViewById(R.id.zeroError).getVisibility());
        ((EditText) custom.findViewById(R.id.interval_editext)).setText("7");
        custom.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // A valid entry of 7 is stored as an int and shown on the refresh row as 7 pages.
        assertEquals(7, reader.getInt("refresh-pages", 0));
        assertEquals("7頁", ((TextView) a.findViewById(R.id.tv_reader_refresh)).getText().toString());
    }

    /** 不受電池最佳化限制 asks in words of the battery setting (the read-aloud prompt shares them), not of read-aloud alone. */
    @Test
    public void theBatterySwitchAsksInWordsOfTheBatterySetting() {
        ReaderSettingActivity a = Robolectric.buildActivity(ReaderSettingActivity.class).setup().get();
        ((Switch) a.findViewById(R.id.sw_reader_battery)).performClick();
        // AchievementTestBase.texts collects the words shown in the dialog's decor view, and the
        // whole list is printed as the assertion message if a word is missing.
        java.util.List<String> shown = achievement.AchievementTestBase.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("電池最佳化") && shown.contains("略過"));
    }

    /** On the highlight style screen a tap on each opacity's word sets that opacity, as the reader settings then show it. */
    @Test
    public void eachHighlightOpacityWordSetsItsOpacity() {
        // Fresh activities are built for each opacity, so the reader screen reads what that single
        // tap stored.
        for (String word : new String[]{"20%", "30%", "40%", "60%", "100%"}) {
            android.app.Activity style = Robolectric.buildActivity(com.bratatro.mooreader.library.user.HighlightSettingActivity.class).setup().get();
            java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
            // FIND_VIEWS_WITH_TEXT matches views by their text; the first match is taken, and its
            // parent row is clicked.
            style.getWindow().getDecorView().findViewsWithText(found, word, android.view.View.FIND_VIEWS_WITH_TEXT);
            ((android.view.View) found.get(0).getParent()).performClick(); // the word's row
            // A new ReaderSettingActivity reads the stored opacity during setup, so its summary
            // reflects the tap.
            ReaderSettingActivity settings = Robolectric.buildActivity(ReaderSettingActivity.class).setup().get();
            assertEquals("螢光筆 (" + word + ")", ((TextView) settings.findViewById(R.id.tv_reader_highlight)).getText().toString());
        }
    }

    /** The page-turn screen shows its four choices; one chosen is marked and kept. */
    @Test
    public void pageTurnListsItsFourChoices() {
        Class<? extends android.app.Activity> screen = com.bratatro.mooreader.library.user.customturnover.CustomTurnOverActivity.class;
        // visible() attaches the window, so the RecyclerView lays out and creates its four rows as
        // children.
        androidx.recyclerview.widget.RecyclerView list = Robolectric.buildActivity(screen).setup().visible().get().findViewById(R.id.rv_turn_over);
        assertEquals(4, list.getChildCount());
        list.getChildAt(2).findViewById(R.id.spinner_item).performClick();
        // Idling runs the posted work of the click before a second activity is built.
        shadowOf(Looper.getMainLooper()).idle();
        // A fresh activity shows the stored choice, which proves it was kept and not only marked
        // in the first list.
        list = Robolectric.buildActivity(screen).setup().visible().get().findViewById(R.id.rv_turn_over);
        assertEquals(android.view.View.VISIBLE, list.getChildAt(2).findViewById(R.id.spinner_item_check).getVisibility());
        // The check mark shows on the chosen row and is gone from row 0.
        assertEquals(android.view.View.GONE, list.getChildAt(0).findViewById(R.id.spinner_item_check).getVisibility());
    }
}
