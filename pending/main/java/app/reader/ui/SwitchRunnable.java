package app.reader.ui;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.minevel.internal.rmn.f_2$c;
import com.minevel.internal.rmn.f_2$d;
import com.minevel.internal.rmn.f_2$e;
import com.minevel.sdk.AsyncResult;
import com.minevel.sdk.aideal.Attributes;
import com.minevel.sdk.rmn.model.PostBannerAdsResponse;
import com.minevel.sdk.rmn.model.PostProductAdsResponse;
import com.bratatro.mooreader.library.reader.ReaderActivity;

import backend.TransportBackend;
import backendimpl.TransportBackendImpl;
import transport.encoding.ProgressListener;
import database.DatabaseProvider;
import net.valroza.JsCallback;
import listeners.CancelClickListener;
import app.worker.ServiceConfig;
import app.transport2.BookPage;
import app.transport2.EventPayload;

import java.util.logging.Logger;

import org.json.JSONObject;

// Runs one of several deferred calls, selected by kind.
public final class SwitchRunnable implements Runnable {
    /**
     * kind picks the call run() makes, and each case casts the fields to fixed types. A kind
     * paired with arguments of other types throws ClassCastException when run() executes.
     */
    public final int kind;
    public final Object name;
    public final Object receiver;
    public final Object firstArg;
    public final Object secondArg;

    public SwitchRunnable(com.minevel.internal.rmn.f_2 rmnBridge, Object obj, AsyncResult asyncResult, String str, int i) {
        this.kind = i;
        this.receiver = rmnBridge;
        this.firstArg = obj;
        this.secondArg = asyncResult;
        this.name = str;
    }

    /**
     * Arguments map in order to receiver, name, firstArg, secondArg. In the other constructors the
     * string argument lands in name from a different position.
     */
    public SwitchRunnable(Object obj, Object obj2, Object obj3, Object obj4, int i) {
        this.kind = i;
        this.receiver = obj;
        this.name = obj2;
        this.firstArg = obj3;
        this.secondArg = obj4;
    }

    public SwitchRunnable(Object obj, Object obj2, String str, Object obj3, int i) {
        this.kind = i;
        this.receiver = obj;
        this.firstArg = obj2;
        this.name = str;
        this.secondArg = obj3;
    }

    /**
     * Always kind 6. Case 6 passes name first and the receiver object uncast.
     */
    public SwitchRunnable(String str, Object obj, JsCallback jsCallback, com.minevel.internal.aideal.i_2 aiDeal) {
        this.kind = 6;
        this.name = str;
        this.receiver = obj;
        this.firstArg = jsCallback;
        this.secondArg = aiDeal;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ReaderActivity.WebAppInterface.runHighlightCallback((ReaderActivity.WebAppInterface) this.receiver, (String) this.name, (String) this.firstArg, (String) this.secondArg);
                return;
            case 1:
                com.minevel.aiqua.sdk.h_2.n((com.minevel.aiqua.sdk.h_2) this.receiver, (com.minevel.aiqua.sdk.inapp.model.f_2) this.firstArg, (String) this.name, (JSONObject) this.secondArg);
                return;
            case 2:
                com.minevel.internal.aideal.b_2.b((com.minevel.internal.aideal.b_2) this.receiver, (WebView) this.firstArg, (String) this.name, (JsCallback) this.secondArg);
                return;
            case 3:
                com.minevel.internal.aideal.c_2.l((com.minevel.internal.aideal.c_2) this.receiver, (Fragment) this.name, (View) this.firstArg, (Attributes) this.secondArg);
                return;
            case 4:
                com.minevel.internal.aideal.c_2.d((com.minevel.internal.aideal.c_2) this.receiver, (android.app.Fragment) this.name, (View) this.firstArg, (Attributes) this.secondArg);
                return;
            case 5:
                com.minevel.internal.aideal.c_2.b((com.minevel.internal.aideal.c_2) this.receiver, (Activity) this.name, (View) this.firstArg, (Attributes) this.secondArg);
                return;
            case 6:
                com.minevel.internal.aideal.i_2.H((String) this.name, this.receiver, (JsCallback) this.firstArg, (com.minevel.internal.aideal.i_2) this.secondArg);
                return;
            case 7:
                f_2$c.b((com.minevel.internal.rmn.f_2) this.receiver, (PostBannerAdsResponse) this.firstArg, (f_2$c) this.secondArg, (String) this.name);
                return;
            case 8:
                f_2$d.b((com.minevel.internal.rmn.f_2) this.receiver, (PostProductAdsResponse) this.firstArg, (f_2$d) this.secondArg, (String) this.name);
                return;
            case 9:
                f_2$e.c((com.minevel.internal.rmn.f_2) this.receiver, (PostProductAdsResponse) this.firstArg, (f_2$e) this.secondArg, (String) this.name);
                return;
            // Any kind outside 0..9 lands here and expects a ServiceConfig receiver, a BookPage
            // name, a ProgressListener and an EventPayload.
            default:
                ServiceConfig serviceConfig = (ServiceConfig) this.receiver;
                BookPage bookPage = (BookPage) this.name;
                String str = bookPage.id;
                ProgressListener progressListener = (ProgressListener) this.firstArg;
                EventPayload eventPayload = (EventPayload) this.secondArg;
                // This runs before the try, so a null receiver throws NullPointerException without
                // the listener being told.
                serviceConfig.getClass();
                Logger logger = ServiceConfig.LOG;
                try {
                    TransportBackend transportBackend = serviceConfig.cacheStore.find(str);
                    // If no backend is registered under this id, the listener gets an
                    // IllegalArgumentException and nothing is scheduled.
                    if (transportBackend == null) {
                        String str2 = "Transport backend '" + str + "' is not registered";
                        logger.warning(str2);
                        progressListener.onDone(new IllegalArgumentException(str2));
                        return;
                    }
                    // The registered backend must be a TransportBackendImpl. A ClassCastException
                    // from this cast is caught below and passed to the listener.
                    EventPayload created = ((TransportBackendImpl) transportBackend).create(eventPayload);
                    ((DatabaseProvider) serviceConfig.syncClient).schedule(new CancelClickListener(serviceConfig, bookPage, created, 1));
                    // null means success. It is reported as soon as schedule returns.
                    progressListener.onDone(null);
                    return;
                } catch (Exception e) {
                    logger.warning("Error scheduling event " + e.getMessage());
                    progressListener.onDone(e);
                    return;
                }
        }
    }
}
