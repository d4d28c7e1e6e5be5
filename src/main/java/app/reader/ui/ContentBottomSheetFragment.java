/*
 * Shows a view supplied from outside as the content of a bottom sheet dialog, and gives the sheet
 * container a custom background drawable.
 */
package app.reader.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import androidx.appcompat.app.AppCompatDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.bratatro.mooreader.R;

public final class ContentBottomSheetFragment extends BottomSheetDialogFragment {
    public View contentView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AppCompatDialog dialog = (AppCompatDialog) super.onCreateDialog(savedInstanceState);
        // contentView must be assigned before the dialog is created. Once setContentView places
        // it, its parent is the sheet container, and that container is what gets the
        // bottom_sheet_bg background.
        View contentView = this.contentView;
        dialog.setContentView(contentView);
        ((View) contentView.getParent()).setBackgroundResource(R.drawable.bottom_sheet_bg);
        BottomSheetBehavior.from((View) contentView.getParent());
        return dialog;
    }
}
