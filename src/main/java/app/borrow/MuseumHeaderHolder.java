/*
 * Header row holder whose text view is assigned by the adapter right after construction, so it is
 * null until then.
 */
package app.borrow;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.TextView;

public final class MuseumHeaderHolder extends RecyclerView.ViewHolder {
    public TextView headerText;

    public MuseumHeaderHolder(View view) {
        super(view);
    }
}
