/*
 * Dispatches clicks on the reader settings screen by index: closing with a cancelled result,
 * opening sub-setting screens, or showing list dialogs filled with labels from the activity. Each
 * dialog fills an ArrayAdapter from one of the activity's label arrays and attaches a
 * SettingDialogListener whose index tells which setting the picked row applies to, plus a cancel
 * button with its own DialogClickListener. Most branches also record the action through
 * AppHelper.logReaderSettingAction after starting it.
 */
package app.profile;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;

import app.utils.AppHelper;
import com.bratatro.mooreader.library.user.CustomInitialSettingActivity;
import com.bratatro.mooreader.library.user.HighlightSettingActivity;
import com.bratatro.mooreader.library.user.ReaderSettingActivity;
import com.bratatro.mooreader.library.user.customturnover.CustomTurnOverActivity;
import androidx.appcompat.app.AlertDialog;

public final class ReaderSettingClickListener implements View.OnClickListener {
    public final ReaderSettingActivity activity;
    public final int index;

    /**
     * index is fixed per listener; values 0 to 5 have their own branch, and every other value
     * opens the turn-over screen.
     */
    public ReaderSettingClickListener(ReaderSettingActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int index = this.index;
        ReaderSettingActivity activity = this.activity;
        switch (index) {
            case 0:
                {
                    int defaultValue = ReaderSettingActivity.defaultValue;
                    // RESULT_CANCELED is set before finishing, so a caller that started this
                    // screen for a result receives a cancel.
                    activity.setResult(Activity.RESULT_CANCELED);
                    activity.finish();
                    return;
                }
            case 1:
                {
                    int defaultValue = ReaderSettingActivity.defaultValue;
                    activity.startActivity(new Intent(activity, CustomInitialSettingActivity.class));
                    AppHelper.logReaderSettingAction("defaultWritingDirection");
                    return;
                }
            case 2:
                {
                    int defaultValue = ReaderSettingActivity.defaultValue;
                    // Started for a result under the activity's requestCode, so the highlight
                    // screen's answer comes back to this activity's onActivityResult with that
                    // code.
                    activity.startActivityForResult(new Intent(activity, HighlightSettingActivity.class), activity.requestCode);
                    AppHelper.logReaderSettingAction("highlightType");
                    return;
                }
            case 3:
                {
                    int defaultValue = ReaderSettingActivity.defaultValue;
                    AlertDialog.Builder settingDialog = new AlertDialog.Builder(activity);
                    // The rows are the color labels shown in a resource item layout, and picking
                    // one goes to SettingDialogListener index 4; this branch logs nothing.
                    ArrayAdapter adapter = new ArrayAdapter<>(activity, 2131493151);
                    adapter.addAll(activity.colorLabels);
                    settingDialog.setAdapter(adapter, new SettingDialogListener(activity, 4));
                    settingDialog.setNegativeButton("取消", new DialogClickListener(13));
                    settingDialog.show();
                    return;
                }
            case 4:
                {
                    int defaultValue = ReaderSettingActivity.defaultValue;
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    ArrayAdapter arrayAdapter = new ArrayAdapter<>(activity, 2131493151);
                    arrayAdapter.addAll(activity.sortLabels);
                    // Fast-forward and rewind both list the sortLabels array; they differ only in
                    // the listener index, 1 here and 0 in the next branch, and in the cancel
                    // listener's index.
                    builder.setAdapter(arrayAdapter, new SettingDialogListener(activity, 1));
                    builder.setNegativeButton("取消", new DialogClickListener(12));
                    builder.show();
                    AppHelper.logReaderSettingAction("setFastForwardSeconds");
                    return;
                }
            case 5:
                {
                    int defaultValue = ReaderSettingActivity.defaultValue;
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(activity);
                    ArrayAdapter arrayAdapter2 = new ArrayAdapter<>(activity, 2131493151);
                    arrayAdapter2.addAll(activity.sortLabels);
                    builder2.setAdapter(arrayAdapter2, new SettingDialogListener(activity, 0));
                    builder2.setNegativeButton("取消", new DialogClickListener(11));
                    builder2.show();
                    AppHelper.logReaderSettingAction("setRewindSeconds");
                    return;
                }
            default:
                {
                    int defaultValue = ReaderSettingActivity.defaultValue;
                    // Reached for index 6 and for any other unlisted value.
                    activity.startActivity(new Intent(activity, CustomTurnOverActivity.class));
                    AppHelper.logReaderSettingAction("setPageAreaMode");
                    return;
                }
        }
    }
}
