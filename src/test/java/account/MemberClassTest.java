/*
 * Opens MemberClassActivity for the seeded user and waits for the intro dialog that asks a
 * non-member to join, then presses its first button. It polls until the level and experience texts
 * update and the list holds two entries. A finally block patches the member back to an application
 * with an empty peerage. The shared service data is therefore restored whether the assertions pass
 * or fail.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import app.binding.FilterBarBinding;
import app.reader.ui.IntroDialog;

import com.bratatro.mooreader.library.user.MemberClassActivity;
import com.bratatro.mooservice.model.v3.BratatroMe;
import com.bratatro.mooservice.model.v3.BratatroMeApplication;
import com.bratatro.mooservice.model.v3.BratatroMePeerage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import start.AppTestRunner;
import start.SignedIn;

/** Member class: a member who has not joined is asked to; joining (M3.patchMe) shows the level and the score history. */
@RunWith(AppTestRunner.class)
public class MemberClassTest {

    @Test
    public void joiningShowsTheLevelAndTheScoreHistory() throws Exception {
        SignedIn.asSeededUser();
        MemberClassActivity member = Robolectric.buildActivity(MemberClassActivity.class).setup().get();
        // The loop checks the dialog's type, not just its presence, so only the join prompt ends
        // the wait.
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof IntroDialog); i++) {
            idle();
        }
        IntroDialog ask = (IntroDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ((View) ((FilterBarBinding) ask.binding).first).performClick();
        for (int i = 0; i < 100 && !member.binding.levelText.getText().toString().equals("LV 3"); i++) {
            idle();
        }
        try {
            assertEquals("LV 3", member.binding.levelText.getText().toString());
            // expText shows current over needed experience, 120 of 300 here.
            assertEquals("120/300", member.binding.expText.getText().toString());
            for (int i = 0; i < 100 && member.binding.list.getAdapter().getItemCount() != 2; i++) {
                idle(); // the five ranks first, then the two score histories
            }
            assertEquals(2, member.binding.list.getAdapter().getItemCount());
        } finally {
            BratatroMe me = new BratatroMe(); // the shared stand-in's member as it was
            me.setId(member.session.getUserId());
            BratatroMeApplication application = new BratatroMeApplication();
            application.setMePeerage(new BratatroMePeerage());
            me.setMeApplication(application);
            // The patch goes through the activity's own data manager, and blockingFirst makes the
            // reset finish before the test ends.
            member.dataManager.getMooService().getApi().patchMe(me).blockingFirst();
        }
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
