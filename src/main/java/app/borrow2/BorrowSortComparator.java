/*
 * Orders borrowed items, reservations or strings, with sortMode choosing both the element type and
 * the key. Modes 0 and 1 cast to MooBizUserReservation, modes 2 to 10 cast to MooBizUserItem, and
 * any other value casts to String. A caller must therefore pair each mode with a list of the
 * matching type, or the casts throw ClassCastException. Each mode applies a single key, with no
 * second key to break ties.
 */
package app.borrow2;

import com.bratatro.mooreader.library.user.moobiz.MooBizUserCurrentBorrowActivity;
import com.bratatro.mooservice.model.moobiz.MooBizUserItem;
import com.bratatro.mooservice.model.moobiz.MooBizUserReservation;

import java.util.Comparator;

public final class BorrowSortComparator implements Comparator {
    public final int sortMode;

    public BorrowSortComparator(int sortMode) {
        this.sortMode = sortMode;
    }

    public final int compare(Object first, Object second) {
        int mode = this.sortMode;
        // Kept by modes 2 and 3 when neither test below matches, which places the first element
        // earlier.
        int result = -1;
        switch (mode) {
            case 0: {
                MooBizUserReservation reservation = (MooBizUserReservation) first;
                MooBizUserReservation otherReservation = (MooBizUserReservation) second;
                int defaultTab = MooBizUserCurrentBorrowActivity.DEFAULT_TAB;
                // Ascending by reservation count: counts 2 and 5 give -3, so the reservation with
                // 2 comes first. Mode 1 swaps the operands for descending order.
                return reservation.reservationCount() - otherReservation.reservationCount();
            }
            case 1: {
                MooBizUserReservation reservation = (MooBizUserReservation) first;
                MooBizUserReservation otherReservation = (MooBizUserReservation) second;
                int defaultTab = MooBizUserCurrentBorrowActivity.DEFAULT_TAB;
                return otherReservation.reservationCount() - reservation.reservationCount();
            }
            case 2: {
                MooBizUserItem item = (MooBizUserItem) first;
                MooBizUserItem otherItem = (MooBizUserItem) second;
                int defaultTab = MooBizUserCurrentBorrowActivity.DEFAULT_TAB;
                // Equal fileSizes give 0. The first item sorts after the second
                // when its fileSize is smaller, so larger files come first.
                if (item.fileSize() - otherItem.fileSize() < 0) {
                    result = 1;
                } else if (item.fileSize() - otherItem.fileSize() == 0) {
                    result = 0;
                }
                return result;
            }
            case 3: {
                MooBizUserItem item = (MooBizUserItem) first;
                MooBizUserItem otherItem = (MooBizUserItem) second;
                int defaultTab = MooBizUserCurrentBorrowActivity.DEFAULT_TAB;
                // Operands are swapped relative to mode 2, so smaller files come first. Equal
                // fileSizes again give 0.
                if (otherItem.fileSize() - item.fileSize() < 0) {
                    result = 1;
                } else if (otherItem.fileSize() - item.fileSize() == 0) {
                    result = 0;
                }
                return result;
            }
            case 4: {
                MooBizUserItem item = (MooBizUserItem) first;
                MooBizUserItem otherItem = (MooBizUserItem) second;
                int defaultTab = MooBizUserCurrentBorrowActivity.DEFAULT_TAB;
                // Latest end date first, because the second element's endedAt is the receiver of
                // compareTo.
                return otherItem.endedAt().compareTo(item.endedAt());
            }
            case 5: {
                MooBizUserItem item = (MooBizUserItem) first;
                MooBizUserItem otherItem = (MooBizUserItem) second;
                int defaultTab = MooBizUserCurrentBorrowActivity.DEFAULT_TAB;
                // Mode 5 puts the latest start first; mode 6 below reverses the operands for
                // earliest first.
                return otherItem.startedAt().compareTo(item.startedAt());
            }
            case 6: {
                MooBizUserItem item = (MooBizUserItem) first;
                MooBizUserItem otherItem = (MooBizUserItem) second;
                int defaultTab = MooBizUserCurrentBorrowActivity.DEFAULT_TAB;
                return item.startedAt().compareTo(otherItem.startedAt());
            }
            case 7: {
                MooBizUserItem item = (MooBizUserItem) first;
                MooBizUserItem otherItem = (MooBizUserItem) second;
                int defaultTab = MooBizUserCurrentBorrowActivity.DEFAULT_TAB;
                String publishDate = item.publishDate();
                String otherPublishDate = otherItem.publishDate();
                // Newest publish date first. The strings are compared lexicographically, which
                // matches date order only when they share a zero-padded year/month/day layout. A
                // null date is replaced by an early fixed string, which compares below real dates
                // and so lands at the end of this descending order.
                return (otherPublishDate == null ? "1900/01/01" : otherPublishDate).compareTo(publishDate == null ? "1900/01/01" : publishDate);
            }
            case 8: {
                MooBizUserItem item = (MooBizUserItem) first;
                MooBizUserItem otherItem = (MooBizUserItem) second;
                int defaultTab = MooBizUserCurrentBorrowActivity.DEFAULT_TAB;
                String publishDate = item.publishDate();
                String otherPublishDate = otherItem.publishDate();
                // Oldest first; here a null date is replaced by a far-future fixed string, so in
                // this ascending order nulls again end up last.
                return (publishDate == null ? "3000/12/31" : publishDate).compareTo(otherPublishDate == null ? "3000/12/31" : otherPublishDate);
            }
            case 9: {
                MooBizUserItem item = (MooBizUserItem) first;
                MooBizUserItem otherItem = (MooBizUserItem) second;
                int defaultTab = MooBizUserCurrentBorrowActivity.DEFAULT_TAB;
                // Descending by author; mode 10 below is the ascending form with the operands
                // swapped back.
                return otherItem.author().compareTo(item.author());
            }
            case 10: {
                MooBizUserItem item = (MooBizUserItem) first;
                MooBizUserItem otherItem = (MooBizUserItem) second;
                int defaultTab = MooBizUserCurrentBorrowActivity.DEFAULT_TAB;
                return item.author().compareTo(otherItem.author());
            }
            // Non-null strings all compare equal to each other, so this mode only moves null
            // entries behind the others: (null, "a") gives 1 and ("a", null) gives -1. With a
            // stable sort such as List.sort, non-null strings keep their input order.
            default: {
                String text = (String) first;
                String otherText = (String) second;
                if (text != null || otherText != null) {
                    if (text == null) {
                        return 1;
                    }
                    if (otherText == null) {
                        return -1;
                    }
                }
                return 0;
            }
        }
    }
}
