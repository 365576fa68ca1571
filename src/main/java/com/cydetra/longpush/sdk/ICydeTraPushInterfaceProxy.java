/*
 * Client-side proxy for a binder in another process: getUid writes the interface token, sends the
 * getUid transaction, and reads back either an exception or the int result.
 */
package com.cydetra.longpush.sdk;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class ICydeTraPushInterfaceProxy implements ICydeTraPushInterface {
    private IBinder remote;

    ICydeTraPushInterfaceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    @Override
    public final int getUid() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
            // This string must equal DESCRIPTOR in ICydeTraPushInterfaceStub.
            _data.writeInterfaceToken("com.cydetra.longpush.sdk.ICydeTraPushInterface");
            remote.transact(ICydeTraPushInterfaceStub.TRANSACTION_getUid, _data, _reply, 0);
            // Rethrows any exception the stub reported, and otherwise consumes the marker written
            // by writeNoException before the int is read.
            _reply.readException();
            _result = _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }
}
