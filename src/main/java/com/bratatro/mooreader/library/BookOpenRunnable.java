package com.bratatro.mooreader.library;

import app.book.model.BookItemViewModel;

/**
 * Posted by LibraryActivity when a returning screen asks for a ready book: the progress shown
 * before posting is hidden and the book opens.
 */
public final class BookOpenRunnable implements Runnable {
    public final LibraryActivity activity;
    public final BookItemViewModel book;

    public BookOpenRunnable(LibraryActivity activity, BookItemViewModel book) {
        this.activity = activity;
        this.book = book;
    }

    @Override
    public final void run() {
        this.activity.showProgress(false);
        this.activity.openBook(this.book);
    }
}
