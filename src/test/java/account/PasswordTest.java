/*
 * Marks the seeded session's user as a demonstration account, then opens AccountSettingActivity
 * and tries to sign out twice through enter(). A wrong password must show an error dialog and keep
 * the activity open. The correct one must finish the activity with a fixed result code.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.view.View;

import app.account.SessionManager;

import com.bratatro.mooreader.library.user.AccountSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import start.AppTestRunner;
import start.SignedIn;

/** A demonstration account confirms sign-out in account settings by re-entering its password. */
@RunWith(AppTestRunner.class)
public class PasswordTest {

    @Test
    public void aWrongPasswordIsRefusedAndTheRightOneSignsOut() throws Exception {
        SessionManager session = SignedIn.asSeededUser();
        // The in-memory user is changed before the activity is built, so settings sees a
        // demonstration account from its first frame.
        session.user.membershipType = "demonstration";
        AccountSettingActivity settings = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();

        enter(settings, "not-the-password");
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("密碼錯誤", ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
        assertFalse(settings.isFinishing());

        enter(settings, SignedIn.PASSWORD);
        assertTrue(settings.isFinishing());
        assertEquals(70217, shadowOf(settings).getResultCode());
    }

    /**
     * Opens the sign-out password dialog, types the password and confirms. It then polls at most
     * 100 times until another dialog replaces this one or the activity finishes. Comparing the
     * latest dialog with the one just confirmed is how the error dialog is detected.
     */
    private static void enter(AccountSettingActivity settings, String password) throws InterruptedException {
        ((View) settings.views.recordsBinding).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(2131298498)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == dialog && !settings.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
