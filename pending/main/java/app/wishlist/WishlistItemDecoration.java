package app.wishlist;

import B0.c0_2;
import B0.f0_2;
import B0.k_2;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.library.LibraryBaseActivity;

/** Item decoration that adds no offset to the first item. */
public final class WishlistItemDecoration extends k_2 {
  public WishlistItemDecoration(LibraryBaseActivity activity) {
    super(activity);
  }

  @Override
  public final void a(Rect outRect, View view, RecyclerView parent, c0_2 state) {
    int position = -1;
    f0_2 viewHolder = RecyclerView.J(view);
    if (viewHolder != null) {
      RecyclerView recyclerView = viewHolder.r;
      if (recyclerView != null) {
        position = recyclerView.G(viewHolder);
      }
    }

    // Position 0 and -1 (a view with no holder or no attached RecyclerView) get an empty offset;
    // every later item gets the base offset.
    if (position < 1) {
      outRect.setEmpty();
    } else {
      super.a(outRect, view, parent, state);
    }
  }
}
