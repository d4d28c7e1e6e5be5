package com.minevel.internal.rmn;

import com.minevel.sdk.AsyncResult;

/**
 * Carries the AsyncResult reference and dispatches the nine notification invocations
 * that share this shape.
 */
public final class AsyncResultTask implements Runnable {

    public final int kind;
    public final AsyncResult result;

    /**
     * Argument order is result, then kind, the reverse of RunnableTask, which takes kind first.
     */
    public AsyncResultTask(AsyncResult result, int kind) {
        this.kind = kind;
        this.result = result;
    }

    @Override
    public final void run() {
        // Kinds 0 to 7 report specific failures. 8 and any unlisted value report an internal
        // error, so an unexpected kind still notifies the result.
        switch (kind) {
            case 0:
                ProductAdsClient.reportNotInitialized(result);
                break;
            case 1:
                ProductAdsClient.reportInvalidArguments(result);
                break;
            case 2:
                ProductAdsClient.reportNoNetwork(result);
                break;
            case 3:
                ProductAdsClient.reportTimeout(result);
                break;
            case 4:
                ProductAdsClient.reportEmptyResponse(result);
                break;
            case 5:
                ProductAdsClient.reportParseFailure(result);
                break;
            case 6:
                ProductAdsClient.reportServerError(result);
                break;
            case 7:
                ProductAdsClient.reportCancelled(result);
                break;
            default:
                ProductAdsClient.reportInternalError(result);
                break;
        }
    }
}
