/*
 * Shows a bottom sheet list of option labels from a string array resource and loads a parallel
 * values array, so row n's label matches values[n]. Row clicks go to itemListener, which must be
 * assigned before the dialog is created, since it is read only once here. For code 0 it resolves
 * the value and dismisses the sheet. The done button closes the sheet through ActionClickListener
 * code 0.
 */
package app.bookshelf4;

import androidx.appcompat.app.AppCompatDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public final class ListOptionsDialogFragment extends BottomSheetDialogFragment {
    public String[] labels;
    public ItemActionListener itemListener;
    public String[] values;

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        AppCompatDialog dialog = (AppCompatDialog) super.onCreateDialog(bundle);
        int layoutId = 2131493115;
        Context context = getContext();
        View view = View.inflate(context, layoutId, null);
        int listViewId = 2131297738;
        ListView listView = (ListView) view.findViewById(listViewId);
        Resources res = getContext().getResources();
        int labelsId = 2130903063;
        // Labels fill the visible rows, while values are kept only for ItemActionListener to look
        // up by position.
        this.labels = res.getStringArray(labelsId);
        Resources res2 = getContext().getResources();
        int valuesId = 2130903064;
        this.values = res2.getStringArray(valuesId);
        ArrayAdapter adapter = new ArrayAdapter(getContext(), 2131493198, this.labels);
        listView.setAdapter(adapter);
        ItemActionListener listener = this.itemListener;
        listView.setOnItemClickListener(listener);
        int doneId = 2131298456;
        View doneButton = view.findViewById(doneId);
        doneButton.setOnClickListener(new ActionClickListener(this, 0));
        dialog.setContentView(view);
        return dialog;
    }
}
