/*
 * Supplies span sizes for the fragment's grids; id 0 serves the bookshelf grid and any other id
 * the category grid, each reading its own layout manager's current span count.
 */
package app.bookshelf2;

import androidx.recyclerview.widget.GridLayoutManager;

public final class BookshelfSpanLookup extends GridLayoutManager.SpanSizeLookup {
  public final int id;
  public final BratatroGroupsFragment fragment;

  public BookshelfSpanLookup(final BratatroGroupsFragment fragment, final int id) {
    super();
    this.id = id;
    this.fragment = fragment;
  }

  // The first item spans the whole row, every other item takes one cell.
  @Override
  public final int getSpanSize(int position) {
      int id = this.id;
      byte singleSpan = 1;
      // The position parameter is reused as the result: with a span count of 4, position 0 returns
      // 4 and position 7 returns 1.
      if (id != 0) {
          if (position == 0) {
              position = this.fragment.categoryLayoutManager.getSpanCount();
          } else {
              position = 1;
          }
      } else if (position != 0) {
          position = singleSpan;
      } else {
          position = this.fragment.bookshelfLayoutManager.getSpanCount();
      }

      return position;
  }
}
