package com.cydetra.longpush.sdk;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder contract with one remote call, getUid, which can throw RemoteException.
 */
public interface ICydeTraPushInterface extends IInterface {

    int getUid() throws RemoteException;
    
}
