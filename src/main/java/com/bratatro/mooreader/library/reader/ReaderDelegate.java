package com.bratatro.mooreader.library.reader;

/**
 * The slot ReaderActivity.readerDelegate is declared with; nothing sets or reads it yet.
 */
public final class ReaderDelegate {
}
