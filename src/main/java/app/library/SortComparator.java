/*
 * Supplies the sort orders for tags, bookshelf entries, marathons, books, byte arrays, badges,
 * museum items and user items, with kind choosing the comparison. Both arguments are cast to the
 * type that kind expects, so the list being sorted must hold that type. Several kinds order
 * timestamps and dates as strings, relying on their text order matching time order. Kinds without
 * a case, such as 6 and 7, fall through to the default title order.
 */
package app.library;

import com.bratatro.mooreader.library.achievement.badge.annual.AnnualBadgeGroup;
import com.bratatro.mooservice.model.MooMarathon;
import com.bratatro.mooservice.model.moobiz.MooBizMuseumItem;
import com.bratatro.mooservice.model.moobiz.MooBizUserItem;
import com.bratatro.mooservice.model.v3.BratatroBadge;

import app.bookshelf4.BookshelfData;
import app.book.model.BookItemViewModel;
import app.support.ReaderUtils;

import java.util.Comparator;
import java.util.List;

public final class SortComparator implements Comparator {
    /**
     * Fixed at construction; picks the comparison branch.
     */
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object s, Object s2) {
        switch (this.kind) {
            case 0:
                // Orders tags by count, highest first.
                return Integer.compare(((TagVO) s2).count, ((TagVO) s).count);
            case 1: {
                BookshelfData bookshelfData = (BookshelfData) s;
                BookshelfData bookshelfData2 = (BookshelfData) s2;
                // Timestamps are compared as strings against the current GMT ISO time, so an
                // expiresAt equal to or after now counts as active.
                String now = ReaderUtils.getNowGmtIso();
                boolean firstActive = bookshelfData.expiresAt.compareTo(now) >= 0;
                // Only when both entries are active are they sorted newest createdAt first.
                // Otherwise the later expiresAt comes first, which puts an active entry before an
                // expired one.
                if ((firstActive && (bookshelfData2.expiresAt.compareTo(now) >= 0))) {
                    return bookshelfData2.createdAt.compareTo(bookshelfData.createdAt);
                }
                return bookshelfData2.expiresAt.compareTo(bookshelfData.expiresAt);
            }
            case 2:
                MooMarathon mooMarathon = (MooMarathon) s;
                MooMarathon mooMarathon2 = (MooMarathon) s2;
                // A missing start time is written into the marathon itself as the epoch string. It
                // therefore sorts last in this newest-first order and stays filled in after
                // sorting.
                if (mooMarathon.getMarathonStartAt() == null) {
                    mooMarathon.setMarathonStartAt("1970-01-01T00:00:00Z");
                }
                if (mooMarathon2.getMarathonStartAt() == null) {
                    mooMarathon2.setMarathonStartAt("1970-01-01T00:00:00Z");
                }
                return mooMarathon2.getMarathonStartAt().compareTo(mooMarathon.getMarathonStartAt());
            case 3:
                // The key falls back to genre when lastPosition is null.
                String firstKey = ((BookItemViewModel) s).bookItem.lastPosition;
                if (firstKey == null) {
                    firstKey = ((BookItemViewModel) s).bookItem.genre;
                }
                String secondKey = ((BookItemViewModel) s2).bookItem.lastPosition;
                if (secondKey == null) {
                    secondKey = ((BookItemViewModel) s2).bookItem.genre;
                }
                // Entries with a key come before those without, and keyed entries sort in
                // descending order, ignoring case.
                if (secondKey == null && firstKey == null) {
                    return 0;
                }
                if (secondKey == null) {
                    return -1;
                }
                if (firstKey == null) {
                    return 1;
                }
                return String.CASE_INSENSITIVE_ORDER.compare(secondKey, firstKey);
            case 4:
                // Same rule as the case above, but on lastPosition alone.
                String secondPosition = ((BookItemViewModel) s2).bookItem.lastPosition;
                if (secondPosition == null && ((BookItemViewModel) s).bookItem.lastPosition == null) {
                    return 0;
                }
                if (secondPosition == null) {
                    return -1;
                }
                if (((BookItemViewModel) s).bookItem.lastPosition == null) {
                    return 1;
                }
                return String.CASE_INSENSITIVE_ORDER.compare(secondPosition, ((BookItemViewModel) s).bookItem.lastPosition);
            case 5:
                byte[] bArr = (byte[]) s;
                byte[] bArr2 = (byte[]) s2;
                // Shorter arrays sort first. Arrays of equal length are compared byte by byte as
                // signed values: {1,5} against {1,-3} returns 5 - (-3) = 8, so the first array
                // sorts after.
                if (bArr.length == bArr2.length) {
                    int byteIndex = 0;
                    while (byteIndex < bArr.length) {
                        byte b = bArr[byteIndex];
                        byte b2 = bArr2[byteIndex];
                        if (b == b2) {
                            byteIndex++;
                        } else {
                            return b - b2;
                        }
                    }
                    return 0;
                }
                return bArr.length - bArr2.length;
            case 8:
                // Each argument is a list of badges ranked by its first badge. Lists whose badge
                // is not yet obtained come first, then obtained ones, oldest first.
                if (((BratatroBadge) ((List) s).get(0)).progressMeta().obtainedAt() == null) {
                    return ((BratatroBadge) ((List) s2).get(0)).progressMeta().obtainedAt() == null ? 0 : -1;
                }
                if (((BratatroBadge) ((List) s2).get(0)).progressMeta().obtainedAt() == null) {
                    return 1;
                }
                return ((BratatroBadge) ((List) s).get(0)).progressMeta().obtainedAt()
                        .compareTo(((BratatroBadge) ((List) s2).get(0)).progressMeta().obtainedAt());
            case 9:
                // Obtained badges sort newest first, and lists whose badge is unobtained go last.
                if (((BratatroBadge) ((List) s).get(0)).progressMeta().obtainedAt() == null) {
                    return ((BratatroBadge) ((List) s2).get(0)).progressMeta().obtainedAt() == null ? 0 : 1;
                }
                if (((BratatroBadge) ((List) s2).get(0)).progressMeta().obtainedAt() == null) {
                    return -1;
                }
                return ((BratatroBadge) ((List) s2).get(0)).progressMeta().obtainedAt()
                        .compareTo(((BratatroBadge) ((List) s).get(0)).progressMeta().obtainedAt());
            case 10:
                // Compares the id strings of the last entry in each badge's group, ascending.
                return ((BratatroBadge) s).badgeGroup().get(((BratatroBadge) s).badgeGroup().size() - 1).id
                        .compareTo(((BratatroBadge) s2).badgeGroup().get(((BratatroBadge) s2).badgeGroup().size() - 1).id);
            case 11:
                // Group names in descending order; kinds 16 and 17 repeat this, and kind 18 sorts
                // ascending.
                return ((AnnualBadgeGroup) s2).name
                        .compareTo(((AnnualBadgeGroup) s).name);
            case 12:
                // Group ids are parsed as int and subtracted for ascending order; a non-numeric id
                // throws NumberFormatException.
                return Integer.parseInt(((BratatroBadge) s).badgeGroup().get(0).id)
                        - Integer.parseInt(((BratatroBadge) s2).badgeGroup().get(0).id);
            case 13:
                // Newest obtainedAt first; both badges must have an obtainedAt here, as in kinds
                // 19 and 20.
                return ((BratatroBadge) s2).progressMeta().obtainedAt()
                        .compareTo(((BratatroBadge) s).progressMeta().obtainedAt());
            case 14:
                // Badge ids are parsed as int and sorted highest first.
                return Integer.parseInt(((BratatroBadge) s2).id)
                        - Integer.parseInt(((BratatroBadge) s).id);
            case 15:
                // Unobtained badges go last, and obtained ones sort newest first.
                if (((BratatroBadge) s).progressMeta().obtainedAt() == null) {
                    return ((BratatroBadge) s2).progressMeta().obtainedAt() == null ? 0 : 1;
                }
                if (((BratatroBadge) s2).progressMeta().obtainedAt() == null) {
                    return -1;
                }
                return ((BratatroBadge) s2).progressMeta().obtainedAt()
                        .compareTo(((BratatroBadge) s).progressMeta().obtainedAt());
            case 16:
                return ((AnnualBadgeGroup) s2).name
                        .compareTo(((AnnualBadgeGroup) s).name);
            case 17:
                return ((AnnualBadgeGroup) s2).name
                        .compareTo(((AnnualBadgeGroup) s).name);
            case 18:
                return ((AnnualBadgeGroup) s).name
                        .compareTo(((AnnualBadgeGroup) s2).name);
            case 19:
                return ((BratatroBadge) s2).progressMeta().obtainedAt()
                        .compareTo(((BratatroBadge) s).progressMeta().obtainedAt());
            case 20:
                // Oldest obtainedAt first.
                return ((BratatroBadge) s).progressMeta().obtainedAt()
                        .compareTo(((BratatroBadge) s2).progressMeta().obtainedAt());
            case 21:
                // Authors descending; kind 22 sorts them ascending, and kinds 23 and 24 do the
                // same for titles.
                return ((MooBizMuseumItem) s2).author()
                        .compareTo(((MooBizMuseumItem) s).author());
            case 22:
                return ((MooBizMuseumItem) s).author()
                        .compareTo(((MooBizMuseumItem) s2).author());
            case 23:
                return ((MooBizMuseumItem) s2).bookTitle()
                        .compareTo(((MooBizMuseumItem) s).bookTitle());
            case 24:
                return ((MooBizMuseumItem) s).bookTitle()
                        .compareTo(((MooBizMuseumItem) s2).bookTitle());
            case 25: {
                String publishDate = ((MooBizMuseumItem) s).publishDate();
                String publishDate2 = ((MooBizMuseumItem) s2).publishDate();
                // A missing date becomes an early sentinel, so items without a date end up last in
                // this newest-first order.
                String missingDate = "1900/01/01";
                String firstDate = publishDate == null ? missingDate : publishDate;
                if (publishDate2 == null) {
                    publishDate2 = missingDate;
                }
                return publishDate2.compareTo(firstDate);
            }
            case 26: {
                String publishDate3 = ((MooBizMuseumItem) s).publishDate();
                // For oldest-first order the sentinel is a far-future value, so undated items
                // again end up last.
                String missingDate = "3000/12/31";
                String firstDate = publishDate3 == null ? missingDate : publishDate3;
                String publishDate4 = ((MooBizMuseumItem) s2).publishDate();
                if (publishDate4 == null) {
                    publishDate4 = missingDate;
                }
                return firstDate.compareTo(publishDate4);
            }
            case 27:
                // Sorts by endedAt, oldest first. Kind 28 orders titles descending, and the
                // default orders them ascending.
                return ((MooBizUserItem) s).endedAt()
                        .compareTo(((MooBizUserItem) s2).endedAt());
            case 28:
                return ((MooBizUserItem) s2).bookTitle()
                        .compareTo(((MooBizUserItem) s).bookTitle());
            default:
                return ((MooBizUserItem) s).bookTitle()
                        .compareTo(((MooBizUserItem) s2).bookTitle());
        }
    }
}
