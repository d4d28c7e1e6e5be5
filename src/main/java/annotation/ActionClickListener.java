/*
 * Routes one click from the pin popup to one of five actions fixed at construction. Action 0 opens
 * a sort-choice dialog, 1 dismisses the popup, 2 and 3 select tabs 0 and 1, and every other value
 * selects tab 2.
 */
package annotation;

import android.widget.ArrayAdapter;

import app.background.DismissClickListener;

public final class ActionClickListener implements android.view.View.OnClickListener {
    public final int action;
    public final AudiobookPinPopup owner;

    public ActionClickListener(AudiobookPinPopup owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(android.view.View v) {
        // Values outside 0 to 3, negatives included, reach the default and select tab 2, so action
        // 7 behaves exactly like action 4.
        switch (this.action) {
            case 0:
                AudiobookPinPopup popup = owner;
                // Builds a choice dialog over sortLabels. The picked row goes to
                // app.background.ActionClickListener (kind 8), and the second button only dismisses.
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(popup.rootLayout.getContext());
                ArrayAdapter adapter = new ArrayAdapter<>(
                        popup.rootLayout.getContext(), 2131493151);
                // Rows keep the order of sortLabels, so the position the dialog passes to its
                // click listener equals that label's index in sortLabels.
                adapter.addAll(popup.sortLabels);
                builder.setAdapter(adapter, new app.background.ActionClickListener(popup, 8));
                builder.setNegativeButton("\u53d6\u6d88", new DismissClickListener(10));
                builder.show();
                break;
            case 1:
                owner.dismiss();
                break;
            case 2:
                owner.selectTab(0);
                break;
            case 3:
                owner.selectTab(1);
                break;
            default:
                owner.selectTab(2);
                break;
        }
    }
}
