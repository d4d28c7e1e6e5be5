package sort;

import com.bratatro.mooservice.model.moobiz.MooBizUserItem;

import java.util.Comparator;

/**
 * Comparator picked by kind, as the current-borrow list sorts with it: 27 earliest due date
 * (endedAt) first, 28 title descending, 29 title ascending. The other sort orders of that list are
 * BorrowSortComparator's.
 */
public final class BookComparator implements Comparator {
    public final int kind;

    public BookComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        MooBizUserItem item = (MooBizUserItem) first;
        MooBizUserItem otherItem = (MooBizUserItem) second;
        switch (this.kind) {
            case 27:
                return item.endedAt().compareTo(otherItem.endedAt());
            case 28:
                return otherItem.bookTitle().compareTo(item.bookTitle());
            default:
                return item.bookTitle().compareTo(otherItem.bookTitle());
        }
    }
}
