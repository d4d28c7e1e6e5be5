package app.borrow2;

import android.view.View;

/**
 * The date picker's pick for the borrow-record date range: kind 0 puts the picked date (the
 * clicked day's tag) into the start field, any other kind into the end field. The end field then
 * shows its default colours while the range is in order and red (-65536) when it is not.
 */
public final class CookieClearCallback implements View.OnClickListener {
    public final int kind;
    public final DateRangeDialog dialog;

    public CookieClearCallback(DateRangeDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        DateRangeDialog dialog = this.dialog;
        if (this.kind == 0) {
            dialog.startText.setText((String) view.getTag());
        } else {
            dialog.endText.setText((String) view.getTag());
        }
        if (dialog.isRangeValid()) {
            dialog.endText.setTextColor(dialog.defaultTextColors);
        } else {
            dialog.endText.setTextColor(-65536);
        }
    }
}
