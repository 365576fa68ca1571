/*
 * Runs on the client's executor to open the TCP socket, publish its streams and start the writer
 * and reader tasks on the same pool. It reads and writes SocketClient's package fields directly,
 * moving state from CONNECTING to CONNECTED, or to ERROR and then WAIT_RETRY. On any failure it
 * sleeps reconnectDelay, then calls SocketClient.connect() only if the network is available and
 * the client is not CLOSED; connect() tears the old connection down before it queues a fresh
 * attempt.
 */
package com.cydetra.longpush.sdk.net.socket;

import com.cydetra.longpush.sdk.common.MessageSender;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

final class ConnectTask implements Runnable {
    private SocketClient client;

    ConnectTask(SocketClient client) {
        this.client = client;
    }

    @Override
    public final void run() {
        //如果已经 主动断开终止的，那就不管了
        if (client.state == SocketClient.STATE_CLOSED)
            return;

        //如果尚未连接，就执行socket连接过程
        if (client.state != SocketClient.STATE_CONNECTED) {

            try {
                //连接的过程开始
                client.state = SocketClient.STATE_CONNECTING;
                client.socket = new Socket();
                // Blocks this executor thread for up to 5000 ms; a timeout or refusal throws and
                // lands in the catch below.
                client.socket.connect(new InetSocketAddress(client.host, client.port), 5000);

                //如果没抛异常，代表连接成功，把 client 的状态置为已连接
                client.state = SocketClient.STATE_CONNECTED;

                // onConnected runs on this executor thread, not on the main thread.
                if (client.listener!=null)
                    client.listener.onConnected();
            } catch (Exception e) {
                e.printStackTrace();
                //捕获异常，代表连接失败
                client.state = SocketClient.STATE_ERROR;
            }
        }

        // Reached after a fresh connect, or when run while already CONNECTED; the streams are
        // fetched before the writer and reader start because both tasks check them before any I/O.
        if (client.state == SocketClient.STATE_CONNECTED) {
            try {
                client.outputStream = client.socket.getOutputStream();
                client.inputStream = client.socket.getInputStream();
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    // If disconnect() cancels this task, the interrupt ends the sleep early and
                    // the CLOSED state then blocks the retry.
                    Thread.sleep(client.reconnectDelay);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

                //网络可用且未关闭时重连
                if (MessageSender.isNetworkAvailable(client.context)) {
                    if(client.state!=SocketClient.STATE_CLOSED){
                        client.connect();
                    }
                }
                return;
            }

            //启动发送和接收任务
            client.writeFuture = client.executor.submit(client.writeTask);
            client.readFuture = client.executor.submit(client.readTask);
        } else {
            // When the network is unavailable, nothing here schedules another attempt and the
            // state stays WAIT_RETRY.
            client.state = SocketClient.STATE_WAIT_RETRY;
            try {
                Thread.sleep(client.reconnectDelay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            //网络可用且未关闭时重连
            if (MessageSender.isNetworkAvailable(client.context)) {
                if (client.state!=SocketClient.STATE_CLOSED){
                    client.connect();
                }
            }
        }
    }
}
