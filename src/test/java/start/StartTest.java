/*
 * Drives the app's cold start under Robolectric: servers are started, the splash screen runs and
 * hands off to the library screen, and that screen's store fragment must end up showing a filled
 * list. Each step depends on the one before, since the library activity is built from the intent
 * the splash screen launched.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.SplashActivity;
import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.store.adapter.StoreRowAdapter;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import store.StoreFragment;

/** The start: MooApplication with its providers, SplashActivity, LibraryActivity on the store home. */
@RunWith(AppTestRunner.class)
public class StartTest {

    @Test
    public void launcherReachesTheStoreHome() throws InterruptedException {
        // Called before any activity exists, so whatever it starts is already running when the
        // splash screen begins.
        StartCommand.startServers();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing the paused main looper by two seconds of virtual time runs the splash screen's
        // posted and delayed work before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LibraryActivity.class.getName(), next.getComponent().getClassName());

        // Built from the captured intent, so any extras the splash screen set reach the library
        // screen.
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        StoreFragment store = (StoreFragment) library.getSupportFragmentManager().findFragmentByTag("store-view-app-v3");
        assertNotNull(store);
        assertTrue(store.isVisible());
        RecyclerView list = store.binding.listView;
        assertTrue(list.getAdapter() instanceof StoreRowAdapter);
        // The rows come from the stand-in: wait (in real time) until the load has ended.
        for (int i = 0; i < 100 && store.binding.progress.isShown(); i++) {
            // Sleeping in real time lets background loading progress, and idle then runs its
            // posted results; the loop gives up after 100 × 100 ms, about ten seconds.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(list.isShown());
        assertTrue(list.getAdapter().getItemCount() > 0);
    }
}
