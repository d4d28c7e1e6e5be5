/*
 * Checks both answers to a family invitation shown on the account tab. invited() signs in, opens
 * LibraryActivity, waits for sync, switches tab, opens the family row and waits for the invitation
 * layout. It also stores the session in the session field. Each test acts on the invitation and
 * then restores the service's family data. The accept test patches the member back to invited and
 * not in the group. The reject test posts the deleted member entry again with the session's bearer
 * token. Either way, the invitation is left as it was seeded.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.account.SessionManager;
import app.profile.UserFragment;

import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.user.family.FamilyFragment;
import com.bratatro.mooreader.widget.intro.IntroActivity;
import com.bratatro.mooservice.model.v3.BratatroFamilyMember;
import com.github.jasminb.jsonapi.JSONAPIDocument;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import start.AppTestRunner;
import start.SignedIn;

/**
 * Family account: the seeded user is invited to 阿花's family (M3.getMe's status, then M3.getFamily).
 * Accepting (M3.patchFamily on the user's member entry) lists the adults and children; rejecting
 * (M3.deleteFamily) leaves the offer, whose button opens the family intro. Each puts the invitation back.
 */
@RunWith(AppTestRunner.class)
public class FamilyTest {

    @Test
    public void anAcceptedInvitationListsTheFamily() throws Exception {
        FamilyFragment family = invited();
        family.getView().findViewById(com.bratatro.mooreader.R.id.family_accept_button).performClick();
        // Accepting first asks for confirmation, and only the positive button sends the change.
        assertEquals("確定要加入家庭共享嗎？", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The member scroll becomes visible once the family has loaded after accepting, with up to
        // 100 polls.
        for (int i = 0; i < 100 && family.binding.memberScroll.getVisibility() != View.VISIBLE; i++) {
            idle();
        }
        // Adults and children sit in separate containers, and names() reads each in on-screen
        // order.
        assertEquals(List.of("阿花", "Reader", "小雨"), names(family.binding.adultContainer));
        assertEquals(List.of("小芽"), names(family.binding.childContainer));
        assertEquals(View.GONE, family.binding.invitingLayout.getVisibility());
        // The invitation as it was: the user's entry invited again, not in the group.
        BratatroFamilyMember again = new BratatroFamilyMember("fm2");
        again.setInGroup(false);
        again.setBeInvited(true);
        // The patch goes through the fragment's own API client, and blockingFirst waits for the
        // response before the test ends.
        family.viewModel.repository.client.getMooService().getApi().patchFamily("fm2", new JSONAPIDocument<>(again)).blockingFirst();
    }

    @Test
    public void aRejectedInvitationLeavesTheOfferAndItsIntro() throws Exception {
        FamilyFragment family = invited();
        // No dialog is confirmed on this path: the click alone leads to the no-family layout the
        // loop waits for.
        family.getView().findViewById(com.bratatro.mooreader.R.id.family_reject_button).performClick();
        for (int i = 0; i < 100 && family.binding.noFamilyLayout.getVisibility() != View.VISIBLE; i++) {
            idle();
        }
        assertEquals(View.VISIBLE, family.binding.noFamilyLayout.getVisibility());
        assertEquals(View.GONE, family.binding.invitingLayout.getVisibility());
        family.getView().findViewById(com.bratatro.mooreader.R.id.family_intro_button).performClick();
        // The intro is started with an intent, so the activity's shadow records it for inspection.
        Intent intro = shadowOf(family.getActivity()).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals("family_account", intro.getStringExtra("type"));
        IntroActivity pages = Robolectric.buildActivity(IntroActivity.class, intro).setup().get(); // its five pages open
        for (int i = 0; i < 5; i++) {
            ((androidx.viewpager2.widget.ViewPager2) pages.findViewById(com.bratatro.mooreader.R.id.intro_pager)).setCurrentItem(i, false);
            // Switching without smooth scrolling, then advancing the looper 100 ms, lets
            // ViewPager2 create page i's fragment, tagged f followed by its position.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            // Page i shows step i+1 of 5, so page 0 reads 1 / 5 and page 4 reads 5 / 5.
            assertEquals("家庭共享 " + (i + 1) + " / 5", ((TextView) pages.getSupportFragmentManager().findFragmentByTag("f" + i).getView().findViewById(com.bratatro.mooreader.R.id.family_intro_step)).getText().toString());
        }
        // The rejected entry (deleted on the stand-in) is put back as the seed holds it.
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL("https://api.bratatro.com/store/v3/me/family_members").openConnection();
        // The entry was deleted, so it is created again. The JSON:API body gives member fm2 its
        // adult type, invited flag, token and user link.
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Authorization", "Bearer " + session.getAccessToken());
        post.getOutputStream().write(("{\"data\":{\"type\":\"family_members\",\"id\":\"fm2\",\"attributes\":{\"member_type\":\"adult\",\"is_pilot\":false,"
                + "\"is_in_group\":false,\"be_invited\":true,\"token\":\"inv-4KQ7\"},\"relationships\":{\"user\":{\"data\":{\"type\":\"users\",\"id\":\"u1\"}}}}}")
                .getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // 201 confirms the entry was created.
        assertEquals(201, post.getResponseCode());
    }

    /**
     * Set by invited() and read by the reject test's restore request for the access token, so
     * invited() must run first.
     */
    private SessionManager session;

    /** Signed in, the account tab's family row opened: the invitation names 阿花. */
    private FamilyFragment invited() throws Exception {
        session = SignedIn.asSeededUser();
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        // Sync can take long, so the tab is touched only after sync ends or 600 polls pass, about
        // 30 seconds.
        for (int i = 0; i < 600 && library.syncing; i++) {
            idle();
        }
        // Idling after the tab switch lets the user fragment be added before it is looked up by
        // tag.
        library.selectTab(11);
        idle();
        ((UserFragment) library.getSupportFragmentManager().findFragmentByTag("user-view")).binding.rowForAction0.performClick();
        idle();
        // The family fragment is added under tag a and is only found after the idle above.
        FamilyFragment family = (FamilyFragment) library.getSupportFragmentManager().findFragmentByTag("a");
        for (int i = 0; i < 100 && family.binding.invitingLayout.getVisibility() != View.VISIBLE; i++) {
            idle();
        }
        assertEquals("阿花 邀請你加入家庭共享", family.binding.invitingText.getText().toString());
        return family;
    }

    /**
     * Collects the member-name text of each child row in order. An empty container yields an empty
     * list.
     */
    private static List<String> names(ViewGroup list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(com.bratatro.mooreader.R.id.family_member_name)).getText().toString());
        }
        return names;
    }

    /**
     * The sleep gives background work time to post, then the main looper's queue is drained.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
