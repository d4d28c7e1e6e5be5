package Q4;

import app.book.model.BookDetails;

import com.bratatro.mooreader.library.user.wishlist.WishlistActivity;
import com.bratatro.mooreader.library.user.wishlist.WishlistSortingType;

import java.util.Comparator;

/**
 * Orders the wishlist's books by the chosen sortingType: price high to low or low to high,
 * publication date newest or oldest first, author, title; SORT_DEFAULT restores the order the
 * books were received in (the screen's itemCache holds each book's index in that order).
 */
public final class WishlistSorter implements Comparator {
    public final WishlistActivity activity;
    public WishlistSortingType sortingType = WishlistSortingType.SORT_DEFAULT;

    public WishlistSorter(WishlistActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int compare(Object first, Object second) {
        BookDetails book = (BookDetails) first;
        BookDetails other = (BookDetails) second;
        switch (sortingType) {
            case SORT_PRICE_HTL:
                return Integer.compare(other.price, book.price);
            case SORT_PRICE_LTH:
                return Integer.compare(book.price, other.price);
            case SORT_PUBLISH_NTO:
                return other.publishedDate.compareTo(book.publishedDate);
            case SORT_PUBLISH_OTN:
                return book.publishedDate.compareTo(other.publishedDate);
            case SORT_AUTHOR:
                return book.author.compareTo(other.author);
            case SORT_TITLE:
                return book.title.compareTo(other.title);
            default:
                Integer index = (Integer) activity.itemCache.get(book.bookId);
                Integer otherIndex = (Integer) activity.itemCache.get(other.bookId);
                return Integer.compare(index, otherIndex);
        }
    }
}
