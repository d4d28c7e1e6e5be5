package callback;

/**
 * Receives the row actions of a book list (open details, preview, wishlist and the like), each a
 * store.search.results.StoreCollectionAction.
 */
public interface ResultCallback {

    void onAction(Object action);
}
