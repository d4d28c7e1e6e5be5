/*
 * Shared setup and view helpers for the achievement tests. Before each test, signIn() takes the
 * service registry and session from the application's components, gets tokens through a password
 * grant made with TokenRequestCallable, and stores a user with id u1 and those tokens in the
 * session; subclasses may call it again. open() builds an activity and settles it. The text
 * helpers walk the view tree depth-first, in child order, so tests can read views and tap them by
 * the text they show. StandIns.start() runs once per class, before any test.
 */
package achievement;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.account.SessionManager;
import app.library2.ServiceRegistry;

import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.library.OAuthTokenInfo;
import com.bratatro.mooservice.model.MooUser;
import com.bratatro.mooservice.repository.network.MooApi3;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import network.TokenRequestCallable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

/** Signs the seeded reader in as the app does after login, and reads screens as a user sees them. */
public abstract class AchievementTestBase {
    /**
     * Set by signIn() before each test and read by the subclasses.
     */
    protected MooApplication app;
    protected ServiceRegistry registry;
    protected SessionManager session;

    @BeforeClass
    public static void startStandIns() {
        StandIns.start();
    }

    @Before
    public void signIn() throws Exception {
        app = (MooApplication) RuntimeEnvironment.getApplication();
        registry = (ServiceRegistry) app.components.serviceRegistryProvider.get();
        session = (SessionManager) app.components.sessionManagerProvider.get();
        // A password grant returns both tokens directly, so the tests need no authorize page or
        // redirect.
        OAuthTokenInfo token = (OAuthTokenInfo) new TokenRequestCallable(null,
                "grant_type=password&username=reader%40example.com&password=moo-reader-1", "", 4).call();
        MooUser user = new MooUser();
        user.id = "u1";
        user.accessToken = token.getAccessToken();
        user.refreshToken = token.getRefreshToken();
        // Only the id and the two tokens are set; the user's other fields keep their defaults.
        session.setUser(user);
    }

    /**
     * Reaches the same API the screens use, so a test can check server state after acting through
     * the UI.
     */
    protected MooApi3 api() {
        return registry.getMooService().getApi();
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Lets the requests on the io threads finish and their results reach the main thread. */
    protected static void settle() {
        // Fifteen rounds of a 100 ms real sleep plus 100 ms of looper time, about 1.5 s per call:
        // the sleep lets io threads finish, and idleFor also runs main-thread tasks posted with
        // delays up to that time.
        for (int i = 0; i < 15; i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // Rethrown unchecked so that callers need not declare InterruptedException.
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The texts of the shown views under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is not VISIBLE is skipped together with all its children, so hidden subtrees
        // contribute nothing.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text views with empty text are left out of the list.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Taps the shown view under root that shows text. */
    protected static void tap(View root, String text) {
        View found = find(root, text);
        if (found == null) {
            throw new AssertionError("nothing shows " + text);
        }
        // As a touch would, the nearest view that takes clicks gets it.
        while (!found.hasOnClickListeners() && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        found.performClick();
    }

    /** The visible text view under v that shows exactly text (null when none does). */
    public static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares against any CharSequence, styled text included, and needs an
        // exact match, so a text containing the wanted words is not found.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        // Children are searched in order and the first match is returned, so when two views show
        // the same text the earlier one in layout order wins.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    protected static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    protected static View byId(Activity a, String name) {
        // Resolves the id by its resource name at run time; getIdentifier returns 0 for a name
        // that does not exist.
        return a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
    }
}
