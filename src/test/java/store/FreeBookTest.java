package store;

import static org.junit.Assert.assertEquals;
import static store.StoreJobsTest.waitFor;

import android.widget.Toast;

import app.bookdetails.BookDetailsFragment;

import com.bratatro.mooreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import start.AppTestRunner;
import start.SignedIn;

/** Claiming a free book from its details puts it in the user's library on the server, and its details then offer it to read. */
@RunWith(AppTestRunner.class)
public class FreeBookTest {

    @Test
    public void theFreeBookIsClaimed() throws Exception {
        SignedIn.asSeededUser();
        BookDetailsFragment b5 = WishlistTest.details("b5");
        // The button that says so claims it.
        assertEquals(b5.getString(R.string.bookdetails_action_free), b5.binding.actionButton.getText().toString());
        b5.binding.actionButton.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.redeem_success), ShadowToast.getTextOfLatestToast());
        // Opened again, its details offer it to read, as an owned book's do.
        BookDetailsFragment again = WishlistTest.details("b5");
        assertEquals(again.getString(R.string.bookdetails_continue_reading), again.binding.continueButton.getText().toString());
    }
}
