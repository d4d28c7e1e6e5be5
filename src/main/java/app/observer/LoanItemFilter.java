/*
 * Filters a list of product items down to those that are neither loaned nor borrowed. The
 * resulting list is paired with the family member given at construction and emitted as one Pair in
 * a one-item Observable.
 */
package app.observer;

import com.bratatro.mooservice.model.MooFamilyMember;
import com.bratatro.mooservice.model.v3.BratatroProductItem;

import android.util.Pair;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public final class LoanItemFilter implements Function {
    /**
     * Selects a branch in apply, but both branches do the same work, so the value does not change
     * the output.
     */
    public final int mode;
    public final MooFamilyMember member;

    public LoanItemFilter(MooFamilyMember member, int mode) {
        this.mode = mode;
        this.member = member;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.mode) {
            case 0: {
                // Keep only items that are neither lent out nor borrowed
                ArrayList available = new ArrayList();
                // The input must be a List of BratatroProductItem; anything else fails this cast
                // with a ClassCastException.
                for (BratatroProductItem item : (List<BratatroProductItem>) obj) {
                    if (!item.loaned() && !item.borrowed()) {
                        available.add(item);
                    }
                }
                // One Pair is always emitted, with an empty list if nothing is left.
                return Observable.just(new Pair(available, this.member));
            }
            default: {
                ArrayList available = new ArrayList();
                for (BratatroProductItem item : (List<BratatroProductItem>) obj) {
                    if (!item.loaned() && !item.borrowed()) {
                        available.add(item);
                    }
                }
                return Observable.just(new Pair(available, this.member));
            }
        }
    }
}
