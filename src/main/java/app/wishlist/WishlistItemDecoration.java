/*
 * Extends DividerItemDecoration with vertical orientation and changes only how offsets are
 * computed for each row.
 */
package app.wishlist;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.library.LibraryBaseActivity;

/** Item decoration that adds no offset to the first item. */
public final class WishlistItemDecoration extends DividerItemDecoration {
  public WishlistItemDecoration(LibraryBaseActivity activity) {
    super(activity, DividerItemDecoration.VERTICAL);
  }

  @Override
  public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    int position = parent.getChildAdapterPosition(view);

    // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) for a view that is not bound
    // or is being removed, so this check gives such views empty offsets as well; rows 1 and up
    // keep the divider offset.
    if (position < 1) {
      outRect.setEmpty();
    } else {
      super.getItemOffsets(outRect, view, parent, state);
    }
  }
}
