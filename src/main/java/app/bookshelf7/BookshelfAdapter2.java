/*
 * Feeds a RecyclerView-style list of books with one extra row at position 0 for the footer holder.
 * getItemViewType picks footer, grid card or list row from the position and style.
 * onCreateViewHolder builds and wires the matching holder. onBindViewHolder fills it from books
 * plus shared adapter state such as selecting, sorting and presenter. Selection lives on the
 * models: isReturned marks a chosen book, and a non-null extras marks one shown as already
 * checked, which selectAll skips. After changing books or the selection, callers call refresh so
 * every row is rebound.
 */
package app.bookshelf7;

import recycler.BaseAdapter2;
import recycler.BaseViewHolder;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.bookshelf.prefs.BookshelfSettingStore;
import app.bookshelf6.Refreshable;
import app.book.model.BookExtras;
import app.book.model.BookItemViewModel;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.bookshelf.BaseBookshelfPresenter;
import com.bratatro.mooreader.library.bookshelf.BookshelfType;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSorting;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfStyle;

import java.util.ArrayList;

public final class BookshelfAdapter2 extends BaseAdapter2 {
    /**
     * Backing list; row n shows books.get(n - 1) because row 0 is the footer. It must be non-null
     * before the first layout, since getItemCount reads its size.
     */
    public ArrayList<BookItemViewModel> books;
    public Refreshable listener;
    /**
     * When true, bound rows show their selection marks. Rows only pick up a change on their next
     * bind, for example through refresh.
     */
    public boolean selecting;
    public BaseBookshelfPresenter presenter;
    public String keyword;
    public BookshelfType bookshelfType;
    public BookshelfSettingStore settings;
    public Pair sortPair;
    public boolean showBadge;
    public BookshelfSorting sorting;
    public String groupName;
    public BookshelfStyle style;

    @Override
    public int getItemCount() {
        // One extra row for the footer: 3 books give 4 rows, with positions 1 to 3 showing books 0
        // to 2.
        return books.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the footer row at the top. Other rows are 1 for grid cards and 2 for list
        // rows, matching the branches in onCreateViewHolder.
        if (position == 0) {
            return 0;
        }
        if (style == BookshelfStyle.GRID) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof BookCardViewHolder) {
            BookCardViewHolder card = (BookCardViewHolder) holder;
            card.sorting = sorting;
            BookItemViewModel bookItem = books.get(position - 1);
            boolean selected = selecting;
            View container = card.container;
            ImageView badge = card.badgeIcon;
            View status = card.statusContainer;
            ImageView coverBadge = card.coverBadge;
            card.book = bookItem;
            // Dropping earlier observers first makes this holder the model's only observer. A
            // holder that was recycled for another book then no longer receives this model's
            // updates.
            bookItem.deleteObservers();
            card.book.addObserver(card);
            card.coverView.setBook(card.book);
            card.coverView.setBookCoverFromURL(bookItem.bookPublisher);
            // Three selection looks: non-null extras shows the ok check, isReturned shows the
            // selected mark, and anything else shows the unselected mark, as in
            // BookshelfListHolder.bind.
            if (true == selected) {
                container.findViewById(R.id.item_selected).setVisibility(View.VISIBLE);
                BookExtras extras = bookItem.extras;
                if (extras != null) {
                    coverBadge.setImageResource(R.drawable.ic_ok);
                    status.setBackgroundResource(R.color.background_check_circle);
                } else if (bookItem.isReturned) {
                    coverBadge.setImageResource(R.drawable.ic_selected);
                    status.setBackgroundResource(R.color.background_un_check_circle);
                } else {
                    coverBadge.setImageResource(R.drawable.ic_un_selected);
                    status.setBackgroundResource(R.color.background_un_check_circle);
                }
            } else {
                container.findViewById(R.id.item_selected).setVisibility(View.GONE);
            }
            badge.setVisibility(View.GONE);
            card.bindBook();
            card.presenter = presenter;
        }
        if (holder instanceof BookshelfListHolder) {
            BookshelfListHolder listHolder = (BookshelfListHolder) holder;
            listHolder.sorting = sorting;
            BookItemViewModel bookItem = books.get(position - 1);
            boolean selected = selecting;
            // List rows take the book and the selection flag together, and set up their own
            // observer and badges in bind.
            listHolder.bind(bookItem, selected);
            listHolder.actionListener = presenter;
        }
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footer = (FooterViewHolder) holder;
            // The footer gets the keyword, sort pair, selection flag and group name on each bind,
            // so it reflects the adapter state at the last refresh.
            footer.bind(keyword, sortPair, selecting, groupName);
            footer.listener = listener;
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // View type 2 builds a list row and any other non-zero type builds a grid card, so type 1
        // from getItemViewType lands in the else branch.
        if (viewType == 0) {
            View v = inflater.inflate(R.layout.item_footer, null);
            return new FooterViewHolder(v);
        }
        if (viewType == 2) {
            View v = inflater.inflate(R.layout.item_bookshelf_list, null);
            boolean show = showBadge;
            BookshelfSettingStore session = settings;
            BookshelfType type = bookshelfType;
            return new BookshelfListHolder(v, show, session, type);
        } else {
            View v = inflater.inflate(R.layout.item_bookshelf_card, null);
            BookshelfSettingStore session = settings;
            BookshelfType type = bookshelfType;
            BookCardViewHolder card = new BookCardViewHolder(v);
            // Placeholder sort order until onBindViewHolder copies in the adapter's sorting.
            card.sorting = BookshelfSorting.LAST_MODIFIED;
            card.container = v;
            card.coverView = v.findViewById(R.id.mooImageView);
            card.placeholderIcon = card.coverView.findViewById(R.id.ic_placeholder);
            card.titleView = v.findViewById(R.id.card_title);
            card.progressBar = v.findViewById(R.id.progress);
            card.detailView = v.findViewById(R.id.detail);
            card.statusIcon = v.findViewById(R.id.status_icon);
            card.newBadge = v.findViewById(R.id.new_badge);
            card.downloadLabel = v.findViewById(R.id.expiry_label);
            card.sizeLabel = v.findViewById(R.id.days_left_text);
            card.detailContainer = v.findViewById(R.id.detail_container);
            card.infoContainer = v.findViewById(R.id.info_container);
            card.badgeIcon = v.findViewById(R.id.more_icon);
            card.infoLayout = v.findViewById(R.id.info_layout);
            card.coverBadge = v.findViewById(R.id.item_selected_check);
            card.statusContainer = v.findViewById(R.id.item_selected_check_background);
            // The card handles its own click and long click, using the presenter that
            // onBindViewHolder assigns.
            v.setOnClickListener(card);
            v.setOnLongClickListener(card);
            card.session = session;
            card.type = type;
            return card;
        }
    }

    /** Rebinds every row after the books or the selection changed. */
    public final void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Collects books whose isReturned flag is set, in list order. An empty shelf yields an empty
     * list, not null.
     */
    public ArrayList<BookItemViewModel> getSelectedItems() {
        ArrayList<BookItemViewModel> selectedBooks = new ArrayList<>();
        for (BookItemViewModel book : this.books) {
            if (book.isReturned) {
                selectedBooks.add(book);
            }
        }
        return selectedBooks;
    }

    public void selectAll(boolean selectAll) {
        // Select-all marks only books without extras; deselecting clears isReturned on every book.
        // Neither path redraws, so call refresh afterwards.
        if (selectAll) {
            for (BookItemViewModel book : this.books) {
                if (book.extras == null) {
                    book.isReturned = true;
                }
            }
            return;
        }
        for (BookItemViewModel book2 : this.books) {
            book2.isReturned = false;
        }
    }
}
