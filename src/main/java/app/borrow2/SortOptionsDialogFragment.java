/*
 * Bottom sheet listing the sort options read from a string array resource; taps go to an
 * ItemClickListener built with this fragment as its owner. onCreateDialog builds the content, then
 * attaches a callback to the sheet's behavior and opens it fully expanded.
 */
package app.borrow2;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import app.bookshelf.ItemClickListener;
import androidx.appcompat.app.AppCompatDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import app.reader.ui.TaggedValue;

public class SortOptionsDialogFragment extends BottomSheetDialogFragment {
    public BottomSheetBehavior behavior;
    public final ItemClickListener itemClickListener = new ItemClickListener(this, 8);
    public BorrowRecordObserver listener;
    public String[] sortOptions;

    public final Dialog onCreateDialog(Bundle bundle) {
        AppCompatDialog baseDialog = (AppCompatDialog) super.onCreateDialog(bundle);
        View contentView = View.inflate(getContext(), 2131493106, null);
        ListView listView = (ListView) contentView.findViewById(2131297732);
        this.sortOptions = getContext().getResources().getStringArray(2130903078);
        listView.setAdapter(new ArrayAdapter(getContext(), 2131493098, this.sortOptions));
        listView.setOnItemClickListener(this.itemClickListener);
        baseDialog.setContentView(contentView);
        // The sheet's BottomSheetBehavior lives on the parent container, which exists only after
        // setContentView above; calling this any earlier would find no parent.
        BottomSheetBehavior sheetBehavior = BottomSheetBehavior.from((View) contentView.getParent());
        this.behavior = sheetBehavior;
        sheetBehavior.addBottomSheetCallback(new TaggedValue(this, 13));
        // Starting expanded shows the whole option list without the user having to drag the sheet
        // up.
        this.behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        return baseDialog;
    }
}
