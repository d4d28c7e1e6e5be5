/*
 * Holds one batch of highlights with its pagination entries. Both lists start empty rather than
 * null.
 */
package com.bratatro.mooservice.model;

import java.util.ArrayList;
import java.util.List;

public class MooHighlightList extends MooResponse {

	public List<MooPagination> paginations;

	public List<MooHighlight> items;

  public MooHighlightList() {
    this.paginations = new ArrayList<>();
    this.items = new ArrayList<>();
  }
}
