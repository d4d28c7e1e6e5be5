/*
 * Second binder proxy for module lookups, using the same parcel layout as ModuleLoaderProxy's
 * fallback call: context wrapper, module id, int version, then fallback wrapper, with one
 * IObjectWrapper read from the reply. Its two methods differ only in transaction code, 2 and 3, so
 * the remote side tells them apart by code alone. Its codes are separate from ModuleLoaderProxy's,
 * whose code 2 takes no fallback.
 */
package app.remote;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.binder.ParcelCodec;
import com.google.android.gms.dynamic.IObjectWrapper;
import app.service.BaseBinderProxy;

public final class ModuleLoaderProxyV2 extends BaseBinderProxy
{

  public ModuleLoaderProxyV2(IBinder binder, String descriptor, int flags)
  {
    super(binder, descriptor, flags);
  }

  // Transaction code 2.
  public final IObjectWrapper findModuleV2(IObjectWrapper.Stub context, String moduleId, int version, IObjectWrapper.Stub fallback)
      throws RemoteException
  {
    Parcel data = this.obtainParcel();
    ParcelCodec.writeStrongInterface(data, context);
    data.writeString(moduleId);
    data.writeInt(version);
    ParcelCodec.writeStrongInterface(data, fallback);
    Parcel reply = this.transactAndReply(data, 2);
    IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
    // The reply is recycled only after readStrongBinder, since a recycled parcel must not be read.
    reply.recycle();
    return result;
  }

  // Transaction code 3.
  public final IObjectWrapper queryModuleWithFallback(IObjectWrapper.Stub context, String moduleId, int version, IObjectWrapper.Stub fallback)
      throws RemoteException
  {
    Parcel data = this.obtainParcel();
    ParcelCodec.writeStrongInterface(data, context);
    data.writeString(moduleId);
    data.writeInt(version);
    ParcelCodec.writeStrongInterface(data, fallback);
    Parcel reply = this.transactAndReply(data, 3);
    IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
    reply.recycle();
    return result;
  }
}
