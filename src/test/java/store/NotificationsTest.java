/*
 * Opens the notifications inbox as a signed-in user and checks four things: that it lists two
 * notifications, that tapping the first starts a view intent for its campaign page, and that
 * marking all read disables the button and leaves each loaded notification read.
 */
package store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static store.StoreJobsTest.waitFor;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.library.store.NotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import start.AppTestRunner;
import start.SignedIn;

/** The notifications inbox: lists the user's notifications, opens a link, marks all read. */
@RunWith(AppTestRunner.class)
public class NotificationsTest {

    @Test
    public void theInboxOpensALinkAndMarksAllRead() throws Exception {
        SignedIn.asSeededUser();
        NotificationActivity inbox = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        // The binding's valueKey is the list and sourceSettings is the mark-all button, as the
        // casts show.
        RecyclerView list = (RecyclerView) inbox.binding.valueKey;
        TextView markAll = (TextView) inbox.binding.sourceSettings;
        waitFor(() -> list.getChildCount() == 2);
        assertTrue(markAll.isEnabled());

        View first = list.getChildAt(0);
        // Descends through first children until it reaches a view with a click listener, which is
        // the one that opens the link.
        while (!first.hasOnClickListeners()) {
            first = ((android.view.ViewGroup) first).getChildAt(0);
        }
        first.performClick();
        Intent browser = shadowOf(inbox).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://bookstore.example/campaign/autumn", browser.getDataString());

        markAll.performClick();
        // The button turning disabled is the sign that the request finished.
        waitFor(() -> !markAll.isEnabled());
        assertTrue(inbox.notifications.stream().allMatch(n -> n.isRead()));
    }
}
