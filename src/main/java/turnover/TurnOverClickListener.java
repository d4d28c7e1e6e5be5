package turnover;

import android.view.View;
import android.widget.Button;

import com.bratatro.mooreader.library.user.customturnover.CustomTurnOverActivity;

/**
 * Clicks of the page-turn settings screen: kind 0 the toolbar's back arrow, 1 and 2 the on/off
 * buttons of the first and second area, which ask for confirmation with the area's current mode.
 */
public final class TurnOverClickListener implements View.OnClickListener {
    public final CustomTurnOverActivity activity;
    public final int kind;

    public TurnOverClickListener(CustomTurnOverActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                activity.finish();
                return;
            case 1:
                activity.showTurnOverDialog(activity.viewModel.turnOverMode.firstMode, (Button) activity.binding.recordsBinding);
                return;
            default:
                activity.showTurnOverDialog(activity.viewModel.turnOverMode.secondMode, (Button) activity.binding.accentStates);
        }
    }
}
