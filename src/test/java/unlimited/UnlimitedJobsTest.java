package unlimited;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.library.unlimiteds.UnlimitedsFragment;
import com.bratatro.mooreader.library.unlimiteds.bookdetails.UnlimitedBookDetailsActivity;
import com.bratatro.mooreader.library.unlimiteds.bookdetails.UnlimitedBookDetailsFragment;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooservice.model.v3.BratatroFavorItem;

import java.util.List;

import app.library2.ServiceRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import start.AppTestRunner;
import start.SignedIn;

/** The unlimited-plan jobs (jobs.md §7) for the seeded reader against the stand-in. */
@RunWith(AppTestRunner.class)
public class UnlimitedJobsTest {

    @Test
    public void tabTwelveListsMyPlans() throws Exception {
        SignedIn.asSeededUser();
        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        settle();
        activity.selectTab(12);
        settle();
        UnlimitedsFragment tab = (UnlimitedsFragment) activity.getSupportFragmentManager().findFragmentByTag("unlimiteds-view");
        assertNotNull(tab);
        assertTrue(text(tab.getView()), text(tab.getView()).contains("暢讀方案"));
    }

    @Test
    public void addingATitleToMyPlanShelfShowsInTheNextRead() throws Exception {
        SignedIn.asSeededUser();
        MooBookItem book = new MooBookItem();
        book.bookId = "b4";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnlimitedBookDetailsActivity.class)
                .putExtra("book-tag", book).putExtra("unlimitedItemId", "ui1").putExtra("unlimitedTypeId", "1")
                .putExtra("productType", "book").putExtra("experienceType", "book")
                .putExtra("allow_favor", true).putExtra("is_active", true);
        UnlimitedBookDetailsActivity activity = Robolectric.buildActivity(UnlimitedBookDetailsActivity.class, intent).setup().get();
        settle();
        UnlimitedBookDetailsFragment details = (UnlimitedBookDetailsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("UnlimitedBookDetailsFragment");
        details.presenter.toggleFavorite();
        settle();
        MooApplication app = (MooApplication) RuntimeEnvironment.getApplication();
        List<BratatroFavorItem> favors = ((ServiceRegistry) app.components.serviceRegistryProvider.get())
                .getMooService().getApi().getFavorItemRelationship_().execute().body().get();
        assertEquals(1, favors.size());
        assertEquals("ui1", favors.get(0).unlimitedItem().id());
    }

    static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(text(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }
}
