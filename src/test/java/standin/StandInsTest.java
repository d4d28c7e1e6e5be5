/*
 * Calls the app's network clients against the servers that StandIns.start brings up once for the
 * class, under a plain Application so the app's own start-up does not run. The test checks the
 * login endpoint's status codes and gets tokens through TokenRequestCallable. It then wires a
 * ServiceRegistry and a SessionManager together by hand to build MooService3, reads the user,
 * creates a tag and lists a collection's books.
 */
package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.util.SparseArray;

import app.account.SessionManager;
import app.library2.ServiceRegistry;

import com.bratatro.mooreader.library.OAuthTokenInfo;
import com.bratatro.mooservice.model.v3.BratatroBook;
import com.bratatro.mooservice.model.v3.BratatroMe;
import com.bratatro.mooservice.model.v3.BratatroTag;
import com.bratatro.mooservice.repository.network.LoginService;
import com.bratatro.mooservice.repository.network.MooService3;

import java.util.HashMap;
import java.util.List;

import network.TokenRequestCallable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Sign-in and a store change through the app's own clients, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StandInsTest {

    @BeforeClass
    public static void startStandIns() {
        // Runs once, before any test in the class.
        StandIns.start();
    }

    @Test
    public void signInRefusesAWrongPasswordAndReadsTheSeededUser() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LoginService login = new LoginService(context);
        // A wrong password must come back as 401 and the right one as 200; blockingFirst waits for
        // the single response.
        assertEquals(401, login.getApi().login("password", "udid", "reader@example.com", "wrong", "", null).blockingFirst().code());
        assertEquals(200, login.getApi().login("password", "udid", "reader@example.com", "moo-reader-1", "", null).blockingFirst().code());

        // The body is form-encoded, so the @ in the username is sent as %40; the call's result is
        // cast to OAuthTokenInfo.
        OAuthTokenInfo token = (OAuthTokenInfo) new TokenRequestCallable(null,
                "grant_type=password&username=reader%40example.com&password=moo-reader-1", "", 4).call();
        // Joined as the app joins them (AppServiceProvider kind 0, ViewModelFactory's session).
        ServiceRegistry registry = new ServiceRegistry();
        // The registry and the session point at each other, and the service is put under 11, the
        // same key that mooServiceKey is set to.
        registry.services = new SparseArray<>();
        registry.mooServiceKey = 11;
        SessionManager session = new SessionManager();
        session.serviceRegistry = registry;
        registry.session = session;
        registry.services.put(11, new MooService3(context, session));
        // The access and refresh tokens from the password grant go to the registry before any API
        // call is made.
        registry.setCredentials(token.getAccessToken(), token.getRefreshToken());
        MooService3 moo = registry.getMooService();
        // execute() runs the call synchronously, and body().get() unwraps the returned value.
        BratatroMe me = moo.getApi().getMe_().execute().body().get();
        assertEquals("reader@example.com", me.email());

        BratatroTag tag = new BratatroTag();
        tag.setName("週末讀");
        // The tag returned by the POST carries the id the server assigned, and the later list must
        // contain that id with the same name.
        BratatroTag made = moo.getApi().postTag(tag).blockingFirst().body();
        List<BratatroTag> tags = moo.getApi().getTags(new HashMap<>()).execute().body().get();
        assertTrue(tags.stream().anyMatch(t -> t.id().equals(made.id()) && "週末讀".equals(t.name())));

        // Reads up to 100 books of collection col2, starting at offset 0; only that the list is
        // not empty is checked.
        List<BratatroBook> books = moo.getApi().getBooksByCollection("col2", 0, 100, false).blockingFirst().body().get();
        assertFalse(books.isEmpty());
    }
}
