/*
 * Reacts to the reader settings switches, with the integer passed at construction picking which
 * setting a toggle belongs to. Most kinds mirror the checked state into a field of the activity's
 * settings as 1/0 or true/false, persist it under a fixed preference key, and some also log a
 * settings event. The battery kind stores nothing. Turning it on asks for confirmation before
 * requesting an exemption from battery optimization, and turning it off opens the app's system
 * details page.
 */
package app.profile;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.CompoundButton;

import helpers.FragmentTransactions;
import app.utils.AppHelper;

import com.bratatro.mooreader.library.user.ReaderSettingActivity;

public final class SettingSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final ReaderSettingActivity activity;

    public final int kind;

    public SettingSwitchListener(ReaderSettingActivity a, int key) {
        kind = key;
        activity = a;
    }

    @Override
    public final void onCheckedChanged(CompoundButton rootView, boolean value) {
        switch (kind) {
            case 0:
                String name = "show-navigation";
                if (value) {
                    activity.settings.showNavigation = 1;
                    // This setting is stored as an int 0/1 through the helper, while the bookmark
                    // setting is a boolean. Each key must be read back with the matching type.
                    FragmentTransactions.saveInt(activity.settings.prefs, name, 1);
                } else {
                    activity.settings.showNavigation = 0;
                    FragmentTransactions.saveInt(activity.settings.prefs, name, 0);
                }
                break;
            case 1:
                if (value) {
                    activity.settings.showBookmarkIcon = true;
                    // commit() writes the preference synchronously before returning, unlike
                    // apply().
                    activity.settings.prefs.edit().putBoolean("show-reader-bookmark-icon", true).commit();
                } else {
                    activity.settings.showBookmarkIcon = false;
                    activity.settings.prefs.edit().putBoolean("show-reader-bookmark-icon", false).commit();
                }

                AppHelper.logReaderSettingAction("isShowReaderBookmark");

                break;
            case 2:

                if (value){

                    // The dialog is shown only when the app is not yet exempt; if it already is,
                    // turning the switch on needs no action. The dialog's buttons use
                    // SettingDialogListener kinds 2 and 3: one resyncs the switch, the other opens
                    // the system exemption request.
                    if ( ! activity.powerManager2.isIgnoringBatteryOptimizations(activity.getPackageName())) {
                        activity.showDialogWithButtons(activity.getResources().getString(2131820654), activity.getResources().getString(2131820653), activity.getResources().getString(2131820655), new SettingDialogListener(activity,2), activity.getResources().getString(2131820651), new SettingDialogListener(activity,3),false);
                    }

                } else {

                    // This only opens the app details screen. The switch stays unchecked even if
                    // the user returns without changing anything, and the result arrives under the
                    // same request code as the exemption request.
                    if (activity.powerManager2.isIgnoringBatteryOptimizations(activity.getPackageName())) {

                        String packname = activity.getPackageName();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + packname));
                        activity.startActivityForResult(intent, 59226);

                    }

                }

                break;
            case 3:

                // This reuses the variable declared in case 0, since all cases of a Java switch
                // share one scope; it is assigned here before use.
                name = "disable-sleep";

                if (value) {
                    activity.settings.disableSleep = 1;
                    FragmentTransactions.saveInt(activity.settings.prefs, name, 1);
                } else {
                    activity.settings.disableSleep = 0;
                    FragmentTransactions.saveInt(activity.settings.prefs, name, 0);

                }

                AppHelper.logReaderSettingAction("disableScreenIdle");

                break;
            case 4:

                name = "volume-key-function";

                if (value) {
                    activity.settings.volumeKeyFunction = 1;
                    FragmentTransactions.saveInt(activity.settings.prefs, name, 1);
                } else {
                    activity.settings.volumeKeyFunction = 0;
                    FragmentTransactions.saveInt(activity.settings.prefs, name, 0);

                }

                break;
            // Covers kind 5 and any other value not listed above.
            default:
                name = "show-notification";
                if (value) {
                    activity.settings.showNotification = 1;
                    FragmentTransactions.saveInt(activity.settings.prefs, name, 1);
                } else {
                    activity.settings.showNotification = 0;
                    FragmentTransactions.saveInt(activity.settings.prefs, name, 0);
                }
                AppHelper.logReaderSettingAction("displayStatusBar");
                break;
        }
    }
}
