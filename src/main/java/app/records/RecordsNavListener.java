/*
 * Routes taps on the records screen by kind. Kind 0 closes MyRecordsActivity. Kinds 1, 2 and 3
 * open the open-book, finished and daily-goal records screens on top of it. Any other kind reloads
 * the current screen's data.
 */
package app.records;

import android.content.Intent;
import android.view.View;

import com.bratatro.mooreader.library.achievement.record.DailyGoalsActivity;
import com.bratatro.mooreader.library.achievement.record.FinishedRecordsActivity;
import com.bratatro.mooreader.library.achievement.record.MyRecordsActivity;
import com.bratatro.mooreader.library.achievement.record.OpenBookRecordsActivity;

public final class RecordsNavListener implements View.OnClickListener {
    public final MyRecordsActivity activity;
    public final int kind;

    public RecordsNavListener(MyRecordsActivity act, int type) {
        this.kind = type;
        this.activity = act;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                int n = MyRecordsActivity.defaultPage;
                activity.finish();
                break;
            }
            case 1: {
                int n = MyRecordsActivity.defaultPage;
                // startActivity without finish leaves MyRecordsActivity on the back stack, so Back
                // returns to it.
                Intent it = new Intent(activity, OpenBookRecordsActivity.class);
                activity.startActivity(it);
                break;
            }
            case 2: {
                int n = MyRecordsActivity.defaultPage;
                Intent it = new Intent(activity, FinishedRecordsActivity.class);
                activity.startActivity(it);
                break;
            }
            case 3: {
                int n = MyRecordsActivity.defaultPage;
                Intent it = new Intent(activity, DailyGoalsActivity.class);
                activity.startActivity(it);
                break;
            }
            default: {
                // The activity request is started again first, then the record and chart pagers
                // are set up again.
                activity.badgeState.startLoading();
                activity.setupRecordPager();
                activity.setupChartPager();
                break;
            }
        }
    }
}
