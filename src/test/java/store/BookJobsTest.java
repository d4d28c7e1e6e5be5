package store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static store.StoreJobsTest.waitFor;

import android.content.Intent;

import android.view.View;

import app.bookdetails.BookDetailsFragment;
import app.melvazo.MelvaZoFragment;

import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooreader.library.user.TrailRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import start.AppTestRunner;
import start.SignedIn;

/** A book's details: share it, read its preview (recorded in the preview history), its public highlights. */
@RunWith(AppTestRunner.class)
public class BookJobsTest {

    @Test
    public void shareSendsTheBooksTitleAndLink() {
        standin.StandIns.start();
        BookDetailsFragment b6 = WishlistTest.details("b6");
        b6.binding.secondActionIcon.performClick();
        Intent chooser = shadowOf(b6.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("《秋天的信》\nhttps://bookstore.example/book/b6", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aPreviewOpensTheReaderAndIsRecorded() throws Exception {
        SignedIn.asSeededUser();
        BookDetailsFragment b6 = WishlistTest.details("b6");
        b6.binding.readButton.performClick();
        waitFor(() -> shadowOf(b6.getActivity()).peekNextStartedActivity() != null);
        Intent reader = shadowOf(b6.getActivity()).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertTrue(reader.getBooleanExtra("IS_PREVIEW_BOOK", false));
        assertTrue(new java.io.File(reader.getStringExtra("BOOK_BOOK_FILE_PATH")).isDirectory());

        TrailRecordActivity history = Robolectric.buildActivity(TrailRecordActivity.class).setup().get();
        waitFor(() -> history.records.stream().anyMatch(r -> "b6".equals(r.bookId)));
    }

    @Test
    public void aBooksPublicHighlightsOpenFromItsDetails() {
        standin.StandIns.start();
        BookDetailsFragment b1 = WishlistTest.details("b1");
        waitFor(() -> StorePagesTest.findText(b1.getView(), "更多劃線") != null);
        View more = StorePagesTest.findText(b1.getView(), "更多劃線");
        while (!more.hasOnClickListeners()) {
            more = (View) more.getParent();
        }
        more.performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        MelvaZoFragment highlights = (MelvaZoFragment) b1.getParentFragmentManager().findFragmentByTag("g");
        waitFor(() -> highlights.adapter != null && highlights.adapter.items != null && highlights.adapter.items.size() == 6);
    }
}
