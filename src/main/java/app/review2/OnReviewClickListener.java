/*
 * Callback that receives the tapped review row's view when rows are selectable.
 */
package app.review2;

import android.view.View;

public interface OnReviewClickListener {
    void onReviewClicked(View view);
}
