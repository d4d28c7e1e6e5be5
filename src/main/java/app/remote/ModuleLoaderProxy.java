/*
 * Client-side binder proxy that sends module lookup requests to another process and returns the
 * remote answer as an IObjectWrapper. Each method gets a parcel from BaseBinderProxy and writes
 * the caller's context wrapper and the module id, then either an int version or a flag and a long.
 * It sends the parcel with a fixed transaction code and reads back one strong binder. The argument
 * order in each parcel and the code numbers must match what the receiving side reads and
 * dispatches on.
 */
package app.remote;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.binder.ParcelCodec;
import com.google.android.gms.dynamic.IObjectWrapper;
import app.service.BaseBinderProxy;

public final class ModuleLoaderProxy extends BaseBinderProxy
{

  public ModuleLoaderProxy(IBinder binder, String descriptor, int flags)
  {
    super(binder, descriptor, flags);
  }

  // Transaction code 2.
  public final IObjectWrapper findModule(IObjectWrapper.Stub context, String moduleId, int version)
      throws RemoteException
  {
    Parcel data = this.obtainParcel();
    ParcelCodec.writeStrongInterface(data, context);
    data.writeString(moduleId);
    data.writeInt(version);
    Parcel reply = this.transactAndReply(data, 2);
    // The reply holds one strong binder, wrapped as an IObjectWrapper. The reply is recycled only
    // after it has been read.
    IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
    reply.recycle();
    return result;
  }

  // Transaction code 8.
  public final IObjectWrapper findModuleWithFallback(IObjectWrapper.Stub context, String moduleId, int version, IObjectWrapper.Stub fallback)
      throws RemoteException
  {
    Parcel data = this.obtainParcel();
    ParcelCodec.writeStrongInterface(data, context);
    data.writeString(moduleId);
    data.writeInt(version);
    // The fallback wrapper goes last, after the version; that is the only layout difference from
    // the code 2 call.
    ParcelCodec.writeStrongInterface(data, fallback);
    Parcel reply = this.transactAndReply(data, 8);
    // If the remote side returns a null binder, asInterface yields null, so callers can receive
    // null.
    IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
    reply.recycle();
    return result;
  }

  // Transaction code 4.
  public final IObjectWrapper queryModule(IObjectWrapper.Stub context, String moduleId, int version)
      throws RemoteException
  {
    Parcel data = this.obtainParcel();
    ParcelCodec.writeStrongInterface(data, context);
    data.writeString(moduleId);
    data.writeInt(version);
    Parcel reply = this.transactAndReply(data, 4);
    IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
    reply.recycle();
    return result;
  }

  // Transaction code 7.
  public final IObjectWrapper queryModuleWithFlag(IObjectWrapper.Stub context, String moduleId, boolean flag, long value)
      throws RemoteException
  {
    Parcel data = this.obtainParcel();
    ParcelCodec.writeStrongInterface(data, context);
    data.writeString(moduleId);
    // The boolean travels as an int, 1 for true and 0 for false.
    data.writeInt(flag ? 1 : 0);
    data.writeLong(value);
    Parcel reply = this.transactAndReply(data, 7);
    IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
    reply.recycle();
    return result;
  }
}
