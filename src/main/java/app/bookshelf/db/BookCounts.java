package app.bookshelf.db;

/**
 * Book counts of one shelf, filled row by row in BookshelfDao.countBooks: borrowed rows on their
 * own, every other row as owned, with loaned and archived as subsets of owned.
 */
public final class BookCounts {
    public int borrowed;
    public int owned;
    public int loaned;
    public int archived;
}
