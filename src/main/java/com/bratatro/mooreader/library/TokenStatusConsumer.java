/*
 * Rx consumer tied to a BookshelfBookLoader, with its job set by a variant code. Variant 0 adds
 * each received Disposable to the loader's disposables. Any other value takes a Resource and, on
 * SUCCESS, records the current time in the loader's SharedPreferences.
 */
package com.bratatro.mooreader.library;

import android.content.SharedPreferences;

import app.core.BaseHolder;

import com.bratatro.mooreader.rest.Status;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import resource.Resource;

public final class TokenStatusConsumer implements Consumer {
    public final int variant;
    public final BookshelfBookLoader owner;

    public TokenStatusConsumer(BookshelfBookLoader bookshelfBookLoader, int variant) {
        this.variant = variant;
        this.owner = bookshelfBookLoader;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.variant) {
            case 0:
                this.owner.disposables.add((Disposable) obj);
                return;
            default:
                Resource resource = (Resource) obj;
                BookshelfBookLoader bookshelfBookLoader = this.owner;
                // getClass() serves as a null check on the owner before its preferences are used.
                bookshelfBookLoader.getClass();
                // Other statuses leave the stored time as it was, so it marks the last successful
                // check.
                if (resource.status.equals(Status.SUCCESS)) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // prefStore must be a BaseHolder wrapping SharedPreferences; apply() updates
                    // memory at once and writes to disk asynchronously.
                    SharedPreferences sharedPreferences = (SharedPreferences) ((BaseHolder) bookshelfBookLoader.prefStore).value;
                    sharedPreferences.edit().putLong("last_check_token_available_time", currentTimeMillis).apply();
                    return;
                }
                return;
        }
    }
}
