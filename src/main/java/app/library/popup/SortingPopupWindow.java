/*
 * Sort-choice popup whose click handling depends on the mode fixed at construction. In modes 0 and
 * 1 it marks the clicked row's check icon; every mode hands the choice to the untyped listener and
 * then dismisses.
 */
package app.library.popup;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.user.wishlist.WishlistActivity;
import com.bratatro.mooreader.library.user.wishlist.WishlistSortingType;

public final class SortingPopupWindow extends PopupWindow implements View.OnClickListener {
    /**
     * Its needed type depends on mode: a SortingChangeListener for 0, a WishlistActivity for 1,
     * and a View.OnClickListener otherwise. A mismatch throws ClassCastException.
     */
    public Object listener;
    public final int mode;
    public boolean checked;

    public Object tagHolder;

    public SortingPopupWindow(Context context, int m) {
        super(context);
        mode = m;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                view.findViewById(R.id.iv_check).setVisibility(View.VISIBLE);
                ((SortingChangeListener) listener).onChangeSorting(view);
                dismiss();
                break;
            case 1:
                view.findViewById(R.id.iv_check).setVisibility(View.VISIBLE);
                SorterChangeListener listener = (SorterChangeListener) this.listener;
                // Mode 1 needs the clicked view's tag to be a WishlistSortingType.
                WishlistSortingType type = (WishlistSortingType) view.getTag();
                ((WishlistActivity) listener).applySort(type);
                dismiss();
                break;
            // This path shows no check icon and passes the raw click on.
            default:
                ((View.OnClickListener) this.listener).onClick(view);
                dismiss();
                break;
        }
    }
}
