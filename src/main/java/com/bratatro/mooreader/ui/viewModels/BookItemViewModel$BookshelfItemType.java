/*
 * Five constants naming the kinds of item a bookshelf entry can be.
 */
package com.bratatro.mooreader.ui.viewModels;

public enum BookItemViewModel$BookshelfItemType {
    BOOK,
    AUDIOBOOK,
    INSTALLMENT,
    MAGAZINE,
    TAG

}
