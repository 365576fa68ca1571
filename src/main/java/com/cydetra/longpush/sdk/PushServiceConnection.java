package com.cydetra.longpush.sdk;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * PushService绑定连接
 */
final class PushServiceConnection implements ServiceConnection {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Fills the static field used by getUid: the stub itself in the same process, otherwise a
        // proxy.
        CydeTraPushInterface.iCydeTraPushInterface = ICydeTraPushInterfaceStub.asInterface(service);
    }

    /**
     * Leaves iCydeTraPushInterface set; calls on a dead service throw RemoteException, which
     * getUid turns into -1.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
