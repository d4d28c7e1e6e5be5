package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.account.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;

import start.AppTestRunner;
import start.SignedIn;

@RunWith(AppTestRunner.class)
public class SignInTest {

    @Test
    public void signsInThroughTheAuthorizePage() throws Exception {
        SessionManager session = SignedIn.asSeededUser();
        assertTrue(session.isLoggedIn());
        assertEquals(SignedIn.USERNAME, session.user.email);
    }
}
