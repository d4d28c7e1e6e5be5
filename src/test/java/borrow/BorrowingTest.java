/*
 * Drives the app's lending screens under Robolectric and checks what they show and what they
 * change through a LibraryService taken from the app's service registry. The @Before step turns
 * the seeded signed-in user into a lending member and keeps the service in a field. Each test then
 * builds an activity or opens the museum fragment, taps views, and calls settle() so posted work
 * and background loads finish before it reads the screen. Helpers flatten visible text, pick a
 * list row by its words, map loans to titles and tap calendar cells. Some tests put back at the
 * service what they changed, after the screen has already been read.
 */
package borrow;

import static achievement.AchievementTestBase.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.moobizmuseum.MooBizSearchMuseumActivity;
import com.bratatro.mooreader.library.user.moobiz.MooBizUserBorrowRecordActivity;
import com.bratatro.mooreader.library.user.moobiz.MooBizUserCollectionActivity;
import com.bratatro.mooreader.library.user.moobiz.MooBizUserCurrentBorrowActivity;
import com.bratatro.mooservice.exception.MooBizException;
import com.bratatro.mooservice.exception.MooBizLimitExceededException;
import com.bratatro.mooservice.exception.MooBizNoCopyException;
import com.bratatro.mooservice.model.MooUser;
import com.bratatro.mooservice.model.moobiz.MooBizUserItem;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.time.Duration;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.account.SessionManager;
import app.borrow.MuseumFragment;
import app.profile.UserFragment;
import app.library2.LibraryService;
import app.library2.ServiceRegistry;
import start.AppTestRunner;

/**
 * The borrowing jobs for the stand-in's lending account: the museum, the current
 * borrows with renewing, the borrow history, the collection, and the lending rules beneath them.
 */
@RunWith(AppTestRunner.class)
public class BorrowingTest {
    /**
     * Set at the end of signIn; tests call it directly, both to prepare state before a screen
     * opens and to confirm at the lending server what a tap did.
     */
    private LibraryService library;

    /** Signs the seeded reader in at the stand-in and opens a lending ("moobiz") session with it. */
    @Before
    public void signIn() throws Exception {
        MooApplication app = (MooApplication) RuntimeEnvironment.getApplication();
        SessionManager session = start.SignedIn.asSeededUser();
        MooUser user = session.user;
        // The membership fields and the lending profile from fetchMe(0) are filled before setUser
        // stores the user, so screens built afterwards read a lending account.
        user.membershipType = "moobiz";
        user.isMooBizUser = true;
        user.mooBizMeData = library(app).fetchMe(0);
        session.setUser(user);
        // Fetched again after setUser, from the same registry path used for fetchMe.
        library = library(app);
    }

    private static LibraryService library(MooApplication app) {
        // The provider's result is cast to ServiceRegistry before the library service is asked of
        // it.
        return ((ServiceRegistry) app.components.serviceRegistryProvider.get()).getLibraryService();
    }

    @Test
    public void museumListsTheLibraryAndBorrowsFromIt() throws Exception {
        MuseumFragment museum = openMuseum();
        // Passing the screen text as the message makes a failed check print everything the
        // fragment shows.
        assertTrue(text(museum.getView()), text(museum.getView()).contains("共 5 本書"));
        assertTrue(text(museum.getView()).contains("秋天的信"));
        View row = row((RecyclerView) museum.binding.recyclerView, "秋天的信");
        // Tapping the row's borrow word opens a confirmation dialog; its view is tapped by
        // resource id, and settle lets the borrow call finish before the server is asked.
        row.findViewById(com.bratatro.mooreader.R.id.borrow_text_view).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(2131296536).performClick();
        settle();
        // The null dates mean no range; the same argument pattern is used later to check that
        // returned books have left the current loans.
        assertTrue(titles(library.fetchUserBooks(1, 0, 1, null, null)).contains("秋天的信"));
        Intent update = null; // 個人帳戶's count hears of it only when sent to the app's own id
        // Every broadcast Robolectric recorded is scanned, and the last one with the update action
        // wins.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("moobiz_profile_borrow_update_broadcast".equals(i.getAction())) update = i;
        }
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), update.getPackage());
    }

    /** The tag pop-up (管理員標籤) lists the tags; one chosen filters the museum's list. */
    @Test
    public void museumFiltersByATag() throws Exception {
        MuseumFragment museum = openMuseum();
        museum.getView().findViewById(com.bratatro.mooreader.R.id.ll_museum_tag).performClick();
        android.widget.ListView tags = museum.selectedCategoryFilter.getContentView().findViewById(com.bratatro.mooreader.R.id.tags_list);
        // The first tag's row is built from the adapter rather than found among laid-out children,
        // then tapped.
        tags.getAdapter().getView(0, null, tags).performClick();
        settle();
        // The filtered list must show the tag's name and a count of two, down from the five of the
        // whole museum.
        assertTrue(text(museum.getView()), text(museum.getView()).contains("館員推薦") && text(museum.getView()).contains("共 2 本書"));
    }

    /** The seeded reservation of 紅屋頂上的貓 (no copy in stock) is cancelled and made again from its row's dialogs. */
    @Test
    public void museumCancelsAndReservesFromItsDialogs() throws Exception {
        MuseumFragment museum = openMuseum();
        RecyclerView list = (RecyclerView) museum.binding.recyclerView;
        // The seeded row starts reserved, so it offers the cancel word rather than the reserve
        // word.
        find(row(list, "紅屋頂上的貓"), "取消預約").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog.getWindow().getDecorView()).contains("取消預約《紅屋頂上的貓》"));
        dialog.findViewById(2131296536).performClick();
        settle();
        // After the confirm and settle, the server holds no reservation for the account.
        assertEquals(0, library.fetchReservations(1).size());
        find(row(list, "紅屋頂上的貓"), "預約").performClick();
        dialog = ShadowDialog.getLatestDialog();
        // Unlike the cancel dialog, the reserve dialog shows how many readers have reserved
        // already.
        assertTrue(text(dialog.getWindow().getDecorView()).contains("目前已預約人數："));
        dialog.findViewById(2131296536).performClick();
        settle();
        assertEquals(1, library.fetchReservations(1).size());
        // The row is looked up again because the list redraws after the reservation and offers the
        // cancel word once more.
        assertNotNull(find(row(list, "紅屋頂上的貓"), "取消預約"));
    }

    /** The account tab's library card shows the email as a QR code; its mail row writes to the library's contact. */
    /** Kept in its one-column layout (the layout toggle's other mode), the museum keeps its rows when the screen turns. */
    @Test
    public void museumInOneColumnKeepsItsRowsWhenTheScreenTurns() throws Exception {
        ((android.content.SharedPreferences) ((app.bookshelf.prefs.UserPreferenceStore) ((MooApplication) RuntimeEnvironment.getApplication())
                .appComponent.userPreferenceStoreProvider.get()).value).edit().putInt("moobiz_museum_layout", 1).commit();
        // The layout preference written above must be committed before the museum opens, since the
        // fragment reads it while it is built.
        MuseumFragment museum = openMuseum();
        // Calling onConfigurationChanged directly with the unchanged configuration runs the
        // activity's turn handling without recreating it; the rows must survive that.
        museum.getActivity().onConfigurationChanged(museum.getResources().getConfiguration());
        settle();
        assertTrue(text(museum.getView()), text(museum.getView()).contains("秋天的信"));
    }

    @Test
    public void libraryCardQrAndMailToTheLibrary() throws Exception {
        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        // Waits while the activity reports syncing, up to 300 settles, before any tab is chosen.
        for (int i = 0; i < 300 && activity.syncing; i++) {
            settle();
        }
        activity.selectTab(11);
        settle();
        // The user fragment is found by its tag after the tab switch has settled.
        UserFragment user = (UserFragment) activity.getSupportFragmentManager().findFragmentByTag("user-view");
        user.binding.rowForAction12.performClick();
        // The QR dialog's image must hold a BitmapDrawable for its bitmap to be read.
        Bitmap qr = ((BitmapDrawable) ((ImageView) ShadowDialog.getLatestDialog().findViewById(2131297218)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        // Pixels are copied row by row with a stride equal to the width, then fed through a
        // luminance source and hybrid binarizer to the QR reader.
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        Result read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))));
        // The decoded text must be the signed-in reader's email.
        assertEquals("reader@example.com", read.getText());
        // Dismissed so the QR dialog is not left showing when the mail row is tapped.
        ShadowDialog.getLatestDialog().dismiss();

        user.binding.rowForAction21.performClick();
        // The mail row starts a wrapping intent; the actual mail intent is carried in its
        // EXTRA_INTENT and unwrapped here.
        Intent mail = (Intent) shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("library@books.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT).contains("林小雨"));
        // A selector with bare mailto: data limits the handlers offered to mail apps while the
        // outer intent carries the address and text.
        assertEquals("mailto:", mail.getSelector().getDataString());
    }

    @Test
    public void museumSearchFindsByTitle() {
        MooBizSearchMuseumActivity activity = Robolectric.buildActivity(MooBizSearchMuseumActivity.class).setup().get();
        // The search runs through performSearch directly rather than through the search field; the
        // results land in one category.
        activity.performSearch("秋天");
        settle();
        assertEquals(1, activity.dataStore.museumCategories.size());
        assertTrue(text(activity.getWindow().getDecorView()).contains("秋天的信"));
    }

    /** An & in the keyword stays in it: no title or author holds 秋天&信, so nothing is found. */
    @Test
    public void museumSearchKeepsAnAmpersandInTheKeyword() {
        // Asked of the service directly, so the result shows how the keyword reaches the search,
        // not how the screen draws it.
        assertEquals(0, library.searchLibraryBooks(1, "秋天&信").size());
    }

    @Test
    public void currentBorrowsShowTheLoanAndRenewIt() {
        // The limit extra is 3, the number of loans the lending rules test says the account may
        // hold.
        Activity activity = Robolectric.buildActivity(MooBizUserCurrentBorrowActivity.class,
                new Intent().putExtra("limit", 3)).setup().get();
        settle();
        View screen = activity.getWindow().getDecorView();
        // The reservation tab's header counts the seeded reservation.
        assertTrue(text(screen).contains("已預約 (1)"));
        assertTrue(text(screen).contains("借閱到期日：2027/01/31"));
        // A hidden error panel shows the loans loaded without failing.
        assertEquals(View.GONE, activity.findViewById(com.bratatro.mooreader.R.id.ll_error).getVisibility());
        RecyclerView loans = activity.findViewById(com.bratatro.mooreader.R.id.rv_moobiz_borrow);
        find(row(loans, "城市閱讀 第1期"), "續借").performClick();
        ShadowDialog.getLatestDialog().findViewById(2131296536).performClick();
        settle();
        // The renewed due date on screen is fourteen days past the first one, showing the list
        // redraws after the renewal.
        assertTrue(text(screen), text(screen).contains("借閱到期日：2027/02/14"));
        // The result dialog shows the borrow date and the new due date together.
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("2026/12/01 2027/02/14"));
    }

    /** Closing the current borrows lets go of its status receiver: no receiver keeps the closed screen. */
    @Test
    public void currentBorrowsLetGoOfTheirReceiverWhenClosed() {
        // The controller is kept, not only the activity, so the lifecycle can be driven to
        // destroy.
        org.robolectric.android.controller.ActivityController<MooBizUserCurrentBorrowActivity> screen =
                Robolectric.buildActivity(MooBizUserCurrentBorrowActivity.class, new Intent().putExtra("limit", 3)).setup();
        settle();
        // Runs pause, stop and destroy in the order the framework would.
        screen.pause().stop().destroy();
        // Looks through receivers registered on the application for any ActionReceiver whose
        // target is the destroyed activity.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream().noneMatch(r ->
                r.broadcastReceiver instanceof app.bookshelf.ActionReceiver && ((app.bookshelf.ActionReceiver) r.broadcastReceiver).target == screen.get()));
    }

    /** A return from a loan's row and a cancel from a reservation's row update the lists and their counts at once. */
    @Test
    public void currentBorrowsReturnAndCancelUpdateTheListsAtOnce() throws Exception {
        // Borrowing 103 first gives the screen a 春日的雨 loan row to return.
        library.borrowBook(103);
        Activity activity = Robolectric.buildActivity(MooBizUserCurrentBorrowActivity.class,
                new Intent().putExtra("limit", 3)).setup().get();
        settle();
        View screen = activity.getWindow().getDecorView();
        // Read after the borrow, so the count expected after the return is held minus one; with
        // three loans the screen must read 借閱中 (2).
        int held = library.fetchUserBooks(1, 0, 1, null, null).size();
        find(row(activity.findViewById(com.bratatro.mooreader.R.id.rv_moobiz_borrow), "春日的雨"), "歸還").performClick();
        ShadowDialog.getLatestDialog().findViewById(2131296536).performClick();
        settle();
        assertTrue(text(screen), text(screen).contains("借閱中 (" + (held - 1) + ")") && !text(screen).contains("春日的雨"));
        // The result dialog shows today's date as the return date, in the screen's slash format.
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(
                new java.text.SimpleDateFormat("yyyy/MM/dd").format(new java.util.Date())));
        activity.findViewById(com.bratatro.mooreader.R.id.tab_moobiz_reservation).performClick();
        settle();
        // Sorted by 等候人數 (mode 2) first: the cancel's reload reads the sort word by that mode.
        activity.findViewById(com.bratatro.mooreader.R.id.ll_moobiz_reservation_sort).performClick();
        // The sort popup is found as the application's latest popup window.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(com.bratatro.mooreader.R.id.sortOptionSecond).performClick();
        settle();
        find(row(activity.findViewById(com.bratatro.mooreader.R.id.rv_moobiz_reservation), "紅屋頂上的貓"), "取消預約").performClick();
        ShadowDialog.getLatestDialog().findViewById(2131296536).performClick();
        settle();
        // Puts the seeded reservation back at the service; the assertion after it reads only the
        // screen, which was redrawn by the cancel.
        library.reserveBook(102);
        // The header falls to zero and the sort word stays 等候人數, showing the reload kept the
        // chosen sort.
        assertTrue(text(screen), text(screen).contains("已預約 (0)") && text(screen).contains("等候人數"));
    }

    @Test
    public void historyListsBorrowsAndAssignmentsApart() {
        Activity activity = Robolectric.buildActivity(MooBizUserBorrowRecordActivity.class).setup().get();
        settle();
        View screen = activity.getWindow().getDecorView();
        assertTrue(text(screen).contains("歸還日期：2026/11/10"));
        // The history opens on borrows, so no assignment dates show until the 指派 tab is tapped.
        assertTrue(!text(screen).contains("指派日期"));
        find(screen, "指派").performClick();
        settle();
        assertTrue(text(screen).contains("指派日期：2026/10/05"));
    }

    /**
     * The range sheet's second row opens the date range; its days are picked from the calendar (a
     * month seven days to a row, so days after the 6th are there; the 2nd before the 15th) and the
     * range applied lists that range's loans.
     */
    @Test
    public void historyListsTheLoansOfAChosenRange() {
        androidx.fragment.app.FragmentActivity activity = Robolectric.buildActivity(MooBizUserBorrowRecordActivity.class).setup().get();
        settle();
        activity.findViewById(com.bratatro.mooreader.R.id.ll_record_range).performClick();
        settle();
        // Position 1 of the range sheet is the custom range, checked by its word before the tap.
        android.widget.ListView sheet = (android.widget.ListView) ShadowDialog.getLatestDialog().findViewById(com.bratatro.mooreader.R.id.dialog_sort_options_list_view);
        assertEquals("選擇時間", sheet.getAdapter().getItem(1));
        sheet.performItemClick(sheet.getChildAt(1), 1, 1);
        settle();
        Dialog range = ShadowDialog.getLatestDialog();
        // Start day set to the 2nd and end day to the 15th of the same month, then the range is
        // applied.
        pickDay((TextView) range.findViewById(2131298690), "2026 年 11 月 1 日", 2);
        pickDay((TextView) range.findViewById(2131298512), "2026 年 11 月 1 日", 15);
        range.findViewById(2131298471).performClick();
        settle();
        View screen = activity.getWindow().getDecorView();
        // Only loans inside the range remain: 春日的雨 is shown and the magazine issue is not.
        assertTrue(text(screen), text(screen).contains("春日的雨") && !text(screen).contains("城市閱讀 第1期"));
    }

    @Test
    public void collectionListsTheCollectedBooks() {
        Activity activity = Robolectric.buildActivity(MooBizUserCollectionActivity.class).setup().get();
        settle();
        View screen = activity.getWindow().getDecorView();
        assertTrue(text(screen).contains("我的收藏"));
        // The collection screen lists the seeded collected book.
        assertTrue(text(screen).contains("春日的雨"));
    }

    @Test
    public void collectionSortOpensItsChoices() {
        Activity activity = Robolectric.buildActivity(MooBizUserCollectionActivity.class).setup().get();
        settle();
        ((View) activity.findViewById(com.bratatro.mooreader.R.id.tv_collection_sort).getParent()).performClick(); // the row the word lies in
        android.widget.PopupWindow sorter = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup must exist and be showing after the tap on the sort word's row.
        assertTrue(sorter != null && sorter.isShowing());
        // Each choice says the sort it sets, under the title and the close icon's word.
        String words = text(sorter.getContentView());
        assertTrue(words, words.contains("排序") && words.contains("關閉") && words.contains("收藏時間") && words.contains("作者")
                && words.contains("書名") && words.contains("出版日期"));
    }

    /** Un-collecting a row drops it and its count at once, and at the lending server. */
    @Test
    public void collectionUncollectsFromItsRow() throws Exception {
        Activity activity = Robolectric.buildActivity(MooBizUserCollectionActivity.class).setup().get();
        settle();
        View screen = activity.getWindow().getDecorView();
        // Tapping the row's collect icon un-collects that book.
        row(activity.findViewById(com.bratatro.mooreader.R.id.rv_collection), "春日的雨").findViewById(com.bratatro.mooreader.R.id.collect_icon).performClick();
        settle();
        // The count is read from the server after settle, before the book is collected again.
        int left = library.fetchCollections().size();
        // Restores the collection; the checks below read only the screen and the count taken
        // above.
        library.addToCollection(103);
        assertTrue(text(screen), text(screen).contains("共有0本書") && !text(screen).contains("春日的雨"));
        assertEquals(0, left);
    }

    /** The lending rules the museum's calls rest on: no copy, the limit, a date range, a shelf item. */
    @Test
    public void lendingRules() throws Exception {
        try {
            // 102 is the reserved book with no copy in stock, so borrowing it must throw the
            // no-copy exception.
            library.borrowBook(102);
            fail("no copy of 紅屋頂上的貓 is in stock");
        } catch (MooBizNoCopyException expected) {
            assertEquals("目前無可借館藏", expected.getMessage());
        }
        try {
            // Reserving 102 again fails because it is reserved already, and the failure must not
            // be the loan-limit exception.
            library.reserveBook(102);
            fail("102 is reserved already");
        } catch (MooBizException expected) {
            assertTrue(!(expected instanceof MooBizLimitExceededException));
        }
        // Cancelling then reserving leaves exactly one reservation, as seeded.
        library.cancelReservation(102);
        library.reserveBook(102);
        assertEquals(1, library.fetchReservations(1).size());

        // The 0 first argument with a date range reads the borrow history; for that month it holds
        // only 春日的雨.
        ArrayList november = library.fetchUserBooks(0, 0, 1, "2026-11-01", "2026-11-30");
        assertEquals("[春日的雨]", titles(november).toString());
        // A community id string maps to a shelf item whose lending id is 105.
        MooBizUserItem onShelf = library.fetchUserBookByCommunity(1, "lic-105");
        assertEquals(105, onShelf.mooBizId());

        library.borrowBook(103);
        // Each successful borrow is recorded so it can be returned even after the limit exception
        // stops the loop.
        ArrayList<Integer> borrowed = new ArrayList<>();
        try {
            for (int id : new int[] {104, 101}) {
                // With 103 already borrowed, borrowing 104 then 101 must hit the limit at one of
                // them.
                library.borrowBook(id);
                borrowed.add(id);
            }
            fail("the account may hold three loans");
        } catch (MooBizLimitExceededException expected) {
            assertEquals("已達借閱上限", expected.getMessage());
        }
        // Returning 103 and every recorded borrow leaves the current loans as they were before
        // this test.
        library.returnBook(103);
        for (int id : borrowed) {
            library.returnBook(id);
        }
        assertTrue(!titles(library.fetchUserBooks(1, 0, 1, null, null)).contains("春日的雨"));
    }

    private static MuseumFragment openMuseum() throws InterruptedException {
        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        settle();
        // Opening the user tab attaches the museum fragment when a user is signed in.
        activity.openUserTabIfLoggedIn();
        // The list and the store's details for it load off the main thread before its next frame.
        shadowOf(Looper.getMainLooper()).idle();
        // A real three-second sleep lets the background loads finish; the settle after it runs the
        // results they post to the main thread.
        Thread.sleep(3000);
        settle();
        MuseumFragment museum = (MuseumFragment) activity.getSupportFragmentManager().findFragmentByTag("moobiz-museum");
        assertNotNull(museum);
        return museum;
    }

    /** Opens the calendar of the field's month (the month its pickers would turn to) and taps that day's cell. */
    private static void pickDay(TextView field, String month, int day) {
        field.setText(month);
        field.performClick();
        settle();
        // The calendar grid is taken from the latest dialog, opened by the tap on the field.
        android.widget.GridView days = (android.widget.GridView) ShadowDialog.getLatestDialog().findViewById(com.bratatro.mooreader.R.id.calendar_grid);
        for (int i = 0; i < days.getChildCount(); i++) {
            // A cell matches when its tag ends in a slash, an optional zero and the day, so day 2
            // matches a tag ending /02 or /2 but not /12 or /22.
            if (String.valueOf(days.getChildAt(i).getTag()).matches(".*/0?" + day)) {
                days.getChildAt(i).performClick();
                return;
            }
        }
        // Fails with the number of cells when no tag ends in that day.
        fail("day " + day + " is not among the " + days.getChildCount() + " cells laid out");
    }

    /**
     * Each of 30 rounds advances the main looper 200 ms and sleeps 50 ms of real time, about 6
     * seconds of looper time and 1.5 seconds of wall time per call.
     */
    private static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt is rethrown unchecked so callers need not declare it.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The service hands back a raw list; each element is cast to MooBizUserItem, so any other
     * element type throws ClassCastException.
     */
    private static ArrayList<String> titles(ArrayList items) {
        ArrayList<String> out = new ArrayList<>();
        for (Object item : items) {
            out.add(((MooBizUserItem) item).bookTitle());
        }
        return out;
    }

    private static String text(View v) {
        StringBuilder out = new StringBuilder();
        // The visibility check comes first, so a hidden or gone group hides its whole subtree from
        // the text.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            // Each TextView, buttons included, adds its text and a space; groups then recurse in
            // child order.
            out.append(((TextView) v).getText()).append(' ');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.append(text(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /**
     * Only children the RecyclerView has laid out are searched, and the first one holding the
     * title wins, so a row off screen is not found.
     */
    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).contains(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }
}
