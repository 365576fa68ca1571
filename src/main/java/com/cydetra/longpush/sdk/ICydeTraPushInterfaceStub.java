/*
 * Service-side base for the uid call, where subclasses supply getUid. The constructor registers
 * this object under the descriptor, so asInterface returns it directly to callers in the same
 * process and wraps any other binder in the proxy. onTransact answers the descriptor query, then
 * checks the interface token and dispatches code 1 to getUid.
 */
package com.cydetra.longpush.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service-side Binder. Its descriptor and transaction code must match those written by
 * ICydeTraPushInterfaceProxy.
 */
public abstract class ICydeTraPushInterfaceStub extends Binder implements ICydeTraPushInterface {
    private static final String DESCRIPTOR = "com.cydetra.longpush.sdk.ICydeTraPushInterface";
    /**
     * 1 equals IBinder.FIRST_CALL_TRANSACTION, the first code available for user-defined calls.
     */
    static final int TRANSACTION_getUid = 1;

    public ICydeTraPushInterfaceStub() {
        attachInterface(this, DESCRIPTOR);
    }

    public static ICydeTraPushInterface asInterface(IBinder obj) {
        if (obj == null)
            return null;
        IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
        return iInterface != null && iInterface instanceof ICydeTraPushInterface
                ? (ICydeTraPushInterface) iInterface
                : new ICydeTraPushInterfaceProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_getUid:
                // This throws SecurityException when the caller's token differs from DESCRIPTOR,
                // so a mismatched proxy is rejected before getUid runs.
                data.enforceInterface(DESCRIPTOR);
                int result = this.getUid();
                reply.writeNoException();
                reply.writeInt(result);
                return true;
        }
        return super.onTransact(code, data, reply, flags);
    }
}
