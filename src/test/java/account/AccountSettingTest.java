/*
 * Robolectric tests of the account settings screens against the account service the test setup
 * signs into. Each test signs in with SignedIn.asSeededUser and drives views with setChecked,
 * setText or performClick. It then checks the result on the service, in the app's session or in
 * the app's database. Network calls finish off the main thread, so the tests poll with idle (a 50
 * ms sleep, then running the main looper) up to a bound before they assert. Tests that change the
 * alias, password or 18+ setting set it back at the end so the other tests start from the same
 * account.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import app.account.SessionManager;
import app.profile.ChangePasswordFragment;
import app.profile.EditProfileFragment;

import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.user.PasswordSecurityActivity;
import com.bratatro.mooservice.model.v3.BratatroDevice;
import java.util.List;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.bratatro.mooreader.library.user.AccountSettingActivity;
import com.bratatro.mooservice.model.v3.BratatroMe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import start.AppTestRunner;
import start.SignedIn;

/** Account settings: hiding 18+ content (M3.patchMe), the profile (LS.updateProfile), the password (LS.changePassword), removing this device. */
@RunWith(AppTestRunner.class)
public class AccountSettingTest {

    @Test
    public void hiding18PlusContentIsSavedOnTheAccount() throws Exception {
        SignedIn.asSeededUser();
        AccountSettingActivity settings = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        ((Switch) settings.views.disabledStates).setChecked(true);
        // Waits up to 100 turns of 50 ms (5 s) for the change to reach loginState; the assert
        // below fails if it never does.
        for (int i = 0; i < 100 && !settings.loginState.isStoreHide18x(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(settings.loginState.isStoreHide18x());
        // Reading the account back from the service checks what was stored, not only the app's
        // local state.
        BratatroMe me = settings.accountManager.getMooService().getApi().getMe().blockingFirst().body();
        assertEquals("hide", me.show18x());
        ((Switch) settings.views.disabledStates).setChecked(false); // the shared stand-in's account as it was
        // Waits for the reverse change to land before the test ends.
        for (int i = 0; i < 100 && settings.loginState.isStoreHide18x(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theProfileGetsANewAliasAndPicture() throws Exception {
        SignedIn.asSeededUser();
        AccountSettingActivity settings = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        ((View) settings.views.footerBinding).performClick();
        // Running the main looper commits the transaction that adds the "edit_profile" fragment.
        idle();
        EditProfileFragment profile = (EditProfileFragment) settings.getSupportFragmentManager().findFragmentByTag("edit_profile");
        EditText alias = (EditText) profile.binding.aliasInput;
        // The alias is filled after the profile is fetched, so the loop ends as soon as the field
        // is no longer empty.
        for (int i = 0; i < 100 && alias.getText().length() == 0; i++) {
            idle();
        }
        assertEquals("小雨", alias.getText().toString()); // the lending account's alias, read with LS.fetchMe
        ((View) profile.binding.pickImageButton).performClick();
        // The picker is only recorded as a started intent and never runs, so its answer is
        // supplied by hand below.
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // Request code 59238 with result -1 (Activity.RESULT_OK) and the Uri of an image the test
        // provides.
        profile.onActivityResult(59238, -1, new Intent().setData(start.Picked.image("me.png")));
        alias.setText("小雨的書房");
        ((View) profile.binding.saveButton).performClick();
        // The fragment is removed only once the save completes, so its absence after up to 5 s
        // shows the save succeeded.
        for (int i = 0; i < 100 && settings.getSupportFragmentManager().findFragmentByTag("edit_profile") != null; i++) {
            idle();
        }
        assertNull(settings.getSupportFragmentManager().findFragmentByTag("edit_profile"));
        // The alias and picture URL are read from the app's own database, as stored after the
        // save.
        try (Cursor c = db().rawQuery("SELECT MOOBIZ_NAME, AVATAR_IMAGE FROM USER_BASE", null)) {
            c.moveToFirst();
            assertEquals("小雨的書房", c.getString(0));
            // The picture sent is served at the URL the lending service gives (a PNG).
            byte[] served = new java.net.URL(c.getString(1)).openStream().readAllBytes();
            // A PNG file starts with byte 0x89 followed by the ASCII letters P, N, G, so bytes 1
            // to 3 identify the format.
            assertEquals("PNG", new String(served, 1, 3, java.nio.charset.StandardCharsets.US_ASCII));
        }
        profile.viewModel.api.getLibraryService().updateProfile("小雨", null); // the shared stand-in's alias as it was
    }

    @Test
    public void thePasswordChangesOnlyWithMatchingNewPasswordsAndTheRightOldOne() throws Exception {
        SignedIn.asSeededUser();
        PasswordSecurityActivity security = Robolectric.buildActivity(PasswordSecurityActivity.class).setup().get();
        ((View) security.binding.container).performClick();
        idle();
        ChangePasswordFragment form = (ChangePasswordFragment) security.getSupportFragmentManager().findFragmentByTag("change_password");
        TextView submit = (TextView) form.binding.submitButton;
        // Submit stays disabled while the fields are empty.
        assertFalse(submit.isEnabled());
        ((EditText) form.binding.currentPasswordEdit).setText("wrong-pass");
        ((EditText) form.binding.newPasswordEdit).setText("moo-reader-2");
        ((EditText) form.binding.confirmPasswordEdit).setText("moo-reader-3");
        // The new password and its confirmation differ, so the form shows its mismatch label and
        // keeps submit disabled.
        submit.performClick();
        assertEquals(View.VISIBLE, ((TextView) form.binding.mismatchLabel).getVisibility());
        assertFalse(submit.isEnabled());

        ((EditText) form.binding.confirmPasswordEdit).setText("moo-reader-2");
        // With matching new passwords but a wrong old one, the refusal comes back from the service
        // as a toast.
        submit.performClick();
        waitForToast();
        assertEquals("舊密碼不正確", ShadowToast.getTextOfLatestToast());

        ((EditText) form.binding.currentPasswordEdit).setText(SignedIn.PASSWORD);
        // With the right old password the form closes itself, which the loop waits for (up to 5
        // s).
        submit.performClick();
        for (int i = 0; i < 100 && security.getSupportFragmentManager().findFragmentByTag("change_password") != null; i++) {
            idle();
        }
        assertNull(security.getSupportFragmentManager().findFragmentByTag("change_password"));
        // Both passwords are tried against the same authorize address, outside the app, to see
        // which one the account now accepts.
        String authorize = "https://idp.bookstore.example/oauth2/authorize?redirect_uri=bookstorelogin://signin";
        assertNotNull(SignedIn.authorize(authorize, SignedIn.USERNAME, "moo-reader-2")); // the new password signs in
        assertNull(SignedIn.authorize(authorize, SignedIn.USERNAME, SignedIn.PASSWORD)); // the old one no more
        form.viewModel.api.getLibraryService().changePassword("moo-reader-2", SignedIn.PASSWORD); // refused unless the new one was stored
    }

    @Test
    public void removingThisDeviceDeletesItAndSignsOut() throws Exception {
        // The session is kept so the sign-out can be watched after the device is removed.
        SessionManager session = SignedIn.asSeededUser();
        String device = app.remote.ReaderUtils.getDeviceId(RuntimeEnvironment.getApplication());
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        // Waits up to 600 turns (about 30 s) for the startup sync, so the device list below
        // includes this install.
        for (int i = 0; i < 600 && library.syncing; i++) {
            idle();
        }
        List<BratatroDevice> before = library.apiClient.getMooService().getApi().getDevices().blockingFirst().body().get();
        // Precondition: this install's device id is on the account before removal, so its absence
        // at the end means something.
        assertTrue(before.stream().anyMatch(d -> d.id().equals(device)));
        AccountSettingActivity settings = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        ((View) settings.views.recordsBinding).performClick();
        // Removal only happens after the confirmation dialog's positive button is pressed.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(70217, shadowOf(settings).getResultCode());
        // Robolectric does not pass one built activity's result to another, so the settings result
        // 70217 is handed to the library with request code 59237.
        library.onActivityResult(59237, 70217, null);
        for (int i = 0; i < 200 && session.isLoggedIn(); i++) {
            idle();
        }
        assertFalse(session.isLoggedIn());
        // The id is matched with its JSON quotes so that a different device whose id contains this
        // one cannot match.
        assertFalse(devicesOnTheAccount().contains("\"" + device + "\""));
    }

    /** The account's devices as the stand-in lists them, read with a token of its own (password grant). */
    private static String devicesOnTheAccount() throws Exception {
        // A new password-grant token keeps this check independent of the app session the test has
        // just signed out.
        java.net.HttpURLConnection t = (java.net.HttpURLConnection) new java.net.URL("https://api.example/oauth2/token").openConnection();
        t.setDoOutput(true);
        // The form body is not URL-encoded, so the username and password must contain no '&' or
        // '='.
        t.getOutputStream().write(("grant_type=password&username=" + SignedIn.USERNAME + "&password=" + SignedIn.PASSWORD).getBytes());
        String token = new org.json.JSONObject(new String(t.getInputStream().readAllBytes())).getString("access_token");
        java.net.HttpURLConnection d = (java.net.HttpURLConnection) new java.net.URL("https://api.bratatro.com/store/v3/me/devices").openConnection();
        d.setRequestProperty("Authorization", "Bearer " + token);
        return new String(d.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }

    private static void waitForToast() throws InterruptedException {
        // Clearing first keeps a toast from an earlier step from ending the wait.
        ShadowToast.reset();
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            idle();
        }
    }

    /**
     * Opens the app's database file directly with flags 0 (OPEN_READWRITE) to read what the app
     * wrote.
     */
    private static SQLiteDatabase db() {
        return SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("mooReaderDBv1.db").getPath(), null, 0);
    }

    private static void idle() throws InterruptedException {
        // The sleep gives background threads time to progress; idle then runs whatever they posted
        // to the main looper.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
