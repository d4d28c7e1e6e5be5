/*
 * Feeds a RecyclerView with a list of book view models, one cover cell per book.
 * onCreateViewHolder inflates the cell layout and caches its child views in a
 * MarathonBookViewHolder, which also handles its own clicks. onBindViewHolder then attaches a
 * book, makes the holder that book's only observer and lets the holder draw the title, progress
 * and status badge. The list, click listener and item cap are public fields set from outside.
 */
package app.bookshelf4;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.bookshelf6.SelectionFilter;
import app.bookshelf.prefs.BookshelfSettingStore;
import app.book.model.BookItemViewModel;
import errors.ErrorReporter;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.ui.views.Component.MooBookView;

import java.util.ArrayList;
import java.util.List;

public final class MarathonBookAdapter extends RecyclerView.Adapter {
    public List<BookItemViewModel> books;
    public SelectionFilter clickListener;
    public BookshelfSettingStore readerConfig;

    /**
     * Cap on the number of visible cells, where 0 means no cap. With 10 books, a cap of 4 shows 4
     * and a cap of 20 shows all 10.
     */
    public int maxItems;

    /**
     * Only this constructor creates the list; with the no-argument constructor, books must be
     * assigned before the adapter is queried.
     */
    public MarathonBookAdapter(final BookshelfSettingStore bookshelfSettingStore) {
        books = new ArrayList<>();
        maxItems = 0;
        this.readerConfig = bookshelfSettingStore;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
        if (viewHolder instanceof MarathonBookViewHolder) {
            final MarathonBookViewHolder holder = (MarathonBookViewHolder) viewHolder;
            final BookItemViewModel item = books.get(i);
            holder.book = item;
            // deleteObservers drops every observer of the item, so after this bind only this
            // holder redraws when the item notifies.
            item.deleteObservers();
            holder.book.addObserver(holder);
            MooBookView imgView = holder.coverView;
            imgView.setBook(holder.book);
            imgView.setBookCoverFromURL(item.bookPublisher);
            imgView.setLayout(item.layout);
            imgView.updateLabel(holder.readerConfig, null);
            // The selection check box in the cell layout is always hidden in this list.
            holder.itemView.findViewById(R.id.btn_book_check).setVisibility(View.GONE);
            holder.bindBook();
            // The listener is read at bind time, so changing the adapter's clickListener reaches a
            // cell only when it is rebound.
            holder.clickListener = clickListener;
        }
    }

    @Override
    public int getItemViewType(final int position) {
        // There is a single view type, so onCreateViewHolder ignores its type argument.
        return 1;
    }

    @Override
    public int getItemCount() {
        if (maxItems == 0) return books.size();
        else return Math.min(books.size(), maxItems);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
        RecyclerView.ViewHolder holder = null;

        final View itemView = ErrorReporter.inflate(viewGroup, R.layout.list_item_book2, null);
        final BookshelfSettingStore readerConfig = this.readerConfig;
        holder = new MarathonBookViewHolder(itemView);

        final MarathonBookViewHolder holder2 = (MarathonBookViewHolder) holder;
        holder2.itemView = itemView;
        holder2.coverView = itemView.findViewById(R.id.cover);
        holder2.titleView = itemView.findViewById(R.id.title);
        holder2.progressBar = itemView.findViewById(R.id.reading_progress);
        holder2.statusIcon = itemView.findViewById(R.id.book_status_icon);
        holder2.flagImage = itemView.findViewById(R.id.book_sale_trial);
        final TextView author1View = itemView.findViewById(R.id.info_tag_author_a);

        final TextView authorNameView = itemView.findViewById(R.id.author_name);
        final TextView publisher = itemView.findViewById(R.id.info_tag_publisher_name_a);
        final TextView publisherNameView = itemView.findViewById(R.id.info_tag_publisher_name_b);
        holder2.readerConfig = readerConfig;
        // The holder is the cell's click listener and forwards each tap together with its bound
        // book.
        itemView.setOnClickListener(((MarathonBookViewHolder) holder));
        return holder;
    }

    public MarathonBookAdapter() {}
}
