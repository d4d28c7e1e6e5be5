package com.bratatro.mooreader.library.bookshelf;

/**
 * 出借型別
 */
public enum RentalType {
    /**
     * Ordinals are Lend 0, Return 1, TakeBack 2.
     */
    Lend,     // 出借
    Return,  // 歸還
    TakeBack   //   召回
}
