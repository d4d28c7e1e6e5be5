package unlimited;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.unlimiteds.UnlimitedsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import start.AppTestRunner;
import start.SignedIn;

/** The unlimited-plan jobs (jobs.md §7) for the seeded reader against the stand-in. */
@RunWith(AppTestRunner.class)
public class UnlimitedJobsTest {

    @Test
    public void tabTwelveListsMyPlans() throws Exception {
        SignedIn.asSeededUser();
        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        settle();
        activity.selectTab(12);
        settle();
        UnlimitedsFragment tab = (UnlimitedsFragment) activity.getSupportFragmentManager().findFragmentByTag("unlimiteds-view");
        assertNotNull(tab);
        assertTrue(text(tab.getView()), text(tab.getView()).contains("暢讀方案"));
    }

    static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(text(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }
}
