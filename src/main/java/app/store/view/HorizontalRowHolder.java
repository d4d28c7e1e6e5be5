/*
 * Holds a row of store actions that scrolls sideways: its RecyclerView uses a horizontal,
 * non-reversed linear layout, and both the context and the callback come from the given store
 * callback.
 */
package app.store.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooservice.model.v3.BratatroPageRow;

import recycler.BaseViewHolder;
import app.notification.StoreCallback;

public final class HorizontalRowHolder extends BaseViewHolder {
    public final Context context;
    public final StoreCallback callback;
    public final RecyclerView recyclerView;
    /**
     * The binder sets this, and the category adapter reads its actions on click.
     */
    public BratatroPageRow row;

    public HorizontalRowHolder(StoreCallback callback, View view) {
        super(view);
        this.context = callback.getContext();
        this.callback = callback;
        this.recyclerView = view.findViewById(2131298028);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false));
    }
}
