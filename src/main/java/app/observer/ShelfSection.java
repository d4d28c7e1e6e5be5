/*
 * Pairs a bookshelf type with the list of shelves under it; both fields are final and set once.
 */
package app.observer;

import com.bratatro.mooreader.library.bookshelf.BookshelfType;

import java.util.List;

public final class ShelfSection {
   public final BookshelfType type;
   public final List shelves;

   public ShelfSection(BookshelfType type, List shelves) {
      super();
      this.type = type;
      this.shelves = shelves;
   }
}
