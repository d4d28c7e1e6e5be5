package app.reader.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Immutable pair of an object and an int tag, both set once. It is the bottom sheet callback of the
 * app's sheets: a sheet dragged down to its collapsed height closes instead of resting there. Tag 2
 * holds the sheet's behavior, which is then hidden; every other tag holds the sheet's
 * DialogFragment, which is dismissed.
 */
public final class TaggedValue extends BottomSheetBehavior.BottomSheetCallback {

    public final int tag;
    public final Object value;

    public TaggedValue(Object value, int tag) {
        this.tag = tag;
        this.value = value;
    }

    @Override
    public void onStateChanged(@NonNull View bottomSheet, int newState) {
        if (newState != BottomSheetBehavior.STATE_COLLAPSED) {
            return;
        }
        switch (this.tag) {
            case 2:
                ((BottomSheetBehavior) this.value).setState(BottomSheetBehavior.STATE_HIDDEN);
                return;
            default:
                ((DialogFragment) this.value).dismiss();
        }
    }

    @Override
    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
    }
}
