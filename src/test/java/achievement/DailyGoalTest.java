/*
 * Drives the goal sheet on the overview screen under Robolectric. It checks the result in three
 * places: the goal the server API returns, the ring's text and the app's widget broadcasts. Each
 * test reaches the DashboardFragment through the library screen, then picks a sheet row by its
 * label. Server and broadcast checks compare against what was there before, because broadcasts
 * pile up over the run.
 */
package achievement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import app.bookshelf4.DashboardFragment;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import start.AppTestRunner;

/** The overview's goal ring: a goal picked in its sheet reaches the stand-in, the ring and the widget. */
@RunWith(AppTestRunner.class)
public class DailyGoalTest extends AchievementTestBase {

    @Test
    public void pickedGoalIsSavedShownAndBroadcast() throws Exception {
        DashboardFragment overview = openOverview();
        try {
            // Picking the row labelled 30 分鐘 must change the server goal, the ring's label and the
            // widget broadcast together.
            pick(overview, "30 分鐘");
            assertEquals(30, serverGoal());
            // The expected label starts with a space, so it is compared exactly as the ring shows
            // it.
            assertEquals(" 30 分鐘", ((TextView) overview.binding.goalMinutesText).getText().toString());
            List<Intent> sent = goalBroadcasts();
            // Only the newest broadcast, at the end of the list, belongs to this pick. Earlier
            // ones come from other picks in the run.
            assertEquals("com.bratatro.mooreader.appwidget.readinggoal.ReadingGoalWidget",
                    sent.get(sent.size() - 1).getComponent().getClassName());
            assertEquals(30, sent.get(sent.size() - 1).getIntExtra("reading_goal", 0));
        } finally {
            // Other tests of the run read the seeded goal.
            overview.viewModel2.updateDailyGoal(60);
            // Settling lets the reset reach the server before any later test reads the goal.
            settle();
        }
    }

    @Test
    public void offlineTheGoalIsNeitherSentNorBroadcast() throws Exception {
        DashboardFragment overview = openOverview();
        int before = serverGoal();
        int broadcasts = goalBroadcasts().size();
        // The current network info is kept so it can be put back. Setting it to null makes the
        // shadow report no active network.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            pick(overview, "20 分鐘");
        } finally {
            // Restored in finally so a failing pick cannot leave the rest of the run offline.
            shadowOf(cm).setActiveNetworkInfo(online);
        }
        assertEquals(before, serverGoal());
        assertEquals(broadcasts, goalBroadcasts().size());
        // The sheet still closes even though nothing was sent.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The custom goal's dialog confirmed with its field left empty keeps the goal. */
    @Test
    public void anEmptyCustomGoalKeepsTheGoal() throws Exception {
        DashboardFragment overview = openOverview();
        int before = serverGoal();
        pick(overview, "自訂");
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Settling after the confirm lets any update it starts finish before the goal is read
        // back.
        settle();
        assertEquals(before, serverGoal());
    }

    /**
     * Opens the library, signs in and taps the 總覽 tab. It returns the first DashboardFragment
     * among the activity's fragments, or fails with an AssertionError if none is attached.
     */
    private DashboardFragment openOverview() throws Exception {
        LibraryActivity library = open(LibraryActivity.class, new Intent());
        signIn();
        tap(library.getWindow().getDecorView(), "總覽");
        settle();
        for (androidx.fragment.app.Fragment f : library.getSupportFragmentManager().getFragments()) {
            if (f instanceof DashboardFragment) {
                return (DashboardFragment) f;
            }
        }
        throw new AssertionError("no overview");
    }

    /** Taps the goal ring's entry and the sheet's row showing label. */
    private void pick(DashboardFragment overview, String label) {
        overview.binding.entryLayout.performClick();
        settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView rows = sheet.findViewById(R.id.daily_goal_list);
        // The label's index among the list's texts serves as the child index, the position and the
        // id of the click. A label that is not there gives -1.
        int at = texts(rows).indexOf(label);
        rows.performItemClick(rows.getChildAt(at), at, at);
        settle();
    }

    private int serverGoal() {
        return api().getDashboard().blockingFirst().body().get().habits().dailyReading().goal().value();
    }

    private List<Intent> goalBroadcasts() {
        List<Intent> out = new ArrayList<>();
        // The shadow keeps every broadcast the app has sent. Only those with the goal-update
        // action are kept.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.bratatro.widget.UPDATE_READING_GOAL_BY_APP".equals(i.getAction())) {
                out.add(i);
            }
        }
        return out;
    }
}
