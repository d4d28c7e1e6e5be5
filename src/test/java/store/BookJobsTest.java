/*
 * Drives a book's details screen under Robolectric and checks what each tap leads to. Most tests
 * open a book with WishlistTest.details, tap a view, then poll with StoreJobsTest.waitFor, which
 * idles the main looper between checks so background loads can post their results. Activities a
 * tap would start are not launched: the test reads the recorded intent off the hosting activity's
 * shadow and, where the next screen matters, builds that activity from it. Screens the details
 * push as fragments are found by tag in the parent fragment manager after the looper is idled.
 * preview and rowLists are the shared steps, and the wishlist test undoes its change before it
 * ends.
 */
package store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static store.StoreJobsTest.waitFor;

import android.content.Intent;

import android.view.View;

import app.bookdetails.BookDetailsFragment;
import app.melvazo.MelvaZoFragment;
import ui.booklist.BookListFragment;

import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooreader.library.user.TrailRecordActivity;

import com.bratatro.mooreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import start.AppTestRunner;
import start.SignedIn;

/** A book's details: its series, subscriptions and bundles, share it, read its preview (recorded in the preview history), its public highlights. */
@RunWith(AppTestRunner.class)
public class BookJobsTest {

    /**
     * The second action icon must start a chooser rather than the send intent itself, and the text
     * checked is the title in 《》, then a newline, then the book's page.
     */
    @Test
    public void shareSendsTheBooksTitleAndLink() {
        standin.StandIns.start();
        BookDetailsFragment b6 = WishlistTest.details("b6");
        b6.binding.secondActionIcon.performClick();
        // getNextStartedActivity removes the recorded intent; if the tap started nothing it
        // answers null and the next line fails.
        Intent chooser = shadowOf(b6.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent travels inside the chooser as EXTRA_INTENT, so its text is read from
        // there.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("《秋天的信》\nhttps://bookstore.example/book/b6", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** An audiobook's details offer MooSound on a snackbar's own card (the stock snackbar is made transparent). */
    @Test
    public void theMooSoundSnackbarShowsOnItsOwnCard() {
        standin.StandIns.start();
        // The flag goes into the "user" preferences before the details open, and commit() writes
        // it synchronously, so it is in place when the screen loads.
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putBoolean("show_moosound_snackbar", true).commit();
        BookDetailsFragment b3 = WishlistTest.details("b3");
        // The snackbar is added after the details load, so its close view is polled for through
        // the activity.
        waitFor(() -> b3.getActivity().findViewById(R.id.snackbar_close) != null);
        // The card checked is the close view's grandparent, and the test passes when that view has
        // any background.
        assertTrue(((View) b3.getActivity().findViewById(R.id.snackbar_close).getParent().getParent()).getBackground() != null);
    }

    /** Signed in, the read button on that book's details: the preview's download, then the reader's intent. */
    static Intent preview(String bookId) throws Exception {
        SignedIn.asSeededUser();
        BookDetailsFragment details = WishlistTest.details(bookId);
        details.binding.readButton.performClick();
        // peekNextStartedActivity leaves the intent in place while polling, and the return then
        // takes it, so a ReaderActivity can be built from it.
        waitFor(() -> shadowOf(details.getActivity()).peekNextStartedActivity() != null);
        return shadowOf(details.getActivity()).getNextStartedActivity();
    }

    @Test
    public void anOwnedBookDownloadsAndOpensFromItsDetails() throws Exception {
        // b4, on the user's shelf (synced) and not downloaded: 繼續閱讀 downloads it and opens the reader.
        SignedIn.asSeededUser();
        // The library is built and its sync awaited first, so b4 is already on the shelf when its
        // details open.
        com.bratatro.mooreader.library.LibraryActivity library = Robolectric.buildActivity(com.bratatro.mooreader.library.LibraryActivity.class).setup().get();
        waitFor(() -> !library.syncing);
        // Only bookId is set, and the item goes in as the "book-tag" extra of the details
        // activity.
        com.bratatro.mooreader.Classes.MooBookItem book = new com.bratatro.mooreader.Classes.MooBookItem(); // as a store link opens it
        book.bookId = "b4";
        // setup() runs the activity through resume, after which its fragment is found under the
        // tag "BookDetailsActivity".
        BookDetailsFragment details = (BookDetailsFragment) Robolectric.buildActivity(com.bratatro.mooreader.library.store.bookdetails.BookDetailsActivity.class,
                new Intent(library, com.bratatro.mooreader.library.store.bookdetails.BookDetailsActivity.class).putExtra("book-tag", book))
                .setup().get().getSupportFragmentManager().findFragmentByTag("BookDetailsActivity");
        // The continue button is shown only after the details have loaded, so the test polls
        // isShown before tapping.
        waitFor(() -> details.binding.continueButton.isShown());
        details.binding.continueButton.performClick();
        waitFor(() -> shadowOf(details.getActivity()).peekNextStartedActivity() != null);
        // Only the component's class name is checked, because the reader itself is never started
        // here.
        assertEquals(ReaderActivity.class.getName(), shadowOf(details.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPreviewOpensTheReaderAndIsRecorded() throws Exception {
        Intent reader = preview("b6");
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        // The default of false makes a missing preview extra fail the check.
        assertTrue(reader.getBooleanExtra("IS_PREVIEW_BOOK", false));
        // The download must have left a directory at BOOK_BOOK_FILE_PATH, so a missing path or a
        // plain file fails.
        assertTrue(new java.io.File(reader.getStringExtra("BOOK_BOOK_FILE_PATH")).isDirectory());

        // The history screen is opened fresh after the preview, and its records arrive later,
        // hence the wait for b6.
        TrailRecordActivity history = Robolectric.buildActivity(TrailRecordActivity.class).setup().get();
        waitFor(() -> history.records.stream().anyMatch(r -> "b6".equals(r.bookId)));
        // Laid out as rows: the count and the book.
        waitFor(() -> ((androidx.recyclerview.widget.RecyclerView) history.findViewById(R.id.rv_trail)).getChildCount() == history.records.size() + 1);
    }

    @Test
    public void aReadPreviewLeavesNoReadingTimeToSend() throws Exception {
        // setup() brings the reader to resumed, so the pause below is a real step from resumed to
        // paused.
        org.robolectric.android.controller.ActivityController<ReaderActivity> screen = Robolectric.buildActivity(ReaderActivity.class, preview("b6")).setup();
        screen.get().audioStartTime -= 90_000; // a minute and a half in the preview, then back
        // The pause is the step whose effect the query checks.
        screen.pause();
        // A preview has no reading: no ping of it waits to be posted (the sync's readinglogs).
        try (android.database.Cursor c = screen.get().readingPinger.userSession.pageRecords.getDatabase()
                .rawQuery("select count(*) from READING_PINGS where ifnull(READING_ID, '') = ''", null)) {
            // The count query answers a single row, and ifnull turns a null READING_ID into an
            // empty string, so rows with either are counted together; zero means none is waiting.
            c.moveToFirst();
            assertEquals(0, c.getInt(0));
        }
    }

    @Test
    public void aPreviewsEndOffersTheWishlist() throws Exception {
        // The preview of b5 is opened and the reader resumed before its end is forced.
        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, preview("b5")).setup().get();
        reader.finishTrialReading(); // as the last page's turn calls it
        // The end dialog is the latest dialog Robolectric has seen, and its binding is cast to
        // AuthManager to reach the panels by field.
        app.library.popup.ReaderPopupDialog end = (app.library.popup.ReaderPopupDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        app.oblanex.AuthManager views = (app.oblanex.AuthManager) end.binding;
        assertEquals(reader.getString(R.string.trial_end_offer), ((android.widget.TextView) views.actionText).getText().toString());
        ((View) views.firstPanel).performClick(); // 加入願望清單
        // The reader's own favoriteStore shows that the tap took effect locally, and the next line
        // checks the server's wishlist as well.
        waitFor(() -> reader.favoriteStore.items.contains("b5"));
        assertTrue(WishlistTest.wishlist().contains("b5"));
        ((View) views.firstPanel).performClick(); // the stand-in's wishlist as it was, for the other tests
        // Waiting for the removal keeps b5 out of the wishlist that other tests see.
        waitFor(() -> !reader.favoriteStore.items.contains("b5"));
    }

    @Test
    public void aBooksPublicHighlightsOpenFromItsDetails() {
        standin.StandIns.start();
        BookDetailsFragment b1 = WishlistTest.details("b1");
        // The highlights are on the fourth tab, at index 3, so the tab count must reach 4 before
        // that tab can be tapped.
        waitFor(() -> b1.binding.tabLayout.getTabCount() == 4);
        b1.binding.tabLayout.getChildAt(3).performClick();
        waitFor(() -> StorePagesTest.findText(b1.getView(), "更多劃線") != null);
        View more = StorePagesTest.findText(b1.getView(), "更多劃線");
        // The click listener may sit on a container rather than on the text, so this climbs
        // through parents until it finds a view that has one.
        while (!more.hasOnClickListeners()) {
            more = (View) more.getParent();
        }
        more.performClick();
        // Idling commits the fragment transaction the tap queued, so the lookup by tag "g" finds
        // the fragment.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        MelvaZoFragment highlights = (MelvaZoFragment) b1.getParentFragmentManager().findFragmentByTag("g");
        // Adapter and items may still be null when the fragment starts, so both are checked before
        // six highlights are expected.
        waitFor(() -> highlights.adapter != null && highlights.adapter.items != null && highlights.adapter.items.size() == 6);
    }

    /** Taps the details' row titled so and answers the book ids of the list it opens. */
    static java.util.List<String> rowLists(BookDetailsFragment details, String title) throws Exception {
        // The row is matched by its title text inside bundleContainer and tapped through that
        // text's parent.
        waitFor(() -> StorePagesTest.findText(details.binding.bundleContainer, title) != null);
        ((View) StorePagesTest.findText(details.binding.bundleContainer, title).getParent()).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // With the looper idled just before, the pushed list is found under tag "c".
        BookListFragment list = (BookListFragment) details.getParentFragmentManager().findFragmentByTag("c");
        // Shown as rows (the list's layout names its LinearLayoutManager, which the fragment reads).
        waitFor(() -> ((androidx.recyclerview.widget.RecyclerView) list.binding.recyclerView).getChildCount() > 0);
        java.util.List<String> ids = new java.util.ArrayList<>();
        // Ids are gathered in adapter order, so callers compare ordered lists, such as b4 then b5.
        list.adapter.items.forEach(b -> ids.add(((app.book.model.BookDetails) b).bookId));
        // Popping the list puts the details back on top, so rowLists can be called again on the
        // same details, as the series check does twice.
        details.getParentFragmentManager().popBackStackImmediate();
        return ids;
    }

    @Test
    public void seriesSubscriptionsAndBundlesListTheirBooks() throws Exception {
        SignedIn.asSeededUser();
        BookDetailsFragment b4 = WishlistTest.details("b4");
        // The series row and its subscription row both list b4 then b5.
        assertEquals(java.util.List.of("b4", "b5"), rowLists(b4, "城市閱讀"));
        assertEquals(java.util.List.of("b4", "b5"), rowLists(b4, "城市閱讀 訂閱"));
        // b6 is an item of the bundle b7: its row opens the bundle's details, whose row lists both books.
        BookDetailsFragment b6 = WishlistTest.details("b6");
        waitFor(() -> StorePagesTest.findText(b6.binding.bundleContainer, "四季套書") != null);
        ((View) StorePagesTest.findText(b6.binding.bundleContainer, "四季套書").getParent()).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // The bundle's details are another BookDetailsFragment, pushed under tag "D" by the tap on
        // b6's row.
        BookDetailsFragment b7 = (BookDetailsFragment) b6.getParentFragmentManager().findFragmentByTag("D");
        // A presenter being set and a single row in bundleContainer mean that b7's details have
        // loaded.
        waitFor(() -> b7.presenter != null && b7.binding.bundleContainer.getChildCount() == 1);
        assertEquals(android.graphics.PixelFormat.OPAQUE, b7.getView().getBackground().getOpacity()); // it covers b6's page, added under it
        // The row's count reads 共 2 本, matching the two books, b1 and b6, that its list then
        // answers.
        assertEquals("共 2 本", ((android.widget.TextView) b7.binding.bundleContainer.getChildAt(0).findViewById(R.id.count)).getText().toString());
        assertEquals(java.util.List.of("b1", "b6"), rowLists(b7, "套書"));
    }

    @Test
    public void aFixedLayoutBooksFormatSaysFixedLayout() {
        standin.StandIns.start();
        BookDetailsFragment b2 = WishlistTest.details("b2");
        // The format text is filled after loading, so the wait checks for the prefix before the
        // exact string is compared.
        waitFor(() -> b2.binding.formatText.getText().toString().startsWith("版本格式 ("));
        assertEquals("版本格式 (固定版面格式)", b2.binding.formatText.getText().toString());
    }

    @Test
    public void eachTabShowsItsOwnSection() {
        standin.StandIns.start();
        BookDetailsFragment b1 = WishlistTest.details("b1");
        // Children in tocLayout mean the table of contents has loaded before the tabs are
        // switched.
        waitFor(() -> b1.binding.tabLayout.getTabCount() == 4 && b1.binding.tocLayout.getChildCount() > 0);
        // Tab index 1 must show only the contents, and tab index 2 then shows the reviews and
        // hides the contents.
        b1.binding.tabLayout.getChildAt(1).performClick();
        waitFor(() -> b1.binding.tocLayout.isShown() && !b1.binding.reviewsLayout.isShown() && !b1.binding.highlightLayout.isShown() && !b1.binding.infoText.isShown());
        b1.binding.tabLayout.getChildAt(2).performClick();
        waitFor(() -> b1.binding.reviewsLayout.isShown() && !b1.binding.tocLayout.isShown());
    }
}
