/*
 * Orders bookmark or highlight lists by their locator location, using CallbackEvent.compare for
 * each comparison. The kind fixed at construction decides which model both arguments are cast to.
 * The mutable order field picks ascending, descending or no ordering, and it is read again on
 * every call.
 */
package app.network;

import app.callback.CallbackEvent;

import com.bratatro.mooservice.model.MooBookmark;
import com.bratatro.mooservice.model.MooHighlight;

import java.util.Comparator;

public final class LocationComparator implements Comparator {
  /**
   * 0 casts both arguments to MooBookmark, and any other value casts them to MooHighlight, so a
   * list of the other type throws ClassCastException.
   */
  public final int kind;
  // 2 sorts by location ascending, 3 descending, anything else keeps all items equal.
  public int order;

  public LocationComparator(int kind){
    this.kind  = kind;
  }

  @Override
  public int compare(Object lhs, Object rhs) {
    switch (kind){
      case 0 :
        MooBookmark bookmarkLeft = (MooBookmark) lhs;
        MooBookmark bookmarkRight = (MooBookmark) rhs;
        switch (order){
          case 2 :
            return CallbackEvent.compare(bookmarkLeft.locators.location, bookmarkRight.locators.location);
          case 3 :
            // Descending order comes from swapping the arguments rather than negating the result.
            return CallbackEvent.compare(bookmarkRight.locators.location, bookmarkLeft.locators.location);
          default:
            return 0;
        }
      default:
        MooHighlight highlightLeft = (MooHighlight) lhs;
        MooHighlight highlightRight = (MooHighlight) rhs;
        switch (order){
          case 2 :
            return CallbackEvent.compare(highlightLeft.locators.location, highlightRight.locators.location);
          case 3 :
            return CallbackEvent.compare(highlightRight.locators.location, highlightLeft.locators.location);
          default:
            return 0;
        }
    }
  }
}
