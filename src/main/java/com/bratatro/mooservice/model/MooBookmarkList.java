/*
 * Paged bookmark response of pagination entries and bookmark items, both lists starting empty
 * rather than null.
 */
package com.bratatro.mooservice.model;

import java.util.ArrayList;
import java.util.List;

public class MooBookmarkList extends MooResponse {
    public List<MooPagination>   paginations = new ArrayList<MooPagination>();
    public List<MooBookmark>     items       = new ArrayList<MooBookmark>();
}
