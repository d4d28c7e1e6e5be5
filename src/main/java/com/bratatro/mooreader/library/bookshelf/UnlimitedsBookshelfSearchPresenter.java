/*
 * Presenter for the Unlimiteds bookshelf search that only passes its collaborators to
 * BaseBookshelfPresenter. Its loadData, applyFilter and refreshView overrides have empty bodies,
 * so calling them has no effect.
 */
package com.bratatro.mooreader.library.bookshelf;

import app.sync.DownloadManager;

import app.reader.BookFileManager;

import app.library2.ServiceRegistry;

import app.bookshelf.db.BookshelfDao;

import app.db.BookDataStore;

import app.account.SessionManager;

import android.content.Context;

/**
 * Unlimiteds Bookshelf Presenter.
 *
 */
public class UnlimitedsBookshelfSearchPresenter extends BaseBookshelfPresenter {

    /**
     * Takes no view and no preference store, unlike the integrated presenter; everything goes
     * straight to the base constructor.
     */
    public UnlimitedsBookshelfSearchPresenter(Context context,
                                              BookshelfDao dao,
                                              DownloadManager downloadManager,
                                              BookFileManager bookFileManager,
                                              BookDataStore bookDataStore,
                                              ServiceRegistry serviceRegistry,
                                              SessionManager sessionManager) {
        super(context, dao, downloadManager, bookFileManager, bookDataStore, serviceRegistry, sessionManager);
    }

    @Override
    public final void loadData() {
    }

    @Override
    public final void applyFilter() {
    }

    @Override
    public final void refreshView() {
    }
}
