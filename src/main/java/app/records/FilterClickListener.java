/*
 * Handles the three buttons of a date-range ChoiceDialog. Kinds 0 and 1 open a DatePickerDialog
 * seeded from the primary or the secondary text, and any other kind confirms the range.
 * Confirmation passes both texts to the owner's listener and closes the owner. If isInOrder
 * reports false, a message dialog is shown instead and the owner stays open.
 */
package app.records;

import android.view.View;

import app.highlights.DismissClickListener;

import com.bratatro.mooreader.library.LibraryBaseActivity;

public final class FilterClickListener implements View.OnClickListener {
    public final int kind;
    public final ChoiceDialog owner;
    public final LibraryBaseActivity activity;

    public FilterClickListener(ChoiceDialog owner, LibraryBaseActivity activity, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        DatePickerDialog picker;
        switch (this.kind) {
            case 0:
                // DatePickerDialog parses this text, so it must keep the 年/月 form that the dialog
                // expects; other text makes the constructor throw.
                picker = new DatePickerDialog(this.activity, this.owner.primaryView.getText().toString(),
                        new DialogClickListener(this.owner, 2));
                picker.show();
                break;
            case 1:
                picker = new DatePickerDialog(this.activity, this.owner.secondaryView.getText().toString(),
                        new DialogClickListener(this.owner, 1));
                picker.show();
                break;
            default:
                ChoiceDialog owner = this.owner;
                if (!owner.isInOrder()) {
                    LibraryBaseActivity activity = this.activity;
                    activity.showDialog(activity.getString(2131820816),
                            activity.getString(2131820815),
                            activity.getString(2131820758), new DismissClickListener(2), true);
                } else {
                    owner.listener.onPairChosen(owner.primaryView.getText().toString(),
                            this.owner.secondaryView.getText().toString());
                    this.owner.dismiss();
                }
        }
    }
}
