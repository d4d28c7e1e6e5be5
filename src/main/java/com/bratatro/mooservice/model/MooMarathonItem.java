/*
 * Pairs a marathon id with a library item id. The list form of convertFrom produces one pair per
 * library item, all sharing the given marathon id, and the two-string form wraps a single pair.
 */
package com.bratatro.mooservice.model;

import com.bratatro.mooservice.model.v3.BaseResource;
import com.bratatro.mooservice.model.v3.BratatroLibraryItem;

import java.util.ArrayList;
import java.util.List;

public class MooMarathonItem extends MooObject {
  private String marathonId;
  private String libraryItemId;

  public MooMarathonItem() {
    super();
  }

  /**
   * An empty list yields an empty list, while a null list or a null element throws
   * NullPointerException. Each item's id is read through BaseResource's id field, so items with
   * ids a and b under marathon m give (m, a) and (m, b), in list order.
   */
  public static List<MooMarathonItem> convertFrom(String marathonId, List<BratatroLibraryItem> bratatroLibraryItemList) throws NullPointerException {
    List<MooMarathonItem> mMarathonItemList = new ArrayList<MooMarathonItem>();
    for(BratatroLibraryItem item : bratatroLibraryItemList) {
      mMarathonItemList.add(new MooMarathonItem(marathonId, ((BaseResource) item).id));
    }

    return mMarathonItemList;
  }

  public MooMarathonItem(String marathonId, String libraryItemId) {
    this.marathonId = marathonId;
    this.libraryItemId = libraryItemId;
  }

  /**
   * Equivalent to calling the constructor directly, and neither value is checked.
   */
  public static MooMarathonItem convertFrom(String marathonId, String libraryItemId) throws NullPointerException {
    MooMarathonItem mMarathonItem = new MooMarathonItem(marathonId, libraryItemId);

      return mMarathonItem;
  }

  public String getLibraryItemId() {
    return libraryItemId;
  }

  public String getMarathonId() {
    return marathonId;
  }

  public void setLibraryItemId(String libraryItemId) {
    this.libraryItemId = libraryItemId;
  }

  public void setMarathonId(String marathonId) {
    this.marathonId = marathonId;
  }

  /**
   * Prints both ids quoted, e.g. MooMarathonItem{marathonId='m', libraryItemId='a'}.
   */
  @Override
  public String toString() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("MooMarathonItem{marathonId='")
            .append(marathonId).append("', libraryItemId='")
            .append(libraryItemId).append("'}");
    return stringBuilder.toString();
  }
}
