/*
 * Owns one reconnecting TCP connection: connect() submits a ConnectTask to a cached thread pool,
 * which opens the socket and starts a WriteTask and a ReadTask on the same pool. The three tasks
 * read and write this object's package-private fields, such as state, socket, streams, send queue
 * and lock, directly. disconnect() cancels the tasks, closes the socket and streams and empties
 * the queue; connect() runs it before each new attempt, and stop() makes shutdown permanent.
 * Received messages reach the listener on the main thread; other callbacks run on whichever thread
 * triggers them.
 */
package com.cydetra.longpush.sdk.net.socket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;

public final class SocketClient {

    //----- 状态常量 -----
    public static final int STATE_INIT = 1;
    /**
     * Each state is a distinct power of two, though the code only compares them with ==.
     */
    public static final int STATE_CLOSED = 1 << 1;
    public static final int STATE_CONNECTING = 1 << 2;
    public static final int STATE_CONNECTED = 1 << 3;
    public static final int STATE_ERROR = 1 << 4;
    public static final int STATE_WAIT_RETRY = 1 << 5;

    String host = "127.0.0.1";
    int port = 60000;
    long reconnectDelay = 5 * 1000;
    Context context;
    /**
     * Starting as CONNECTING means updateAddress() with the default host and port would not
     * connect.
     */
    int state = STATE_CONNECTING;

    /**
     * Set only by stop(); once true, connect() never submits another attempt.
     */
    private boolean stopped = false;
    Charset charset = Charset.forName("UTF-8");

    Socket socket = null;
    OutputStream outputStream = null;
    InputStream inputStream = null;
    Listener listener;

    LinkedBlockingQueue<Packet> sendQueue = new LinkedBlockingQueue<>();
    /**
     * WriteTask waits on this monitor while idle, and send() notifies it.
     */
    final Object lock = new Object();

    ExecutorService executor = Executors.newCachedThreadPool();
    Handler mainHandler;

    private Future<?> connectFuture;
    Future<?> writeFuture;
    Future<?> readFuture;

    private long lastConnectTime = 0;

    public SocketClient(Context context, Listener listener) {
        mainHandler = new Handler(Looper.getMainLooper());
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    /**
     * Field initializers run before the constructor body, so these tasks are built before
     * mainHandler and listener are assigned; they only store this reference.
     */
    private Runnable connectTask = new ConnectTask(this);

    Runnable writeTask = new WriteTask(this);

    Runnable readTask = new ReadTask(this);

    /**
     * The packet waits in the queue until a connected WriteTask drains it, or is dropped when
     * disconnect() clears the queue.
     */
    public final int send(Packet data) {
        sendQueue.add(data);
        synchronized (lock) {
            lock.notifyAll();
        }
        return data.getId();
    }

    /**
     * Returns at once if already CLOSED; otherwise it runs in full, including onDisconnected on
     * the calling thread, even if no connection was ever made.
     */
    final synchronized void disconnect() {
        //如果状态是STATE_CLOSED，就不执行了
        if (state == STATE_CLOSED) return;

        state = STATE_CLOSED;
        try {
            if (connectFuture != null && !connectFuture.isCancelled() && !connectFuture.isDone()) {
                connectFuture.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            connectFuture = null;
        }

        try {
            if (writeFuture != null && !writeFuture.isCancelled() && !writeFuture.isDone()) {
                writeFuture.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writeFuture = null;
        }

        try {
            if (readFuture != null && !readFuture.isCancelled() && !readFuture.isDone())
                readFuture.cancel(true);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            readFuture = null;
        }

        try {
            if (socket != null)
                socket.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            socket = null;
        }

        try {
            if (outputStream != null)
                outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            outputStream = null;
        }

        try {
            if (inputStream != null)
                inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            inputStream = null;
        }

        if (sendQueue != null)
            sendQueue.clear();

        if (listener != null) {
            listener.onDisconnected();
        }
    }

    /**
     * 更新socket服务器地址并启动socket服务
     */
    public final synchronized void updateAddress(String host, int port) {
        // Example: from CONNECTED, the same host and port do nothing; a new port, or the same
        // address after ERROR, WAIT_RETRY or CLOSED, triggers connect().
        if (!TextUtils.equals(this.host, host) || this.port != port ||
                (this.state != STATE_INIT && this.state != STATE_CONNECTING && this.state != STATE_CONNECTED)) {
            this.host = host;
            this.port = port;

            if (!TextUtils.isEmpty(this.host)) {
                connect();
            }
        }
    }

    /**
     * True unless state is CONNECTED and both the writer and reader futures exist and are still
     * running.
     */
    public final boolean isConnectionBroken() {
        return state != STATE_CONNECTED ||
                writeFuture == null || writeFuture.isCancelled() || writeFuture.isDone() ||
                readFuture == null || readFuture.isCancelled() || readFuture.isDone();
    }

    public final synchronized void connect() {
        // A call at 1500 ms after one at 0 ms is ignored; the timestamp is updated even when the
        // client is stopped.
        if (System.currentTimeMillis() - lastConnectTime < 2 * 1000) return;//冷却时间内不让连

        lastConnectTime = System.currentTimeMillis();

        if (stopped) return;

        disconnect();
        // disconnect() left state CLOSED, which makes ConnectTask do nothing; INIT lets the new
        // attempt proceed.
        state = STATE_INIT;
        if (!stopped) {
            connectFuture = executor.submit(connectTask);//如果停止了就不执行
        }
    }

    /**
     * 停止socket服务
     */
    public final synchronized void stop() {
        // Nothing in this class clears the flag, so a stopped client cannot be restarted.
        stopped = true;
        disconnect();
    }
}
