package app.library.popup;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.bookshelf.ui.BaseBookshelfFragment;
import app.bookshelf2.BratatroGroupsFragment;
import app.bookshelf3.TagFragment;

/**
 * Kind 0 forwards row clicks to a groups fragment, and any other kind to a tag fragment; the
 * clickHandler field must hold the matching type.
 */
public final class ItemClickPopup extends PopupWindow implements View.OnClickListener {
    public boolean active;
    public Object tag;
    public BaseBookshelfFragment clickHandler;
    public PopupWindow.OnDismissListener dismissListener;
    public final int kind;

    public ItemClickPopup(Context context, int kind) {
        super(context);
        this.kind = kind;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Mark the chosen row and pass its label on as the view's tag.
        switch (this.kind) {
            // Requires a LinearLayout row whose first child is a TextView. The popup closes only
            // after the fragment has handled the click.
            case 0:
                view.findViewById(2131297075).setVisibility(View.VISIBLE);
                view.setTag(((TextView) ((LinearLayout) view).getChildAt(0)).getText());
                ((BratatroGroupsFragment) this.clickHandler).onClick(view);
                dismiss();
                return;
            default:
                view.findViewById(2131297075).setVisibility(View.VISIBLE);
                view.setTag(((TextView) ((LinearLayout) view).getChildAt(0)).getText());
                ((TagFragment) this.clickHandler).onClick(view);
                dismiss();
                return;
        }
    }
}
