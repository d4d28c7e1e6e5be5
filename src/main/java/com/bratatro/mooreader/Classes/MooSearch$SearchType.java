package com.bratatro.mooreader.Classes;

/**
 * The enum of search types
 */
public enum MooSearch$SearchType {
    /**
     * Adding or reordering constants changes the ordinal() of those after it.
     */
    SUGGEST,
    TOP_KEYWORD,
    KEYWORD,
    HISTORY,
    CONTRIBUTOR,
    PUBLISHER,
    PAGINATION
}
