package com.bratatro.mooreader.Classes;

public class MooSearch {

/**
 * The enum of search types
 */
public enum SearchType {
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
}
