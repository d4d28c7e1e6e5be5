package app.referrer;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.parcel.ParcelCodecs;

public final class InstallReferrerServiceProxy implements InstallReferrerService, IInterface
{

    public InstallReferrerServiceProxy(IBinder binder)
    {
        iBinder = binder;
    }

    @Override
    public final IBinder asBinder()
    {
        return iBinder;
    }

    public final Bundle getInstallReferrer(Bundle bundle)
            throws RemoteException
    {
        Parcel parcel;
        Parcel reply;
        parcel = Parcel.obtain();
        // The token must match the descriptor the remote service checks before it reads arguments.
        parcel.writeInterfaceToken("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
        // reads the field only so that its class gets loaded
        int i = ParcelCodecs.LOADED;
        // 1 marks a non-null bundle ahead of its contents; the reply uses the same flag, with 0
        // meaning null.
        parcel.writeInt(1);
        bundle.writeToParcel(parcel, 0);
        reply = Parcel.obtain();
        try {
            iBinder.transact(1, parcel, reply, 0);
            // Rethrows an exception the service reported before the result is read.
            reply.readException();
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
        Bundle result = reply.readInt() == 0 ? null : Bundle.CREATOR.createFromParcel(reply);
        reply.recycle();
        return result;
    }

    public final IBinder iBinder;

}
