package account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.profile.UserFragment;

import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.user.family.FamilyFragment;
import com.bratatro.mooreader.widget.intro.IntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import start.AppTestRunner;
import start.SignedIn;

/** Family account: a member in no family sees the offer (read from M3.getMe), whose button opens the family intro. */
@RunWith(AppTestRunner.class)
public class FamilyTest {

    @Test
    public void aMemberInNoFamilyIsOfferedTheFamilyIntro() throws Exception {
        SignedIn.asSeededUser();
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        for (int i = 0; i < 600 && library.syncing; i++) {
            idle();
        }
        library.selectTab(11);
        idle();
        ((UserFragment) library.getSupportFragmentManager().findFragmentByTag("user-view")).binding.rowForAction0.performClick();
        idle();
        FamilyFragment family = (FamilyFragment) library.getSupportFragmentManager().findFragmentByTag("a");
        for (int i = 0; i < 100 && family.binding.noFamilyLayout.getVisibility() != View.VISIBLE; i++) {
            idle();
        }
        assertEquals(View.VISIBLE, family.binding.noFamilyLayout.getVisibility());
        assertEquals(View.GONE, family.binding.memberScroll.getVisibility());
        family.getView().findViewById(com.bratatro.mooreader.R.id.family_intro_button).performClick();
        Intent intro = shadowOf(library).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals("family_account", intro.getStringExtra("type"));
        Robolectric.buildActivity(IntroActivity.class, intro).setup(); // its five pages open
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
