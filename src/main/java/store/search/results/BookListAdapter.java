/*
 * Adapter for a list of BookDetails rows that all use the search_result_item layout and
 * BookItemViewHolder. It keeps the list it was given, the shared callback and the readOnly and
 * showDetails flags, and passes them all to bindItem for every row, so every row is shown in the
 * same mode.
 */
package store.search.results;

import recycler.BaseAdapter2;
import recycler.BaseViewHolder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.book.model.BookDetails;

import callback.ResultCallback;

import com.bratatro.mooreader.R;

import java.util.ArrayList;
import java.util.List;

public final class BookListAdapter extends BaseAdapter2 {
    public final ResultCallback listener;
    public List items;
    public final boolean readOnly;
    public final boolean showDetails;

    public BookListAdapter(ArrayList items, ResultCallback listener, boolean readOnly, boolean showDetails) {
        this.items = items;
        this.listener = listener;
        this.readOnly = readOnly;
        this.showDetails = showDetails;
    }

    /** Drops the row at this position; the list observer calls it when a book leaves the list. */
    public void removeItem(int position) {
        this.items.remove(position);
        // Notifying after the removal keeps getItemCount in step with what RecyclerView expects
        // when it animates the row out.
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int i) {
        if (holder instanceof BookItemViewHolder) {
            ((BookItemViewHolder)holder).bindItem(i, (BookDetails)this.items.get(i), this.listener, this.readOnly, this.showDetails);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new BookItemViewHolder(
                LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.search_result_item, viewGroup, false)
        );
    }
}
