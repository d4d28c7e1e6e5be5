/*
 * Drives a sign-in through OAuthRouterActivity on a device that pushes the account past its device
 * limit, then frees a slot. The test fixes the device's Android ID and starts the router. It
 * completes authorization from the started page's URL and feeds the redirect back as a new VIEW
 * intent. It then polls the main looper until the device-exceeded fragment appears, removes the
 * seeded device, confirms, and waits for the activity to finish.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;

import app.profile.DeviceExceededFragment;

import com.bratatro.mooreader.library.OAuthRouterActivity;
import com.bratatro.mooservice.model.v3.BratatroDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import start.AppTestRunner;
import start.SignedIn;

/** Signing in on a device over the account's limit: the user frees a slot, then the sign-in goes on. */
@RunWith(AppTestRunner.class)
public class DeviceLimitTest {

    @Test
    public void aDeviceOverTheLimitListsTheDevicesAndRemovingOneLetsItIn() throws Exception {
        SignedIn.asSeededUser(); // this device and the seeded one fill the account's two slots
        // The ID is written before the activity is built, so the router reads this value during
        // setup.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0d2e5b7c1a9f3846");
        ActivityController<OAuthRouterActivity> c = Robolectric.buildActivity(OAuthRouterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OAuthRouterActivity.class).putExtra("refreshOnly", false)).setup();
        // setup() has already started the authorization page. Its data string is the URL passed to
        // authorize, which returns the redirect URI.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String redirect = SignedIn.authorize(page.getDataString(), SignedIn.USERNAME, SignedIn.PASSWORD);
        // Pausing, delivering the redirect through newIntent and then resuming matches a browser
        // returning to an activity that is still running.
        c.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(redirect))).resume();
        DeviceExceededFragment devices = null;
        // Polls up to 200 times, about 10 seconds of sleeps, because the fragment appears only
        // after asynchronous work. If it never appears, devices stays null and assertNotNull
        // fails.
        for (int i = 0; i < 200 && devices == null; i++) {
            idle();
            devices = (DeviceExceededFragment) c.get().getSupportFragmentManager().findFragmentByTag("device_exceeded");
        }
        assertNotNull(devices);
        assertEquals(2, devices.devices.size());
        // List order is not fixed, so the seeded device is found by id: if entry 0 has id d1 its
        // row is 0, otherwise 1.
        int seeded = ((BratatroDevice) devices.devices.get(0)).id().equals("d1") ? 0 : 1;
        ListView list = (ListView) devices.binding.list;
        // getView builds the row and clicking it selects that device before the remove button and
        // the dialog's positive button are pressed.
        list.getAdapter().getView(seeded, null, list).performClick();
        ((android.widget.Button) devices.binding.button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 200 && !c.get().isFinishing(); i++) {
            idle();
        }
        assertTrue(c.get().isFinishing());
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
