/*
 * Takes an Integer HTTP status, such as the one UrlHeadCheckCallable returns, and continues the
 * scan flow. Type 0 runs the flow from a LibraryActivity; every other type runs it from a
 * CustomScannerActivity. The outcome is reported to the OnItemToggledListener. On success,
 * PinCodeActivity is opened with the scanned URL in the scannedUrl extra.
 */
package com.bratatro.mooreader.library;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import com.bratatro.mooreader.library.user.CustomScannerActivity;
import com.bratatro.mooreader.library.user.PinCodeActivity;

import app.profile.OnItemToggledListener;
import logging.Logger2;

import io.reactivex.functions.Consumer;

public final class ScanResultConsumer implements Consumer {
    public final LibraryBaseActivity activity;
    public final OnItemToggledListener callback;
    public final String scannedUrl;
    public final int sourceId;
    public final int type;

    public ScanResultConsumer(LibraryBaseActivity libraryBaseActivity, int sourceId, OnItemToggledListener onItemToggledListener, String scannedUrl, int type) {
        this.type = type;
        this.activity = libraryBaseActivity;
        this.sourceId = sourceId;
        this.callback = onItemToggledListener;
        this.scannedUrl = scannedUrl;
    }

    @Override
    public final void accept(Object obj) {
        int i = this.type;
        String str = this.scannedUrl;
        OnItemToggledListener onItemToggledListener = this.callback;
        int source = this.sourceId;
        LibraryBaseActivity libraryBaseActivity = this.activity;
        switch (i) {
            case 0:
                LibraryActivity libraryActivity = (LibraryActivity) libraryBaseActivity;
                Integer num = (Integer) obj;
                int requestType = libraryActivity.requestType;
                Logger2.debug();
                // Failure needs all three conditions: a status other than 200, a nonzero source,
                // and a source different from requestType. So source 0, or a source equal to
                // requestType, counts as success even for 404. With requestType 3, source 5 and
                // status 404, the result is a failure.
                if (num.intValue() != 200 && source != 0 && source != requestType) {
                    onItemToggledListener.onItemToggled(num, false);
                    return;
                }
                onItemToggledListener.onItemToggled(num, true);
                // PinCodeActivity starts only while the activity is at least RESUMED, but the
                // listener is told about success either way.
                if (libraryActivity.getLifecycle().getCurrentState().compareTo(Lifecycle.State.RESUMED) >= 0) {
                    Intent intent = new Intent(libraryActivity, PinCodeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("scannedUrl", str);
                    intent.putExtras(bundle);
                    libraryActivity.startActivity(intent);
                }
                // The library closes only when source differs from requestType. For example, a 200
                // with source 5 and requestType 3 opens the PIN screen and finishes this activity.
                if (source != requestType) {
                    libraryActivity.finish();
                        return;
                }
                return;
            default:
                CustomScannerActivity customScannerActivity = (CustomScannerActivity) libraryBaseActivity;
                Integer num2 = (Integer) obj;
                int i4 = CustomScannerActivity.defaultValue;
                Logger2.debug();
                // Here source 0 alone overrides a non-200 status. On success, the scanner activity
                // always opens the PIN screen and then finishes.
                if (num2.intValue() != 200 && source != 0) {
                    onItemToggledListener.onItemToggled(num2, false);
                    return;
                }
                onItemToggledListener.onItemToggled(num2, true);
                Intent intent2 = new Intent(customScannerActivity, PinCodeActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("scannedUrl", str);
                intent2.putExtras(bundle2);
                customScannerActivity.startActivity(intent2);
                customScannerActivity.finish();
        }
    }
}
