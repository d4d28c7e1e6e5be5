/*
 * Handles choices made in the reader settings dialogs, with the integer passed at construction
 * selecting the behaviour. Kinds 0 and 1 store the chosen rewind or fast-forward interval, persist
 * it and update its label. Kind 2 resyncs the battery switch with the system's optimization state,
 * and kind 3 opens the system request to ignore battery optimization. Any other kind applies a
 * refresh interval, or opens a dialog for a custom value when the chosen entry is -1.
 */
package app.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import app.bookdetails.ActionClickListener;
import helpers.FragmentTransactions;
import androidx.appcompat.app.AlertDialog;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.user.ReaderSettingActivity;

public final class SettingDialogListener implements DialogInterface.OnClickListener {

    /**
     * Selects the branch in onClick; any value other than 0 to 3 falls to the refresh-interval
     * branch.
     */
    public final int kind;

    public final ReaderSettingActivity activity;

    public SettingDialogListener(ReaderSettingActivity a, int key) {
        kind = key;
        activity = a;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String val;
        switch (kind) {
            case 0:
                val = "mediaplayer-rwd-interval";
                // The index `which` reads sortValues and sortLabels together, so the two arrays
                // must be parallel and at least as long as the dialog's item list. The field is
                // set before saving, so the in-memory and stored values agree.
                activity.settings.rewindSeconds = activity.sortValues[which];
                FragmentTransactions.saveInt(activity.settings.prefs, val, activity.settings.rewindSeconds);
                ((TextView) activity.bindings.rwdIntervalView).setText(activity.sortLabels[which]);
                break;
            case 1:
                val = "mediaplayer-ff-interval";
                activity.settings.forwardSeconds = activity.sortValues[which];
                FragmentTransactions.saveInt(activity.settings.prefs, val, activity.settings.forwardSeconds);
                ((TextView) activity.bindings.ffIntervalView).setText(activity.sortLabels[which]);

                break;
            case 2:
                ((Switch) activity.bindings.batterySwitch).setChecked(activity.powerManager2.isIgnoringBatteryOptimizations(activity.getPackageName()));
                break;
            case 3:
                Intent ignore = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                ignore.setData(Uri.parse("package:"+activity.getPackageName()));
                // The result returns to the activity under this request code; the switch is not
                // updated here.
                activity.startActivityForResult(ignore,59226);
                break;
            default:

                int interval = activity.colorValues[which];
                // -1 marks the custom entry. Choosing it opens an input dialog prefilled with the
                // current refreshPages instead of applying a value.
                if (interval != -1){

                    activity.settings.applyInterval(interval);

                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    final View content = LayoutInflater.from(activity)
                            .inflate(R.layout.refresh_interval_dialog_content, null);
                    final EditText editText = content.findViewById(R.id.interval_editext);
                    editText.setText(String.valueOf(activity.settings.refreshPages));
                    builder.setView(content);
                    builder.setNegativeButton("取消", new DialogClickListener(14));
                    builder.setPositiveButton("確定", null);
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                    // The positive action is attached to the button once the dialog is shown (its
                    // buttons exist from then on), with the edit text and content view it needs.
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ActionClickListener(activity, editText, content, alertDialog, 1));
                    editText.addTextChangedListener(new ErrorClearingWatcher(editText, content));

                }

                // This runs on both branches. For the custom entry it runs before the user has
                // typed anything, because show() does not block.
                activity.updateRefreshText();

                break;
        }
    }
}
