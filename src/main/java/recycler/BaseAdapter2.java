package recycler;

import androidx.recyclerview.widget.RecyclerView;

/** The app's list adapter base: a RecyclerView.Adapter over BaseViewHolder. */
public abstract class BaseAdapter2 extends RecyclerView.Adapter<BaseViewHolder> {

    /** Rebinds every row after the items changed. */
    public void refresh() {
        notifyDataSetChanged();
    }
}
