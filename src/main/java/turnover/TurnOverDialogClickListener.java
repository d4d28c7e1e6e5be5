package turnover;

import android.view.View;
import android.widget.Button;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.user.customturnover.CustomTurnOverActivity;

/**
 * Clicks of the page-turn on/off confirmation: kind 0 and 2 close it, kind 1 confirms. Confirming
 * switches the area whose button opened the dialog (its mode 0 becomes 1 and back), relabels that
 * button, keeps the mode under "pref_turn_over_mode" for the reader, and closes the dialog.
 */
public final class TurnOverDialogClickListener implements View.OnClickListener {
    public final TurnOverDialog dialog;
    public final int kind;

    public TurnOverDialogClickListener(TurnOverDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 1) {
            CustomTurnOverActivity activity = (CustomTurnOverActivity) dialog.callback.activity;
            Button button = (Button) dialog.callback.button;
            TurnOverMode mode = activity.viewModel.turnOverMode;
            int newMode = dialog.callback.mode == 0 ? 1 : 0;
            if (button == activity.binding.recordsBinding) {
                mode.firstMode = newMode;
            } else {
                mode.secondMode = newMode;
            }
            button.setText(activity.getString(newMode == 0 ? R.string.library_common_action_turn_on : R.string.library_common_action_turn_off));
            activity.viewModel.readerSettings.preferences.edit()
                    .putString("pref_turn_over_mode", mode.enabled + "," + mode.firstMode + "," + mode.secondMode + "," + mode.index)
                    .apply();
        }
        dialog.dismiss();
    }
}
