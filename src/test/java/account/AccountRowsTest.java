package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.profile.UserFragment;
import app.reader.ui.IntroDialog;

import com.bratatro.mooreader.library.LibraryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import start.AppTestRunner;
import start.SignedIn;

/** The account tab's help, member profile, intro, contact and FAQ rows each open what their code names. */
@RunWith(AppTestRunner.class)
public class AccountRowsTest {

    @Test
    public void helpAndProfileOpenTheirPagesAndIntroShowsTheIntro() throws Exception {
        SignedIn.asSeededUser();
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        UserFragment user = accountTab(library);
        user.binding.rowForAction1.performClick();
        assertEquals("https://help.bratatro.com/zh-TW/", nextPage(library));
        user.binding.rowForAction3.performClick();
        assertEquals("https://next.bratatro.com/zh-TW/member/profile", nextPage(library));
        user.binding.rowForAction19.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof IntroDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aGuestGetsTheContactCardAndTheFaqPage() throws Exception {
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        UserFragment user = accountTab(library);
        ((View) user.binding.promotion.tertiary).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().findViewById(2131297135).performClick(); // its close button
        assertTrue(!ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ((View) user.binding.promotion.quaternary).performClick();
        assertEquals("https://books.example/help", nextPage(library));
    }

    private static UserFragment accountTab(LibraryActivity library) throws InterruptedException {
        for (int i = 0; i < 600 && library.syncing; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        library.selectTab(11);
        shadowOf(Looper.getMainLooper()).idle();
        return (UserFragment) library.getSupportFragmentManager().findFragmentByTag("user-view");
    }

    private static String nextPage(LibraryActivity library) {
        Intent next;
        do {
            next = shadowOf(library.getApplication()).getNextStartedActivity();
        } while (next != null && !Intent.ACTION_VIEW.equals(next.getAction()));
        return next == null ? null : next.getDataString();
    }
}
