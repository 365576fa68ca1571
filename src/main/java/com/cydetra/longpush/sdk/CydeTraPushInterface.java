/*
 * Static entry point of the push client, where init must come first because it stores the
 * application context and package name that the other calls use. startPush starts and binds the
 * push service, but only in the process whose name equals the package name. That binding fills
 * iCydeTraPushInterface through PushServiceConnection, and getUid and isReady read the uid through
 * it, with -1 while unbound or when the remote call fails. register, unregister and setDebug reach
 * the service by broadcasts whose actions carry the package-name prefix and whose delivery is
 * limited to this package, and register's broadcast is delayed one second through
 * BroadcastRunnable. stopPush unbinds and stops the service, then clears the binder.
 */
package com.cydetra.longpush.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.cydetra.longpush.sdk.common.MessageSender;
import com.cydetra.longpush.sdk.push.business.entity.AckMsgBean;
import com.cydetra.longpush.sdk.push.business.entity.base.ProtocolEntity;
import com.cydetra.longpush.sdk.push.business.packet.PacketBuilder;
import com.cydetra.longpush.sdk.service.CydeTraPushService;

import java.util.Iterator;
import java.util.List;

/**
 * 推送服务接口
 */
public class CydeTraPushInterface {
    private static final String TAG = CydeTraPushInterface.class.getSimpleName();
    /**
     * Set by init and null until then; while it is null, register, unregister, unregisterForce and
     * stopPush throw and setDebug sends nothing.
     */
    static Context mContext;
    /**
     * Filled by PushServiceConnection when the service binds and cleared by stopPush, and while it
     * is null getUid returns -1.
     */
    static ICydeTraPushInterface iCydeTraPushInterface;
    private static String mPackageName;
    /**
     * Sent to the service as the debug extra by register, setDebug and startPush, and also gates
     * the log lines written here.
     */
    private static boolean debug = false;

    /**
     * The packet carries the current uid, which is -1 while the service is unbound, and it is sent
     * through the context passed in here, not the stored one.
     */
    public static void ackMessage(Context mContext, String msgType, List<AckMsgBean> beans) {
        ProtocolEntity ack = PacketBuilder.buildAckPacket(msgType, getUid(), beans);
        MessageSender.send(mContext, ack);
    }

    /**
     * Scans the running app processes for this pid and returns its process name, or null when the
     * list is unavailable or nothing matches.
     */
    private static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    public static String getReceiverAction() {
        // Receivers must listen for this exact action, and before init the prefix is the text
        // "null".
        return mPackageName + ".cydetra.action.receive.push";
    }

    public static String getReceiverEntity() {
        return "receive_entity";
    }

    /**
     * 获取推送服务返回的uid，未连接时为-1
     */
    public static int getUid() {
        int reuslt = -1;
        if (iCydeTraPushInterface != null) {
            try {
                reuslt = iCydeTraPushInterface.getUid();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return reuslt;
    }

    /**
     * 初始化
     *
     * @param context
     */
    public static void init(Context context) {
        if (context == null) {
            throw new RuntimeException("Context must not null");
        }
        // Storing the application context keeps the static field from holding an Activity and
        // leaves it usable for the life of the app.
        mContext = context.getApplicationContext();
        mPackageName = mContext.getPackageName();
    }

    /**
     * 返回是否在debug模式
     */
    public static boolean isDebug() {
        return debug;
    }

    /**
     * uid有效时返回true
     */
    public static boolean isReady() {
        return getUid() != -1;
    }

    /**
     * 注册广播
     *
     * @param uniqueIdentity [必须]
     */
    public static void register(String uniqueIdentity) {
        // A null host and port -1 make the full overload leave out both extras.
        register(null, -1, uniqueIdentity);
    }

    /**
     * 注册广播
     *
     * @param host           [可选]
     * @param port           [可选]
     * @param uniqueIdentity [必须]
     */
    public static void register(String host, int port, String uniqueIdentity) {
        if (mContext == null) {
            throw new RuntimeException("CydeTraPushInterface.init() is not call");
        }
        if (TextUtils.isEmpty(uniqueIdentity)) {
            throw new RuntimeException("identity can not be empty!");
        }
        // The action is prefixed with the package name, and setPackage limits delivery to
        // receivers inside this app.
        final Intent intent = new Intent(mPackageName + ".cydetra.action.service.push.register");
        intent.setPackage(mPackageName);
        if (!TextUtils.isEmpty(host)) {
            intent.putExtra("host", host);
        }
        // Only positive ports are sent, so 0 or -1 leaves the extra out.
        if (port > 0) {
            intent.putExtra("port", port);
        }
        intent.putExtra("register", uniqueIdentity);
        // The debug value is captured now, not when the delayed broadcast fires. The Handler
        // created next binds to the calling thread's Looper, so register must be called from a
        // thread that has one.
        intent.putExtra("debug", debug);
        //延时1秒后，才发送广播
        new Handler().postDelayed(new BroadcastRunnable(intent), 1 * 1000);
    }

    /**
     * 发送消息
     *
     * @param context
     * @param entity
     */
    public static void sendMessage(Context context, ProtocolEntity entity) {
        MessageSender.send(context, entity);
    }

    /**
     * 是否Debug模式
     *
     * @param debug
     */
    public static void setDebug(boolean debug) {
        // The new value is stored even before init, but the service hears of it here only once a
        // context exists; later calls to startPush or register still pass it along.
        CydeTraPushInterface.debug = debug;
        if (mContext != null) {
            final Intent intent = new Intent(mPackageName + ".cydetra.action.service.push.debug");
            intent.setPackage(mPackageName);
            intent.putExtra("debug", CydeTraPushInterface.debug);
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * 启动PUSH服务
     */
    public static void startPush() {
        //判断进程名字是否和包名相同(为了保证push所在的进程为主进程)
        if (TextUtils.equals(getProcessName(mContext, android.os.Process.myPid()), mContext.getPackageName())) {
            // A process with a suffix such as ":push" fails the name comparison above, so no
            // service is started or bound from it.
            if (debug) {
                Log.d(TAG, "开启 CydeTraPushService");
            }
            final Intent intent = new Intent(mContext, CydeTraPushService.class);
            // This fails fast when the manifest declares no matching service, before any extras
            // are added.
            if (mContext.getPackageManager().resolveService(intent, 0) == null) {
                throw new RuntimeException("CydeTraPushService is not register");
            }
            intent.putExtra("debug", debug);
            // Starting the service before binding keeps it alive after an unbind until stopService
            // is called, and the bind delivers the binder to conn.
            mContext.startService(intent);
            mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * 停止PUSH服务
     */
    public static void stopPush() {
        if (mContext == null) {
            throw new RuntimeException("CydeTraPushInterface.init() is not call");
        }
        if (debug) {
            Log.d(TAG, "停止 CydeTraPushService");
        }
        final Intent intent = new Intent(mContext, CydeTraPushService.class);
        // Each step is wrapped on its own so that an unbind failure, such as when the service was
        // never bound, still lets stopService run.
        try {
            mContext.unbindService(conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mContext.stopService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // PushServiceConnection never clears this field, so this reset is what makes getUid return
        // -1 after stopping.
        iCydeTraPushInterface = null;
    }

    /**
     * 注销广播
     *
     * @param uniqueIdentity
     */
    public static void unregister(String uniqueIdentity) {
        if (mContext == null) {
            throw new RuntimeException("CydeTraPushInterface.init() is not call");
        }
        if (TextUtils.isEmpty(uniqueIdentity)) {
            throw new RuntimeException("identity can not be empty!");
        }
        final Intent intent = new Intent(mPackageName + ".cydetra.action.service.push.unregister");
        intent.setPackage(mPackageName);
        intent.putExtra("unregister", uniqueIdentity);
        // false marks an ordinary unregister of one identity, while unregisterForce sends true and
        // no identity.
        intent.putExtra("unregister_force", false);
        mContext.sendBroadcast(intent);
    }

    /**
     * 注销广播
     */
    public static void unregisterForce() {
        if (mContext == null) {
            throw new RuntimeException("CydeTraPushInterface.init() is not call");
        }
        final Intent intent = new Intent(mPackageName + ".cydetra.action.service.push.unregister");
        intent.setPackage(mPackageName);
        intent.putExtra("unregister_force", true);
        mContext.sendBroadcast(intent);
    }

    /**
     * startPush and stopPush share this one instance because unbindService needs the same
     * ServiceConnection that was given to bindService.
     */
    private static ServiceConnection conn = new PushServiceConnection();
}
