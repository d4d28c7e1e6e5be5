package app.transport;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.internal.measurement.z1_2;

import java.util.Map;

import api.ApiMethod;
import client.ApiClient;

/**
 * Adapts an ApiMethod to ApiCall. Every outcome is reported through setFailedResult or the
 * method's own result.
 */
public final class ApiCallbackAdapter extends ApiCall {
    public final ApiMethod client;

    public ApiCallbackAdapter(ApiMethod apiMethod) {
        super(1);
        this.client = apiMethod;
    }

    @Override // app.transport.ApiCall
    public final void deliverStatus(Status status) {
        // An IllegalStateException from setFailedResult is swallowed, so a rejected failure report
        // is dropped silently.
        try {
            this.client.setFailedResult(status);
        } catch (IllegalStateException unused) {
        }
    }

    @Override // app.transport.ApiCall
    public final void deliverException(Exception exc) {
        String localizedMessage = exc.getLocalizedMessage();
        String simpleName = exc.getClass().getSimpleName();
        // String.valueOf turns a null message into "null", so the capacity holds. For
        // "IOException: timeout" it is 11 + 2 + 7 = 20.
        StringBuilder sb = new StringBuilder(simpleName.length() + 2 + String.valueOf(localizedMessage).length());
        sb.append(simpleName);
        sb.append(": ");
        sb.append(localizedMessage);
        Status status = new Status(10, sb.toString(), null, null);
        try {
            this.client.setFailedResult(status);
        } catch (IllegalStateException unused) {
        }
    }

    @Override // app.transport.ApiCall
    public final void runOperation(ClientConnection connection) throws DeadObjectException {
        try {
            ApiMethod apiMethod = this.client;
            ApiClient apiClient = connection.client;
            // Throws NullPointerException on a null method. The outer catch turns that into a
            // status-10 failure.
            apiMethod.getClass();
            try {
                apiMethod.run(apiClient);
            } catch (DeadObjectException e) {
                apiMethod.setFailedResult(new Status(8, e.getLocalizedMessage(), null, null));
                throw e;
            } catch (RemoteException e2) {
                apiMethod.setFailedResult(new Status(8, e2.getLocalizedMessage(), null, null));
            }
        } catch (RuntimeException e3) {
            deliverException(e3);
        }
    }

    @Override // app.transport.ApiCall
    public final void registerListener(z1_2 registry, boolean z) {
        // Records the pending result with its flag in the registry map. The callback is then
        // attached to the result.
        Map map = (Map) registry.b;
        BasePendingResult pendingResult = this.client;
        map.put(pendingResult, Boolean.valueOf(z));
        pendingResult.k0(new BookshelfFragment(registry, pendingResult));
    }
}
