/*
 * Row layout names whose ordinals are the adapter's view types.
 */
package com.bratatro.mooreader.library.store.adapter;

enum StoreRecyclerViewAdapterV3$Partial {
    none,
    banner_set,
    nav_circle,
    nav_rectangle,
    data_row,
    data_column,
    banner,
    rank,
    footer
}
