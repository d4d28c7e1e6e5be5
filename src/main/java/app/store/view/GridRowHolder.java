/*
 * Holds a grid row of store actions. It takes its context and store callback from the given
 * callback and lays out its RecyclerView as a grid of three columns on tablets and two elsewhere.
 */
package app.store.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooservice.model.v3.BratatroPageRow;

import recycler.BaseViewHolder;
import app.notification.StoreCallback;
import app.remote.ReaderUtils;

public final class GridRowHolder extends BaseViewHolder {
    public final Context context;
    public final StoreCallback callback;
    public final RecyclerView recyclerView;
    /**
     * The binder sets this, and the grid's adapter reads its actions on click.
     */
    public BratatroPageRow row;

    public GridRowHolder(StoreCallback callback, View view) {
        super(view);
        this.context = callback.getContext();
        this.callback = callback;
        this.recyclerView = view.findViewById(2131298028);
        this.recyclerView.setLayoutManager(ReaderUtils.isTablet(this.context) ? new GridLayoutManager(this.context, 3) : new GridLayoutManager(this.context, 2));
    }
}
