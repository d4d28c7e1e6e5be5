/*
 * RecyclerView holder for a row; the constructor leaves its view field unset.
 */
package app.review2;

import recycler.BaseViewHolder;

import android.view.View;

public final class ReviewViewHolder extends BaseViewHolder {
    public View view;

    public ReviewViewHolder(View itemView) {
        super(itemView);
    }
}
