/*
 * Bottom sheet that lists the report reasons from the reasons string array. The constructor builds
 * its listeners from the book, review, comment and new-review listener. onCreateDialog inflates
 * the layout, fills the list, and wires the list and the cancel button, so the content is rebuilt
 * each time the fragment creates its dialog.
 */
package app.bookdetails;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.bookshelf4.ActionClickListener;
import app.bookshelf4.ItemActionListener;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.store.bookdetails.vo.ReviewVO;
import com.bratatro.mooreader.ui.viewModels.Comment;

public final class ReportReasonDialog extends BottomSheetDialogFragment {

    /**
     * Carries the review, book, book name and comment needed to launch ReportReviewActivity. Its
     * onItemClick dismisses both reportDialog and this sheet.
     */
    public final ReviewReportItemClickListener itemClickListener;
    public final ItemActionListener clickListener;
    public String[] reasons;
    /**
     * ReviewReportItemClickListener dismisses this after a reason is picked, so it must be set
     * before that click.
     */
    public AlertDialog reportDialog;


    public ReportReasonDialog(
            final MooBookItem book,
            final String bookName,
            final ReviewVO review,
            final Comment comment,
            final View.OnClickListener newReviewListener) {

        clickListener = new ItemActionListener(2, this, newReviewListener);
        itemClickListener =
                new ReviewReportItemClickListener(this, review, book, bookName, comment);
    }


    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        final AppCompatDialog dialog = (AppCompatDialog) super.onCreateDialog(savedInstanceState);

        View layout = View.inflate(getContext(), R.layout.report_review_dialog, null);
        ListView listView = (ListView) layout.findViewById(R.id.report_listView);
        int array = R.array.reasons;
        // Reloaded on every onCreateDialog, so list position n always shows reasons[n].
        reasons = getContext().getResources().getStringArray(array);
        ArrayAdapter arrayAdapter =
                new ArrayAdapter(getContext(), R.layout.simple_spinner_dropdown_item, reasons);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(clickListener);
        final View.OnClickListener cancelListener =
                new ActionClickListener(this, 21);
        layout.findViewById(R.id.report_cancel).setOnClickListener(cancelListener);
        dialog.setContentView(layout);

        return dialog;
    }


}
