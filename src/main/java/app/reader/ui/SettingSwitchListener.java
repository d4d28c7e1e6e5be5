/*
 * Handles the on/off switches of several settings screens; kind chooses the screen and target is
 * cast to that screen's class, so each listener must be built with a matching pair. A switch
 * either writes a setting at once, sends it to the account service, or starts a lock or unlock
 * dialog whose outcome arrives later through a dismiss listener.
 */
package app.reader.ui;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.widget.Switch;

import helpers.FragmentTransactions;
import app.profile.BratatroObserver;
import app.settings.ui.LockDialogDismissListener;
import app.settings.ui.PasswordDialog;
import app.settings.ui.PinEntryDialog;
import app.sync.ImageStore;
import turnover.TurnOverMode;
import brightness.BrightnessDialog;
import app.utils.AppHelper;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooreader.library.user.AccountSettingActivity;
import com.bratatro.mooreader.library.user.appsetting.AppSettingActivity;
import com.bratatro.mooreader.library.user.appsetting.PrivateBookshelfLockActivity;
import com.bratatro.mooreader.library.user.customturnover.CustomTurnOverActivity;
import com.bratatro.mooservice.model.v3.BratatroMe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class SettingSwitchListener implements CompoundButton.OnCheckedChangeListener {
    // Selects which settings switch this listener handles
    public final int kind;
    public final Object target;

    public SettingSwitchListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (this.kind) {
            case 0:
                ReaderSettingsDialog2 readerSettingsDialog = (ReaderSettingsDialog2) this.target;
                // Two-page mode takes effect by reopening the book; in reader layout 2 the content
                // is first flagged ready.
                readerSettingsDialog.settings.twoPageMode = z;
                ReaderActivity readerActivity = (ReaderActivity) readerSettingsDialog.activity;
                if (readerActivity.readerSettings2.readerValue.readerLayout() == 2) {
                    readerActivity.isContentReady = true;
                }
                readerActivity.openBook();
                AppHelper.logFixedLayoutAction("autoNoSpace");
                return;
            case 1:
                AccountSettingActivity accountSettingActivity2 = (AccountSettingActivity) this.target;
                int i = AccountSettingActivity.defaultValue;
                // When offline, an error is shown and the switch is set back to its previous
                // state, so no request is sent.
                if (!ImageStore.isNetworkAvailable(accountSettingActivity2)) {
                    accountSettingActivity2.showErrorMessage();
                    ((Switch) accountSettingActivity2.views.disabledStates).setChecked(!z);
                    return;
                }
                // The patch carries only the user id and the visibility value.
                BratatroMe bratatroMe = new BratatroMe();
                bratatroMe.setId(accountSettingActivity2.configStore.getUserId());
                // Checked sends hide and unchecked sends show; the request runs on the io
                // scheduler and its result is observed on the main thread, where BratatroObserver
                // receives the new switch state.
                bratatroMe.setShow18x(z ? "hide" : "show");
                accountSettingActivity2.accountManager.getMooService().getApi().patchMe(bratatroMe).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BratatroObserver(accountSettingActivity2, z, 0));
                return;
            case 2:
                AppSettingActivity appSettingActivity = (AppSettingActivity) this.target;
                // Turning it on writes only the preference flag.
                if (z) {
                    FragmentTransactions.putBooleanPref((SharedPreferences) appSettingActivity.viewModel.settingsRepository.value, "is_continue_reading", true);
                    return;
                }
                // Turning the setting off also clears the stored continue-reading book. Turning it
                // on leaves it untouched.
                FragmentTransactions.putBooleanPref((SharedPreferences) appSettingActivity.viewModel.settingsRepository.value, "is_continue_reading", false);
                appSettingActivity.viewModel.settingsRepository.setContinueReadingBook("");
                return;
            case 3:
                PrivateBookshelfLockActivity privateBookshelfLockActivity2 = (PrivateBookshelfLockActivity) this.target;
                // Turning the switch on acts only if the bookshelf is already marked locked; with
                // no stored password the lock is simply cleared, otherwise the password dialog
                // decides.
                if (z) {
                    if (privateBookshelfLockActivity2.settings.isPrivateBookshelfLocked()) {
                        if (((SharedPreferences) privateBookshelfLockActivity2.settings.value).getString("private-bookshelf-password", "").equals("")) {
                            privateBookshelfLockActivity2.settings.setPrivateBookshelfLocked(false);
                            privateBookshelfLockActivity2.updateLockUi();
                            return;
                        }
                        PasswordDialog passwordDialog = new PasswordDialog(privateBookshelfLockActivity2, false, privateBookshelfLockActivity2.deferredTask, privateBookshelfLockActivity2.settings);
                        passwordDialog.show();
                        // The outcome is handled when the dialog is dismissed, through
                        // LockDialogDismissListener kind 0.
                        passwordDialog.setOnDismissListener(new LockDialogDismissListener(privateBookshelfLockActivity2, 0));
                        // A biometric prompt is offered too when the biometric option is on and
                        // canAuthenticate returns 0, the BIOMETRIC_SUCCESS value.
                        if (((SharedPreferences) privateBookshelfLockActivity2.settings.value).getBoolean("private-bookshelf-biometric-lock", false) && androidx.biometric.BiometricManager.from(privateBookshelfLockActivity2).canAuthenticate() == 0) {
                            privateBookshelfLockActivity2.authenticate(passwordDialog, false);
                        }
                    }
                    return;
                } else if (!privateBookshelfLockActivity2.settings.isPrivateBookshelfLocked()) {
                    Dialog pinEntryDialog = new PinEntryDialog(privateBookshelfLockActivity2, privateBookshelfLockActivity2.deferredTask);
                    pinEntryDialog.show();
                    pinEntryDialog.setOnDismissListener(new LockDialogDismissListener(privateBookshelfLockActivity2, 1));
                }
                return;
            default:
                CustomTurnOverActivity customTurnOverActivity = (CustomTurnOverActivity) this.target;
                int i2 = CustomTurnOverActivity.DEFAULT_FLAG;
                // Runs the slide animation for 500 ms with the new switch state.
                customTurnOverActivity.animateSlide(500L, z);
                BrightnessDialog turnOverViewModel = customTurnOverActivity.viewModel;
                TurnOverMode turnOverSetting = turnOverViewModel.turnOverMode;
                // The stored mode is enabled when the switch is off, the inverse of the switch
                // state.
                boolean enabled = !z;
                turnOverSetting.enabled = enabled;
                // The same mode object, now changed, is passed to applySettings.
                turnOverViewModel.applySettings(turnOverSetting);
                AppHelper.logReaderSettingAction("setCustomAreaAction");
                return;
        }
    }
}
