package com.minevel.internal.rmn;

import com.minevel.sdk.MinevelError;

/**
 * Passes an error to one of three callback classes
 * (BannerAdsCallback, RecommendProductsCallback, SearchProductsCallback), selected by {@code kind}.
 */
public final class ErrorTask implements Runnable {

    public final int kind;
    public final RmnJsBridge owner;
    public final Throwable error;
    public final MinevelError minevelError;
    public final String message;
    public final String detail;

    /**
     * All five values are forwarded unchanged to whichever callback kind selects, and none is
     * checked for null here.
     */
    public ErrorTask(RmnJsBridge owner, Throwable error, MinevelError minevelError, String message, String detail, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.error = error;
        this.minevelError = minevelError;
        this.message = message;
        this.detail = detail;
    }

    @Override
    public final void run() {
        // Kind 0 takes the banner path and 1 the recommendation path. Any other value reaches
        // SearchProductsCallback.
        switch (kind) {
            case 0:
                RmnJsBridge.BannerAdsCallback.dispatchError(owner, error, minevelError, message, detail);
                break;
            case 1:
                RmnJsBridge.RecommendProductsCallback.dispatchError(owner, error, minevelError, message, detail);
                break;
            default:
                RmnJsBridge.SearchProductsCallback.dispatchError(owner, error, minevelError, message, detail);
                break;
        }
    }
}
