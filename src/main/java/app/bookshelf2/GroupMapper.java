package app.bookshelf2;

import android.util.Pair;

import com.bratatro.mooreader.library.bookshelf.online.readmooinstallment.BratatroGroupsPresenter;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * The two mapping steps after a GroupQueryCallable: kinds 0 (installments) and 2 (magazines) take
 * its Pair of groups and count and keep the groups in groupItems, where BookshelfCallback 0 reads
 * them; kinds 1 and 3 keep the count in selectedIndex.
 */
public final class GroupMapper implements Function {
    public final int kind;
    public final BratatroGroupsPresenter presenter;

    public GroupMapper(BratatroGroupsPresenter presenter, int kind) {
        this.presenter = presenter;
        this.kind = kind;
    }

    @Override
    public final Object apply(Object input) {
        switch (kind) {
            case 0:
            case 2: {
                Pair pair = (Pair) input;
                presenter.groupItems = new ArrayList((List) pair.first);
                return pair.second;
            }
            default:
                presenter.selectedIndex = ((Integer) input).intValue();
                return Boolean.TRUE;
        }
    }
}
