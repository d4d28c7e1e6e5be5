package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Switch;

import com.bratatro.mooreader.library.user.AccountSettingActivity;
import com.bratatro.mooservice.model.v3.BratatroMe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import start.AppTestRunner;
import start.SignedIn;

/** Account settings: hiding 18+ content is saved on the account (M3.patchMe) and kept on the device. */
@RunWith(AppTestRunner.class)
public class AccountSettingTest {

    @Test
    public void hiding18PlusContentIsSavedOnTheAccount() throws Exception {
        SignedIn.asSeededUser();
        AccountSettingActivity settings = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        ((Switch) settings.views.disabledStates).setChecked(true);
        for (int i = 0; i < 100 && !settings.loginState.isStoreHide18x(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(settings.loginState.isStoreHide18x());
        BratatroMe me = settings.accountManager.getMooService().getApi().getMe().blockingFirst().body();
        assertEquals("hide", me.show18x());
        ((Switch) settings.views.disabledStates).setChecked(false); // the shared stand-in's account as it was
        for (int i = 0; i < 100 && settings.loginState.isStoreHide18x(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
