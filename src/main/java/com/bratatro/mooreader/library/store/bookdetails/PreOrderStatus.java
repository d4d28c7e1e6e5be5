/*
 * Four pre-order states of a book, with no attached data.
 */
package com.bratatro.mooreader.library.store.bookdetails;

public enum PreOrderStatus {
    Ordered,
    NotYetSole,
    PreOrder,
    None;
}
