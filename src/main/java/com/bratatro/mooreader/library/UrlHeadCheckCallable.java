/*
 * Sends an HTTP HEAD request to a scanned URL and returns the status code as an Integer. The two
 * type branches do the same work. Before the request, a URL without the expected QR prefix reports
 * false to the OnItemToggledListener on the main thread.
 */
package com.bratatro.mooreader.library;

import com.bratatro.mooreader.library.user.CustomScannerActivity;

import app.profile.OnItemToggledListener;
import io.reactivex.android.schedulers.AndroidSchedulers;
import logging.Logger2;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

public final class UrlHeadCheckCallable implements Callable {
    public final OnItemToggledListener callback;
    public final int type;
    public final String url;

    /**
     * The arguments come in the order type, listener, url.
     */
    public UrlHeadCheckCallable(int i, OnItemToggledListener onItemToggledListener, String str) {
        this.type = i;
        this.url = str;
        this.callback = onItemToggledListener;
    }

    @Override
    public final Object call() throws IOException {
        int i = this.type;
        HttpURLConnection httpURLConnection = null;
        OnItemToggledListener onItemToggledListener = this.callback;
        String str = this.url;
        switch (i) {
            case 0:
                int i2 = LibraryActivity.DEFAULT_INDEX;
                // A URL without the expected QR prefix reports false to the callback (on the main
                // thread, as it changes views) but still goes on to the request.
                if (!str.startsWith("https://qr.example/q/")) {
                    AndroidSchedulers.mainThread().scheduleDirect(() -> onItemToggledListener.onItemToggled(0, false));
                }
                try {
                    Logger2.debug();
                    // For an https URL the connection is an HttpsURLConnection, so the cast
                    // succeeds. A scheme whose connection is not HTTP fails the cast, and that
                    // failure is caught below.
                    httpURLConnection = (HttpURLConnection) new URL(str).openConnection();
                    httpURLConnection.setRequestMethod("HEAD");
                    // Both timeouts are 10000 ms, so an unreachable host fails after about ten
                    // seconds in each phase.
                    httpURLConnection.setConnectTimeout(10000);
                    httpURLConnection.setReadTimeout(10000);
                    httpURLConnection.connect();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new IOException(e);
                }
                return Integer.valueOf(httpURLConnection.getResponseCode());

            default:
                int i3 = CustomScannerActivity.defaultValue;
                // Same prefix check and HEAD request as type 0; only the static field read
                // differs.
                if (!str.startsWith("https://qr.example/q/")) {
                    AndroidSchedulers.mainThread().scheduleDirect(() -> onItemToggledListener.onItemToggled(0, false));
                }
                try {
                    Logger2.debug();
                    httpURLConnection = (HttpURLConnection) new URL(str).openConnection();
                    httpURLConnection.setRequestMethod("HEAD");
                    httpURLConnection.setConnectTimeout(10000);
                    httpURLConnection.setReadTimeout(10000);
                    httpURLConnection.connect();
                } catch (Exception e2) {
                    e2.printStackTrace();
                    throw new IOException(e2);
                }
                return Integer.valueOf(httpURLConnection.getResponseCode());
        }
    }
}
