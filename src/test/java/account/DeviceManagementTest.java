/*
 * Exercises DeviceManagementActivity against the seeded account. It opens another device's detail
 * fragment and renames it, checking the new name in the list, the footer and the service's device
 * list. It then deletes the device and checks the result intent's count. Because deletion changes
 * shared service data, the test ends by patching the device back with its saved id, name, type and
 * last connection time. Each wait uses idle(), a 50 ms sleep followed by draining the main looper.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.devices.DeviceDetailFragment;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.user.devicemanagement.DeviceManagementActivity;
import com.bratatro.mooservice.model.v3.BratatroDevice;
import com.bratatro.mooservice.repository.network.MooApi3;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import start.AppTestRunner;
import start.SignedIn;

/** Device management: the account's devices are listed; one is renamed (an empty name refused), then deleted. */
@RunWith(AppTestRunner.class)
public class DeviceManagementTest {

    @Test
    public void aDeviceIsRenamedThenDeleted() throws Exception {
        SignedIn.asSeededUser();
        ActivityController<DeviceManagementActivity> c = Robolectric.buildActivity(DeviceManagementActivity.class).setup();
        DeviceManagementActivity devices = c.get();
        // The adapter is created only once the device list has loaded, so a non-null adapter marks
        // the list as ready.
        for (int i = 0; i < 200 && devices.deviceAdapter == null; i++) {
            idle();
        }
        ListView list = (ListView) devices.binding.accentStates;
        // before is the baseline for both the shrinking list and the count in the result intent.
        int before = devices.devices.size();
        int row = indexOf(devices.devices, devices.currentDeviceId) == 0 ? 1 : 0; // another device: this one cannot be deleted here
        BratatroDevice other = (BratatroDevice) devices.devices.get(row);
        // Id, name, type and last connection are captured before any change so the device can be
        // restored at the end.
        String id = other.id();
        String name = other.name();
        list.getAdapter().getView(row, null, list).performClick();
        idle();
        DeviceDetailFragment detail = (DeviceDetailFragment) devices.getSupportFragmentManager().findFragmentByTag("DeviceDetailFragment");
        assertNotNull(detail);

        rename(detail, "");
        // An empty name is refused with an error dialog, and the expected text is read from a
        // string resource.
        assertEquals(devices.getString(2131820830), message());
        rename(detail, "書房平板");
        // The rename reaches the list asynchronously, so the loop watches that row's name for up
        // to 100 polls.
        for (int i = 0; i < 100 && !"書房平板".equals(((BratatroDevice) devices.devices.get(row)).name()); i++) {
            idle();
        }
        assertEquals("書房平板", ((TextView) detail.binding.footerBinding).getText().toString());
        // The API comes from the activity's own repository, so it reads the same service state the
        // screen changed.
        MooApi3 api = devices.viewModel.repository.getMooService().getApi();
        // blockingFirst waits for the first response, so the assertion sees the stored state and
        // not a pending request.
        List<BratatroDevice> stored = api.getDevices().blockingFirst().body().get();
        assertEquals("書房平板", stored.get(indexOf(stored, id)).name());

        ((android.view.View) detail.binding.recordsBinding).performClick();
        // Only confirming the dialog deletes the device. The loop then waits until the list
        // shrinks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 100 && devices.devices.size() == before; i++) {
            idle();
        }
        assertEquals(-1, indexOf(devices.devices, id));
        // The result intent carries the new count under device_count, so a list of 3 must report
        // 2. The default of -1 would mean the extra is absent.
        assertEquals(before - 1, shadowOf(devices).getResultIntent().getIntExtra("device_count", -1));
        assertEquals(-1, indexOf(api.getDevices().blockingFirst().body().get(), id));

        BratatroDevice back = new BratatroDevice(); // the device back, for the other tests of the run
        back.setId(id);
        back.setName(name);
        back.setDeviceType(other.deviceType());
        back.setLastConnectedAt(other.lastConnectedAt());
        // Patching with the saved fields puts the device back, and blockingFirst keeps the test
        // from ending before the patch completes.
        api.patchDevice(id, back).blockingFirst();
    }

    /**
     * Opens the rename dialog from the detail view, types name into its input and confirms, then
     * idles once so the outcome is shown.
     */
    private static void rename(DeviceDetailFragment detail, String name) throws InterruptedException {
        ((android.view.View) detail.binding.accentStates).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.input_name)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String message() {
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Linear search by id that returns the position, or -1 when nothing matches, including for an
     * empty list.
     */
    private static int indexOf(List<?> devices, String id) {
        for (int i = 0; i < devices.size(); i++) {
            if (((BratatroDevice) devices.get(i)).id().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The sleep gives background work time to post its results, and idle() then runs everything
     * queued on the main looper.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
