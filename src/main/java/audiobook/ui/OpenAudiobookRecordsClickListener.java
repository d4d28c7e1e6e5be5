/*
 * Handles two kinds of click on the open-records screen by the type given at construction: 0
 * closes the activity, and any other value opens a list dialog of the activity's period titles.
 */
package audiobook.ui;

import android.view.View;
import android.widget.ArrayAdapter;

import app.background.ActionClickListener;
import app.highlights.DismissClickListener;

import com.bratatro.mooreader.library.achievement.record.audiobook.OpenAudiobookRecordsActivity;

import androidx.appcompat.app.AlertDialog;

public final class OpenAudiobookRecordsClickListener implements View.OnClickListener {
    public final int type;
    public final OpenAudiobookRecordsActivity activity;

    public OpenAudiobookRecordsClickListener(OpenAudiobookRecordsActivity openAudiobookRecordsActivity, int i) {
        this.type = i;
        this.activity = openAudiobookRecordsActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                this.activity.finish();
                return;
            default:
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.activity);
                // Rows are inflated from the given layout resource, which ArrayAdapter expects to
                // be a TextView.
                ArrayAdapter adapter = new ArrayAdapter<>(this.activity, 2131493151);
                // The list is rebuilt from periodTitles on every click, so the dialog shows the
                // options current at that moment.
                adapter.addAll(this.activity.periodTitles);
                // Picking a row goes to ActionClickListener with type 17, which gets the activity;
                // the negative button "取消" (Cancel) uses DismissClickListener.
                dialogBuilder.setAdapter(adapter, new ActionClickListener(this.activity, 17));
                dialogBuilder.setNegativeButton("取消", new DismissClickListener(4));
                dialogBuilder.show();
                return;
        }
    }
}
