/*
 * Click listener that turns a tap on one part of a search result row into a StoreCollectionAction
 * sent to the ResultCallback. Each instance is built during bindItem with the row position, the
 * model and a local action type. onClick maps that local type to the action code the callback
 * receives.
 */
package store.search.results;

import android.view.View;

import app.book.model.BookDetails;

import callback.ResultCallback;

public final class ItemClickListener implements View.OnClickListener {
    public final int actionType;
    public final int position;
    public final BookDetails item;
    public final ResultCallback listener;

    public ItemClickListener(int position, BookDetails item, ResultCallback listener, int actionType) {
        this.actionType = actionType;
        this.position = position;
        this.item = item;
        this.listener = listener;
    }

    /**
     * Fixed to type 1 for the status icon; its argument order differs from the other constructor.
     */
    public ItemClickListener(BookDetails item, int position, ResultCallback listener) {
        this.actionType = 1;
        this.item = item;
        this.position = position;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        StoreCollectionAction action;
        // Local type to action code: 0 to 0, 1 to 1, 2 to 5, 3 to 3, 4 to 2, and any other value
        // (5 for the trial button) to 4.
        switch (this.actionType) {
            case 0:
                action = new StoreCollectionAction(this.position, 0, this.item);
                this.listener.onAction(action);
                break;
            case 1:
                // Dispatches only for items that are neither suspended nor free, so a tap on the
                // icon that bindItem dims for those items sends nothing.
                if (!item.isSuspended && !item.isFree()) {
                    action = new StoreCollectionAction(this.position, 1, this.item);
                    this.listener.onAction(action);
                }
                break;
            case 2:
                action = new StoreCollectionAction(this.position, 5, this.item);
                this.listener.onAction(action);
                break;
            case 3:
                action = new StoreCollectionAction(this.position, 3, this.item);
                this.listener.onAction(action);
                break;
            case 4:
                action = new StoreCollectionAction(this.position, 2, this.item);
                this.listener.onAction(action);
                break;
            default:
                action = new StoreCollectionAction(this.position, 4, this.item);
                this.listener.onAction(action);
        }

    }
}
