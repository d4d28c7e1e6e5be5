/*
 * Bottom-sheet fragment that lists an array of strings under an optional title and keeps a
 * SelectionListener for the choice. onCreateDialog builds the content in a fixed order: inflate
 * the layout and fill the list, set it as the dialog's content, then take the sheet behaviour from
 * the content's parent, register a callback, expand the sheet and finally apply the window flags.
 */
package app.reader.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.bratatro.mooreader.R;

import app.bookshelf.ItemClickListener;
import androidx.appcompat.app.AppCompatDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import app.remote.ReaderUtils;

public final class ItemPickerSheet extends BottomSheetDialogFragment {
    public BottomSheetBehavior behavior;
    public final boolean dimBackground;
    public final boolean hideNavigation;
    public final boolean hideNotification;
    public final String[] items;
    public final SelectionListener listener;
    public final String title;

    public ItemPickerSheet(String str, String[] strArr, SelectionListener selectionListener, boolean hideNotification, boolean hideNavigation) {
        this.title = str;
        this.items = strArr;
        this.listener = selectionListener;
        this.dimBackground = true;
        this.hideNotification = hideNotification;
        this.hideNavigation = hideNavigation;
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        AppCompatDialog baseDialog = (AppCompatDialog) super.onCreateDialog(bundle);
        View inflate = View.inflate(getContext(), R.layout.bottom_sheet_list, null);
        String str = this.title;
        // With a null title the title view keeps the visibility its layout gives it; every caller
        // in ReaderMenuClickListener2 passes null.
        if (str != null) {
            TextView textView = (TextView) inflate.findViewById(R.id.title_text);
            textView.setText(str);
            textView.setVisibility(View.VISIBLE);
        }
        ListView listView = (ListView) inflate.findViewById(R.id.list_view);
        listView.setAdapter(new ArrayAdapter(getContext(), R.layout.item_page_index, this.items));
        listView.setOnItemClickListener(new ItemClickListener(this, 4));
        baseDialog.setContentView(inflate);
        // The parent only exists after setContentView has placed the view in the dialog, so this
        // must follow that call.
        BottomSheetBehavior sheetBehavior = BottomSheetBehavior.from((View) inflate.getParent());
        this.behavior = sheetBehavior;
        sheetBehavior.addBottomSheetCallback(new TaggedValue(this, 1));
        // Opens fully expanded instead of at the peek height.
        this.behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        if (!this.dimBackground) {
            Window window = baseDialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.dimAmount = 0.0f;
            attributes.flags = 2 | attributes.flags;
            window.setAttributes(attributes);
        }
        // The two hide flags come straight from the constructor; callers pass the settings
        // dialog's light status bar and navigation bar values here.
        ReaderUtils.setupWindowFlags(baseDialog.getWindow(), this.hideNotification, this.hideNavigation, true);
        return baseDialog;
    }
}
