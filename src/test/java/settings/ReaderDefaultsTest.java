/*
 * Checks, under AppTestRunner, that choices made on the reader-setting screens are written to the
 * reader preference file and shown back in each row's summary text. reader() opens that file from
 * the test application, and pick() clicks an item in whichever AlertDialog the last click opened,
 * so it must follow a click that shows a list dialog. The font test waits on the main looper for
 * its picker dialog. The page-turn test lays out the options list by hand so that its rows exist
 * as children.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.user.CustomInitialSettingActivity;
import com.bratatro.mooreader.library.user.ReaderSettingActivity;
import com.bratatro.mooreader.library.user.customturnover.CustomTurnOverActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import start.AppTestRunner;

/** Reader-settings rows: defaults for new books and the page-turn areas. */
@RunWith(AppTestRunner.class)
public class ReaderDefaultsTest {

    /**
     * Opens the same preference file the app writes, in mode 0 (private), so each assert reads the
     * value that the click just stored.
     */
    private static SharedPreferences reader() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("bratatro_reader", 0);
    }

    /**
     * Takes the latest shown dialog, so it must directly follow the click that opened a list
     * dialog; the position is passed as both the item position and its id.
     */
    private static void pick(int position) {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
    }

    @Test
    public void newBookDefaultsArePickedFromTheirListsAndStored() {
        // The settings screen only records the intent for the defaults screen, so the test checks
        // the started class name and then builds that activity itself.
        ReaderSettingActivity settings = Robolectric.buildActivity(ReaderSettingActivity.class).setup().get();
        settings.findViewById(R.id.ll_reader_defaults).performClick();
        assertEquals(CustomInitialSettingActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        CustomInitialSettingActivity a = Robolectric.buildActivity(CustomInitialSettingActivity.class).setup().get();
        a.findViewById(R.id.ll_initial_layout).performClick();
        pick(1);
        // The stored layout value and the shown summary come from the activity's values and
        // summaries arrays at the same index.
        assertEquals(a.values[1], reader().getString("new-book-custom-layout", ""));
        assertEquals(a.summaries[1], ((TextView) a.findViewById(R.id.tv_initial_layout)).getText().toString());
        a.findViewById(R.id.ll_initial_mode).performClick();
        pick(1);
        // Picking list item 1 stores 2, so the stored number is not the list position.
        assertEquals(2, reader().getInt("new-book-custom-pagination-fixed", 0));
        assertEquals(a.names[1], ((TextView) a.findViewById(R.id.tv_initial_mode)).getText().toString());
    }

    @Test
    public void theFontForNewBooksIsPickedFromItsSamples() throws Exception {
        CustomInitialSettingActivity a = Robolectric.buildActivity(CustomInitialSettingActivity.class).setup().get();
        a.findViewById(R.id.ll_initial_font).performClick();
        // The picker dialog appears only after work off the main thread, so this polls up to 100
        // times, 50 ms apart (about 5 s), idling the main looper each time until the dialog with
        // the sample row exists.
        for (int i = 0; i < 100 && (ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog().findViewById(R.id.font_sample_ming) == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        assertEquals("明體", ((TextView) picker.findViewById(R.id.font_sample_ming)).getText().toString());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.font_check_0).getVisibility()); // the current font (出版社預設)
        ((View) picker.findViewById(R.id.font_sample_ming).getParent()).performClick();
        assertEquals("ming", reader().getString("new-book-custom-font", ""));
        assertEquals("明體", ((TextView) a.findViewById(R.id.tv_initial_font)).getText().toString());
    }

    @Test
    public void pageTurnOptionsAndAreasAreStored() {
        CustomTurnOverActivity a = Robolectric.buildActivity(CustomTurnOverActivity.class).setup().get();
        RecyclerView options = a.findViewById(R.id.rv_turn_over);
        // Measuring and laying out the RecyclerView at 1000 by 1000 makes it create its rows as
        // children; without this getChildCount would be 0.
        options.measure(0, 0);
        options.layout(0, 0, 1000, 1000);
        assertEquals(4, options.getChildCount());
        ((android.view.ViewGroup) options.getChildAt(2)).getChildAt(0).performClick();
        // The mode is stored as comma-separated text, and clicking the third row (index 2) leaves
        // 2 as its last field.
        assertTrue(reader().getString("pref_turn_over_mode", "").endsWith(",2"));
        Button first = a.findViewById(R.id.btn_turn_over_first);
        String before = first.getText().toString();
        first.performClick();
        // Option b flips the first button between the turn-on and turn-off labels, so the check
        // below accepts either starting state.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_turn_over_option_b).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(before.equals(a.getString(R.string.library_common_action_turn_on))
                ? first.getText().toString().equals(a.getString(R.string.library_common_action_turn_off))
                : first.getText().toString().equals(a.getString(R.string.library_common_action_turn_on)));
        // The second comma field of the stored mode must equal the view model's firstMode after
        // the toggle.
        assertEquals(a.viewModel.turnOverMode.firstMode + "", reader().getString("pref_turn_over_mode", "").split(",")[1]);
        assertEquals(View.VISIBLE, options.getVisibility());
    }
}
