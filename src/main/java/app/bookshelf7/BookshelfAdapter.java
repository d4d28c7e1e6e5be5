/*
 * Adapts a list of BookViewState entries for a RecyclerView, putting one extra FooterViewHolder
 * item at position 0 ahead of every book holder. The footer takes its title, status pair and
 * Refreshable from public fields, and each book holder gets the shared ItemListener after binding.
 * Changes to those fields show only when the items are bound again.
 */
package app.bookshelf7;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.book.model.BookViewState;
import app.bookshelf6.ItemListener;
import app.bookshelf6.Refreshable;
import recycler.BaseAdapter2;
import recycler.BaseViewHolder;

import com.bratatro.mooreader.library.bookshelf.BookshelfType;

import java.util.ArrayList;

public final class BookshelfAdapter extends BaseAdapter2
{

    @Override
    public final int getItemCount()
    {
        // The extra item is the footer at position 0. For example, three books give a count of 4.
        return items.size()+ 1;
    }

    @Override
    public final int getItemViewType(int position)
    {
        byte viewType;
        // Only position 0 uses the footer view type. Every other position is a book.
        if(position == 0)
            viewType = 0;
        else
            viewType = 1;
        return viewType;
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder baseviewholder, int i)
    {
        Pair pair;
        int j = 0;
        if(baseviewholder instanceof BookViewHolder)
        {
            BookViewHolder bookviewholder = (BookViewHolder)baseviewholder;
            // Adapter positions are shifted by one for the footer, so position 1 shows items[0]
            // and position 3 shows items[2].
            int index = i + -1;
            BookshelfType bookshelftype = type;
            ArrayList list = items;
            j = index;
            bookviewholder.bind((BookViewState)list.get(j), bookshelftype);
            ItemListener itemlistener = itemListener;
            // The listener is assigned after bind, and a tap needs it to reach the listener.
            bookviewholder.listener = itemlistener;
        }
        if(!(baseviewholder instanceof FooterViewHolder))
            return;
        FooterViewHolder footerviewholder = (FooterViewHolder)baseviewholder;
        String s = footerTitle;
        pair = footerStatus;
        // The flag false keeps the footer button enabled, and the null message lets a non-null
        // status second value show the button.
        footerviewholder.bind(s, pair, false, null);
        Refreshable refreshable = footerListener;
        footerviewholder.listener = refreshable;
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup viewgroup, int viewType)
    {
        View view;
        LayoutInflater layoutinflater;
        layoutinflater = LayoutInflater.from(viewgroup.getContext());
        // A view type other than 0 gives a book holder. The layouts are inflated with no parent,
        // so no parent layout params apply to them.
        if(viewType != 0) {
            view = layoutinflater.inflate(2131493090, null);
            return new BookViewHolder(view);
        }
        view = layoutinflater.inflate(2131493427, null);
        return new FooterViewHolder(view);
    }

    public ArrayList items;
    public final BookshelfType type;
    public Pair footerStatus;
    public String footerTitle;
    public ItemListener itemListener;
    public Refreshable footerListener;

    public BookshelfAdapter(ArrayList arraylist, BookshelfType type1){
        items = new ArrayList();
        footerTitle = "";
        // The default status (0, null) keeps the footer button hidden until footerStatus is
        // replaced.
        footerStatus = new Pair(Integer.valueOf(0), null);
        items = arraylist;
        type = type1;
    }
}
