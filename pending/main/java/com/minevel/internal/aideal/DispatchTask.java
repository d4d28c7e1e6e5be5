package com.minevel.internal.aideal;

import app.book.model.BookItemViewModel;
import app.library.popup.SorterPopupWindow;
import app.library.popup.SortingPopupWindow;
import app.lock.ScopedLock;
import app.menu.MenuHandler;
import app.options.OptionHandler;
import app.sorting.SortOptionHandler;

import net.valroza.JsCallback;

import com.minevel.aiqua.sdk.inapp.WebViewBridge;
import com.minevel.internal.rmn.ProductAdsClient;
import com.minevel.sdk.AsyncResult;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.bratatro.mooreader.library.LibraryActivity;

import android.app.job.JobParameters;
import android.view.View;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs one of several two-argument actions, selected by {@code kind}.
 */
public final class DispatchTask implements Runnable {

    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * Both arguments are typed Object and cast in run according to kind. The caller must pass the
     * pair that kind expects, or run throws ClassCastException.
     */
    public DispatchTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AiDealSocket.emitLocalEvent(
                        (AiDealSocket) first,
                        (AiDealSocket.BridgeOptions) second);
                break;
            case 1:
                AiDealSocket.forwardEvents(
                        (AiDealSocket) first,
                        (JSONArray) second);
                break;
            case 2:
                AiDealSocket.dispatchEvent(
                        (AiDealSocket) first,
                        (JSONObject) second);
                break;
            case 3:
                AiDealSocket.BridgeEventHelper.invokeWithArgs(
                        (JsCallback) first,
                        (Object[]) second);
                break;
            case 4:
                MessageRouter.parseMessage(
                        (MessageRouter) first,
                        (String) second);
                break;
            case 5:
                // The result may be any object, so second is passed without a cast.
                ProductAdsClient.deliverResult(
                        (AsyncResult) first,
                        second);
                break;
            case 6:
                ProductAdsClient.deliverError(
                        (Throwable) first,
                        (AsyncResult) second);
                break;
            // The book view opens before the loading indicator is hidden.
            case 7: {
                LibraryActivity activity = (LibraryActivity) first;
                BookItemViewModel item = (BookItemViewModel) second;
                activity.openBookView(item);
                activity.showLoading(false);
                break;
            }
            case 8: {
                ScopedLock lock = (ScopedLock) first;
                Runnable runnable = (Runnable) second;
                // The lock is released even if the runnable throws. The exception still propagates
                // out of run.
                try {
                    runnable.run();
                } finally {
                    lock.release();
                }
                break;
            }
            case 9:
                WebViewBridge.runScript(
                        (WebView) first,
                        (String) second);
                break;
            case 10: {
                JobInfoSchedulerService service = (JobInfoSchedulerService) first;
                JobParameters parameters = (JobParameters) second;
                // Passing false tells the job scheduler not to reschedule this job.
                service.jobFinished(parameters, false);
                break;
            }
            // The popup's click listener handles the view before the popup is dismissed.
            case 11: {
                SortOptionHandler handler = (SortOptionHandler) first;
                View view = (View) second;
                SortingPopupWindow popup = (SortingPopupWindow) handler.popup;
                ((View.OnClickListener) popup.clickListener).onClick(view);
                popup.dismiss();
                break;
            }
            // Same order as kind 11, but with an OptionHandler and a SorterPopupWindow.
            case 12: {
                OptionHandler handler = (OptionHandler) first;
                View view = (View) second;
                SorterPopupWindow popup = (SorterPopupWindow) handler.popup;
                ((View.OnClickListener) popup.clickListener).onClick(view);
                popup.dismiss();
                break;
            }
            // Any kind above 12, or negative, lands here and must supply a MenuHandler and a View.
            default: {
                MenuHandler handler = (MenuHandler) first;
                View view = (View) second;
                SorterPopupWindow popup = (SorterPopupWindow) handler.popup;
                ((View.OnClickListener) popup.clickListener).onClick(view);
                popup.dismiss();
                break;
            }
        }
    }
}
