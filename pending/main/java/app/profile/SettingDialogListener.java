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
import app.ui.AppDialog;
import androidx.appcompat.app.AlertDialog;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.user.ReaderSettingActivity;

/**
 * Click handler for the settings dialogs; kind picks the setting, and which is the chosen item or
 * button index.
 */
public final class SettingDialogListener implements DialogInterface.OnClickListener {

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
                // sortValues and sortLabels are read at the same index, so the stored value and
                // the shown label must stay aligned.
                activity.settings.rwdInterval = activity.sortValues[which];
                FragmentTransactions.saveInt(activity.settings.prefs, val, activity.settings.rwdInterval);
                ((TextView) activity.bindings.rwdIntervalView).setText(activity.sortLabels[which]);
                break;
            case 1:
                val = "mediaplayer-ff-interval";
                activity.settings.ffInterval = activity.sortValues[which];
                FragmentTransactions.saveInt(activity.settings.prefs, val, activity.settings.ffInterval);
                ((TextView) activity.bindings.ffIntervalView).setText(activity.sortLabels[which]);

                break;
            // Resyncs the battery switch with the real exemption state, so a declined request
            // leaves it unchecked.
            case 2:
                ((Switch) activity.bindings.batterySwitch).setChecked(activity.powerManager2.isIgnoringBatteryOptimizations(activity.getPackageName()));
                break;
            case 3:
                // Asks the system to exempt this package, with the same request code 59226 used by
                // the switch's off path.
                Intent ignore = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                ignore.setData(Uri.parse("package:"+activity.getPackageName()));
                activity.startActivityForResult(ignore,59226);
                break;
            default:

                int interval = activity.colorValues[which];
                // A value of -1 marks the custom entry, which opens an input dialog instead of
                // applying a value.
                if (interval != -1){

                    activity.settings.applyInterval(interval);

                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    final View content = LayoutInflater.from(activity)
                            .inflate(R.layout.refresh_interval_dialog_content, null);
                    final EditText editText = content.findViewById(R.id.interval_editext);
                    editText.setText(String.valueOf(activity.settings.customInterval));
                    builder.params.view = content;
                    builder.setNegativeButton("取消", new CancelClickListener(14));
                    builder.params.positiveButtonText = "確定";
                    builder.params.positiveButtonListener = null;
                    final AppDialog alertDialog = builder.create();
                    alertDialog.setCanceledOnTouchOutside(false);
                    // The positive action is attached to the button after create(), with the edit
                    // text and content view it needs.
                    alertDialog.controller.positiveButton.setOnClickListener(new ActionClickListener(activity, editText, content, alertDialog, 1));
                    editText.addTextChangedListener(new ErrorClearingWatcher(editText, content));

                }

                // Runs on both paths, so the label refreshes before any custom value is entered.
                activity.updateRefreshText();

                break;
        }
    }
}
