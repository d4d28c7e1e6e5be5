/*
 * Robolectric tests of the library's account tab and store page. They press real views with
 * performClick, then read the outcome from the intents the app started, taken by nextPage, or from
 * the latest dialog. accountTab waits out the startup sync before it switches to the account tab.
 * audiobookPage opens the store page from a StorePage it builds. Two tests sign in with
 * SignedIn.asSeededUser before the activity is built; the other two run as a guest.
 */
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

/** The account tab's help, member profile, intro, contact and FAQ rows and the MooSound offer each open what their code names. */
@RunWith(AppTestRunner.class)
public class AccountRowsTest {

    @Test
    public void helpAndProfileOpenTheirPagesAndIntroShowsTheIntro() throws Exception {
        SignedIn.asSeededUser();
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        UserFragment user = accountTab(library);
        // nextPage removes each VIEW intent it reads from the queue, so each click's page must be
        // read before the next click, in click order.
        user.binding.rowForAction1.performClick();
        assertEquals("https://help.bratatro.com/zh-TW/", nextPage(library));
        user.binding.rowForAction3.performClick();
        assertEquals("https://next.bratatro.com/zh-TW/member/profile", nextPage(library));
        user.binding.rowForAction19.performClick();
        // The intro row opens a dialog in place rather than starting another activity.
        assertTrue(ShadowDialog.getLatestDialog() instanceof IntroDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aGuestGetsTheContactCardAndTheFaqPage() throws Exception {
        // There is no sign-in here, so these rows are checked as a guest sees them.
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        UserFragment user = accountTab(library);
        ((View) user.binding.promotion.tertiary).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The close view is looked up by its numeric resource id and then checked by its label
        // before it is clicked.
        android.widget.TextView close = ShadowAlertDialog.getLatestAlertDialog().findViewById(2131297135);
        assertEquals("關閉", close.getText().toString());
        close.performClick(); // its close button
        // The latest alert dialog is still the one just closed, so isShowing turning false proves
        // the click dismissed it.
        assertTrue(!ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ((View) user.binding.promotion.quaternary).performClick();
        assertEquals("https://books.example/help", nextPage(library));
    }

    /** Signed in, the account tab's second visit shows the cover-status tip; its 確定 closes it. */
    @Test
    public void theCoverStatusTipClosesWithItsButton() throws Exception {
        SignedIn.asSeededUser();
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        accountTab(library);
        // Leaving for tab 20 makes the next accountTab call a second visit to the account tab.
        library.selectTab(20);
        accountTab(library);
        android.widget.Button confirm = ShadowAlertDialog.getLatestAlertDialog().findViewById(2131296536);
        assertEquals("確定", confirm.getText().toString());
        confirm.performClick();
        assertTrue(!ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** The audiobook store page (229) offers the MooSound app once; not installed, its button opens the app's store page. */
    @Test
    public void theAudiobookPageOffersMooSoundOnce() throws Exception {
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        store.StoreFragment store = (store.StoreFragment) library.getSupportFragmentManager().findFragmentByTag("store-view-app-v3");
        app.bookshelf5.StoreDetailFragment page = audiobookPage(library, store);
        // The offer is a snackbar whose action button is pressed directly.
        page.snackbar.getView().findViewById(com.bratatro.mooreader.R.id.tips_action_button).performClick();
        assertEquals("market://details?id=com.bratatro.moosound", nextPage(library));
        // Running the main looper lets the snackbar's dismissal finish before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!page.snackbar.isShownOrQueued());
        library.onBackPressed();
        // After going back, opening the same page again leaves snackbar null, so the offer is not
        // shown a second time.
        assertEquals(null, audiobookPage(library, store).snackbar);
    }

    private static app.bookshelf5.StoreDetailFragment audiobookPage(LibraryActivity library, store.StoreFragment store) {
        com.bratatro.mooreader.Classes.Store.StorePage page = new com.bratatro.mooreader.Classes.Store.StorePage();
        page.pageType = "collection";
        page.pageTitle = "229";
        page.categoryId = "有聲書";
        // Idling afterwards commits the fragment transaction so the page can be found by its tag.
        store.openStorePage(page); // as the store's icon row cell 有聲書 opens it
        shadowOf(Looper.getMainLooper()).idle();
        return (app.bookshelf5.StoreDetailFragment) library.getSupportFragmentManager().findFragmentByTag("d229");
    }

    /**
     * Polls at most 600 turns of 50 ms (30 s) while library.syncing, running the main looper each
     * turn so the sync's callbacks can finish. If the sync never ends, it carries on after the
     * limit. It then idles after selectTab(11) so the fragment under "user-view" is attached
     * before the lookup.
     */
    private static UserFragment accountTab(LibraryActivity library) throws InterruptedException {
        for (int i = 0; i < 600 && library.syncing; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        library.selectTab(11);
        shadowOf(Looper.getMainLooper()).idle();
        return (UserFragment) library.getSupportFragmentManager().findFragmentByTag("user-view");
    }

    /**
     * getNextStartedActivity removes intents as it returns them. Intents that are not ACTION_VIEW,
     * such as those started during setup, are skipped. The result is the data string of the first
     * VIEW intent, or null once the queue is empty.
     */
    private static String nextPage(LibraryActivity library) {
        Intent next;
        do {
            next = shadowOf(library.getApplication()).getNextStartedActivity();
        } while (next != null && !Intent.ACTION_VIEW.equals(next.getAction()));
        return next == null ? null : next.getDataString();
    }
}
