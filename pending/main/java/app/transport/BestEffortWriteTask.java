package app.transport;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.measurement.z1_2;

import java.util.Map;

import app.bridge.InstallationStore;
import errors.StatusExceptionMapper;

public final class BestEffortWriteTask extends WriteTask {
    public final InstallationStore completionSource;
    public final ResourceHelper request;
    public final StatusExceptionMapper holder;

    public BestEffortWriteTask(ResourceHelper resourceHelper, InstallationStore installationStore, StatusExceptionMapper mapper) {
        super(2);
        this.completionSource = installationStore;
        this.request = resourceHelper;
        this.holder = mapper;
        // Checked after the fields are set. A helper built with features and z set is rejected.
        if (resourceHelper.paused) {
            throw new IllegalArgumentException("Best-effort write calls cannot pass methods that should auto-resolve missing features.");
        }
    }

    @Override
    public final void deliverException(Exception exc) {
        this.completionSource.setException(exc);
    }

    @Override
    public final void runOperation(ClientConnection connection) {
        try {
            InstallationStore installationStore = this.completionSource;
            try {
                // sendTelemetry rethrows remote failures unchecked; this makes them catchable below
                if (false) {
                    throw (DeadObjectException) null;
                }
                this.request.sendTelemetry(connection.client, installationStore);
            } catch (DeadObjectException e) {
                throw e;
            } catch (RemoteException e2) {
                deliverStatus(ApiCall.toStatus(e2));
            } catch (RuntimeException e3) {
                installationStore.setException(e3);
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @Override
    public final boolean isBestEffort(ClientConnection connection) {
        return this.request.paused;
    }

    @Override
    public final void deliverStatus(Status status) {
        ApiException resolvableApiException;
        // Throws NullPointerException if the mapper is null.
        this.holder.getClass();
        // A non-null c yields a ResolvableApiException, otherwise a plain ApiException.
        if (status.c != null) {
            resolvableApiException = new ResolvableApiException(status);
        } else {
            resolvableApiException = new ApiException(status);
        }
        this.completionSource.setException(resolvableApiException);
    }

    @Override
    public final Feature[] getRequiredFeatures(ClientConnection connection) {
        // This is the type-0 helper's feature array, which may be null.
        return (Feature[]) this.request.target;
    }

    @Override
    public final void registerListener(z1_2 registry, boolean z) {
        Map map = (Map) registry.c;
        InstallationStore installationStore = this.completionSource;
        map.put(installationStore, Boolean.valueOf(z));
        installationStore.task.addOnCompleteListener(new z1_2(registry, installationStore, 16, false));
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
