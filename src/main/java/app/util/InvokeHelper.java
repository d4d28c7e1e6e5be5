package app.util;

/**
 * Label helpers for the bookshelf.
 */
public final class InvokeHelper {

    private InvokeHelper() {
    }

    /**
     * The count label of a shelf, as BookshelfDao.countBooks hands it on with its BookCounts:
     * all books, then the borrowed, archived and loaned ones where there are any.
     */
    public static String formatCounts(int borrowed, int owned, int archived, int loaned) {
        StringBuilder sb = new StringBuilder("共 ").append(borrowed + owned).append(" 本");
        if (borrowed > 0) {
            sb.append("，借閱 ").append(borrowed).append(" 本");
        }
        if (archived > 0) {
            sb.append("，封存 ").append(archived).append(" 本");
        }
        if (loaned > 0) {
            sb.append("，借出 ").append(loaned).append(" 本");
        }
        return sb.toString();
    }
}
