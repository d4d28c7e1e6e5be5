package widgets;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static store.StoreJobsTest.waitFor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.book.model.BookDetails;
import app.bookdetails.BookDetailsFragment;

import com.bratatro.mooreader.Classes.MooBookV2;
import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.store.bookdetails.BookDetailsActivity;
import com.minevel.aiqua.sdk.BrightnessDialog;
import com.minevel.common.ApplicationStateDetector;
import com.minevel.internal.MinevelSdk;
import com.minevel.sdk.Minevel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import start.AppTestRunner;
import start.SignedIn;
import ui.booklist.BookListFragment;

/** The marketing SDK's parts the store shows: recommended tags and their books, in-app campaigns. */
@RunWith(AppTestRunner.class)
public class MarketingSdkTest {

    /** The library starts the SDK, which reads its configuration from the stand-in. */
    static LibraryActivity sdkStarted() {
        standin.StandIns.start();
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        waitFor(() -> MinevelSdk.getSharedInstance().getInitializationState().getValue() == Minevel.InitializationState.Ready);
        return library;
    }

    /** A book's details screen, once the book is loaded. */
    static BookDetailsFragment details(String bookId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("book-tag", new MooBookV2(bookId).toBookItem());
        BookDetailsActivity activity = Robolectric.buildActivity(BookDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookDetailsActivity.class).putExtras(bundle)).setup().get();
        BookDetailsFragment details = (BookDetailsFragment) activity.getSupportFragmentManager().findFragmentByTag("BookDetailsActivity");
        waitFor(() -> details.presenter.currentBook != null);
        return details;
    }

    /** The in-app campaign laid over the activity's content, or null. */
    static BrightnessDialog campaign(android.app.Activity activity) {
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof BrightnessDialog) {
                return (BrightnessDialog) content.getChildAt(i);
            }
        }
        return null;
    }

    /** The stand-in's campaign shows on viewing b6 (its condition), not on b1; a tap opens its link. */
    @Test
    public void aCampaignIsShownWhenItsConditionHolds() throws Exception {
        // Each test is a new process: the SDK's activity tracker follows this test's app, as on a device.
        Field tracker = ApplicationStateDetector.class.getDeclaredField("instance");
        tracker.setAccessible(true);
        tracker.set(null, null);
        ApplicationStateDetector.initialize(RuntimeEnvironment.getApplication(), ApplicationStateDetector.State.BACKGROUND);
        standin.StandIns.start();
        int fetched = campaignFetches();
        sdkStarted();
        waitFor(() -> campaignFetches() > fetched);

        BookDetailsFragment b1 = details("b1");
        assertNull(campaign(b1.getActivity()));
        BookDetailsFragment b6 = details("b6");
        waitFor(() -> campaign(b6.getActivity()) != null);
        campaign(b6.getActivity()).getCampaignView().getChildAt(0).performClick();
        assertEquals("https://bookstore.example/campaign/specialoffer/index",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    static int campaignFetches() {
        return (int) standin.StandIns.sdkEvents().stream().filter(e -> e.startsWith("GET ")).count();
    }

    /** A book's details show its recommended tags; a tag opens the books recommended for it. */
    @Test
    public void aBooksRecommendedTagOpensItsBooks() throws Exception {
        sdkStarted();
        SignedIn.asSeededUser();
        BookDetailsFragment details = details("b1");
        BookDetailsActivity activity = (BookDetailsActivity) details.getActivity();
        waitFor(() -> details.binding.tagContainer.getChildCount() > 1);
        View novel = null;
        for (int i = 0; i < details.binding.tagContainer.getChildCount(); i++) {
            View chip = details.binding.tagContainer.getChildAt(i);
            if (chip instanceof TextView && "小說".contentEquals(((TextView) chip).getText())) {
                novel = chip;
            }
        }
        novel.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BookListFragment list = (BookListFragment) activity.getSupportFragmentManager().findFragmentByTag("c");
        waitFor(() -> list.adapter.items.size() > 0);
        List<String> titles = new ArrayList<>();
        for (Object b : list.adapter.items) {
            titles.add(((BookDetails) b).title);
        }
        // The stand-in recommends the books of that category; the list also offers the tags recommended next to it.
        assertEquals(List.of("春日的雨", "秋天的信"), titles);
        waitFor(() -> list.binding.chipGroup.getChildCount() > 1);
    }
}
