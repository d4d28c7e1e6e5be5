/*
 * Enumerates the two navigator list types, Bookmark and Highlight.
 */
package com.bratatro.mooreader.library.reader.view;

public enum NavigatorDialogFragment$NavigatorListType {
    Bookmark,
    Highlight
}
