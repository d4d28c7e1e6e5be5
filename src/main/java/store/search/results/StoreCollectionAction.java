/*
 * Immutable record of one row action, holding the row position, an action code from
 * ItemClickListener and the book model, handed to the ResultCallback; toString prints all three.
 */
package store.search.results;

import app.book.model.BookDetails;

public final class StoreCollectionAction {
    public final int position;
    public final int actionType;
    public final BookDetails model;

    public StoreCollectionAction(int position, int actionType, BookDetails model) {
        this.position = position;
        this.actionType = actionType;
        this.model = model;
    }

    @Override
    public String toString() {
        return "StoreCollectionDTO{position=" + this.position + ", actionType=" + this.actionType + ", model_v3=" + this.model + '}';
    }
}
