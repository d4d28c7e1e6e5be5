/*
 * RecyclerView adapter that shows the items list as BookshelfListHolder rows, binding each one
 * with false and handing it the imageLoader dispatcher. context and items are public fields that
 * no constructor sets, so both must be assigned before the RecyclerView asks for a count or a
 * view.
 */
package app.bookshelf6;

import androidx.recyclerview.widget.RecyclerView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.book.model.BookItemViewModel;
import app.bookshelf7.BookshelfListHolder;
import app.context.ActionDispatcher;

import java.util.ArrayList;

public final class BookshelfAdapter extends RecyclerView.Adapter {
    public Context context;
    public ArrayList items;
    public ActionDispatcher imageLoader;

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder2, int position) {
        BookshelfListHolder holder = (BookshelfListHolder) holder2;
        holder.bind((BookItemViewModel) items.get(position), false);
        // Set on every bind because a recycled holder can be rebound to a different position.
        holder.actionListener = imageLoader;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Object context = this.context;

        View view = LayoutInflater.from((Context) context).inflate(2131493272, null);
        return new BookshelfListHolder(view, true, null, null);
    }
}
