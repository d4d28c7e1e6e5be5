/*
 * Handles two toolbar buttons of the open-book records screen: kind 0 closes the activity, and any
 * other kind opens a list of period labels.
 */
package app.records;

import android.view.View;
import android.widget.ArrayAdapter;

import app.background.ActionClickListener;
import androidx.appcompat.app.AlertDialog;
import app.highlights.DismissClickListener;

import com.bratatro.mooreader.library.achievement.record.OpenBookRecordsActivity;

public final class ToolbarClickListener implements View.OnClickListener {
    public final int kind;
    public final OpenBookRecordsActivity activity;

    public ToolbarClickListener(OpenBookRecordsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        OpenBookRecordsActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                activity.finish();
                break;
            case 1:
            default:
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                ArrayAdapter adapter = new ArrayAdapter(activity, 2131493151);
                // The dialog lists the current contents of periodLabels in order. A pick goes to
                // an ActionClickListener built with kind 16 and the activity, and the cancel
                // button only dismisses.
                adapter.addAll(activity.periodLabels);
                dialog.setAdapter(adapter, new ActionClickListener(activity, 16));
                dialog.setNegativeButton("取消", new DismissClickListener(1));
                dialog.show();
        }

    }
}
