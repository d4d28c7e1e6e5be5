/*
 * Opens the library, signs in again, switches to the achievement tab and taps each of six tiles by
 * its caption, checking which activity each tap starts. The tiles and screens arrays are paired by
 * index, so they must keep the same length and order. The last two tiles both open
 * MyReviewsActivity and differ only in their productType extra.
 */
package achievement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.achievement.badge.MyBadgesActivity;
import com.bratatro.mooreader.library.achievement.highlight.MyHighlightsActivity;
import com.bratatro.mooreader.library.achievement.record.MyRecordsActivity;
import com.bratatro.mooreader.library.achievement.record.audiobook.AudiobookRecordsActivity;
import com.bratatro.mooreader.library.achievement.review.MyReviewsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import start.AppTestRunner;
import ui.achievement.AchievementFragment;

/** Tab 2 of the library, signed in: each tile opens its screen. */
@RunWith(AppTestRunner.class)
public class AchievementHubTest extends AchievementTestBase {

    @Test
    public void eachTileOpensItsScreen() throws Exception {
        LibraryActivity library = open(LibraryActivity.class, new Intent());
        // The library's start-up sync currently ends signed out (outside this area; see the report),
        // so the reader signs in again before taking the tab.
        signIn();
        // Settling after the tab switch lets the fragment be added before the search below.
        library.selectTab(2);
        settle();
        AchievementFragment hub = null;
        // The last AchievementFragment in the manager's list is kept; if there is none, hub stays
        // null and the first tap fails.
        for (androidx.fragment.app.Fragment f : library.getSupportFragmentManager().getFragments()) {
            if (f instanceof AchievementFragment) {
                hub = (AchievementFragment) f;
            }
        }
        String[] tiles = {"閱讀紀錄", "聽書紀錄", "我的劃線", "我的徽章", "我的書評", "我的聽評"};
        Class<?>[] screens = {MyRecordsActivity.class, AudiobookRecordsActivity.class, MyHighlightsActivity.class,
                MyBadgesActivity.class, MyReviewsActivity.class, MyReviewsActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            tap(hub.getView(), tiles[i]);
            // Each call consumes one recorded start, so every pass reads only the start its own
            // tap caused.
            Intent started = shadowOf(library).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Indexes 4 and 5 are the two review tiles: index 4 must carry "book" and index 5
            // "audiobook".
            if (i >= 4) {
                assertEquals(i == 4 ? "book" : "audiobook", started.getStringExtra("productType"));
            }
        }
        // The taps only start other activities, so the hub must still be visible afterwards.
        assertEquals(true, hub.isVisible());
    }
}
