/*
 * View holder usable as an Observer and as a click listener; both callbacks have empty bodies, and
 * the constructor leaves the image and title fields unset.
 */
package store.search.results;

import recycler.BaseViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Observable;
import java.util.Observer;

public final class ObservingViewHolder extends BaseViewHolder implements Observer, View.OnClickListener {
    public ImageView imageView;
    public TextView titleView;

    public ObservingViewHolder(View view) {
        super(view);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void update(Observable o, Object ob) {
    }
}
