/*
 * A clickable span that, when tapped, asks its BookDetailsFragment owner to show a BookFilter
 * built from name and key. Kind 0 tags the filter as "publishers" and every other kind as
 * "contributors"; both kinds draw underlined.
 */
package app.bookdetails;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.bratatro.mooreader.library.store.filter_book_list.BookFilter;

/** Opens a publisher ({@code kind} 0) or contributor filter on click. */
public final class FilterLinkSpan extends ClickableSpan {

  /**
   * Only 0 is distinguished; any other value, for example 1 or -1, is treated as contributors.
   */
  public final int kind;
  public final BookDetailsFragment owner;
  public final String name;
  public final String key;

  public FilterLinkSpan(BookDetailsFragment owner, String name, String key, int kind) {
    this.kind = kind;
    this.owner = owner;
    this.name = name;
    this.key = key;
  }

  @Override
  public final void onClick(View widget) {
    switch (this.kind) {
      default:// contributors
      {
        // Name and key are passed to BookFilter in that order, unchanged.
        owner.showFilter(new BookFilter(name, key, "contributors"));
        return;
      }
      case 0:// publishers
      {
        owner.showFilter(new BookFilter(name, key, "publishers"));
        return;
      }
    }
  }

  @Override
  public final void updateDrawState(TextPaint ds) {
    switch (this.kind) {
      default: {
        ds.setUnderlineText(true);
        return;
      }
      case 0: {
        ds.setUnderlineText(true);
        return;
      }
    }
  }
}
