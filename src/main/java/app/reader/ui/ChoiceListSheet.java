/*
 * Shows a bottom sheet that lists the strings of the FONT_FAMILY array resource and passes a tap
 * on any row to itemClickListener. Callers set itemClickListener, nightMode and fullscreen before
 * the dialog is created, because onCreateDialog reads them once while it builds the sheet. The
 * sheet then opens fully expanded.
 */
package app.reader.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.bratatro.mooreader.R;

import app.bookshelf.ItemClickListener;
import androidx.appcompat.app.AppCompatDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import app.support.ReaderUtils;

public final class ChoiceListSheet extends BottomSheetDialogFragment {

    public ItemClickListener itemClickListener;
    public ReaderOptionSelector helper;
    public BottomSheetBehavior behavior;
    public boolean nightMode;
    public boolean fullscreen;
    public String[] items;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final AppCompatDialog dialog = (AppCompatDialog) super.onCreateDialog(savedInstanceState);
        View sheet = View.inflate(getContext(), R.layout.list_sheet, null);
        ListView list = sheet.findViewById(R.id.sheetList);
        // items is reloaded from resources each time the dialog is created, so any array a caller
        // stored in items beforehand is replaced and never shown.
        items = getContext().getResources().getStringArray(R.array.FONT_FAMILY);
        ArrayAdapter adapter = new ArrayAdapter(getContext(), R.layout.list_item, items);
        list.setAdapter(adapter);
        // A null itemClickListener leaves taps on rows without effect.
        list.setOnItemClickListener(itemClickListener);
        dialog.setContentView(sheet);

        // This must follow setContentView, because only then does the inflated sheet have a parent
        // that carries the BottomSheetBehavior.
        behavior = BottomSheetBehavior.from((View) sheet.getParent());
        behavior.addBottomSheetCallback(new TaggedValue(this, 3));
        // The sheet opens expanded rather than at its collapsed peek height.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        app.remote.ReaderUtils.setupWindowFlags(dialog.getWindow(), nightMode, fullscreen, true);
        return dialog;
    }

}
