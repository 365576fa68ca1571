/*
 * Runs on the executor for the life of one connection, writing queued packets to the socket output
 * in queue order. It waits on SocketClient.lock between batches and while not connected, relying
 * on send()'s notifyAll to wake it and on the interrupt from future cancellation to end it. A
 * write failure hands control to connect() or disconnect() and ends the task.
 */
package com.cydetra.longpush.sdk.net.socket;

import java.io.IOException;

final class WriteTask implements Runnable {

    private SocketClient client;

    WriteTask(SocketClient client) {
        this.client = client;
    }

    @Override
    public final void run() {
        while (true) {
            if (client.state == SocketClient.STATE_CONNECTED && client.outputStream != null) {
                Packet packet = null;
                try {
                    //发送队列中的全部数据
                    while ((packet = client.sendQueue.poll()) != null) {
                        byte[] data = packet.getPayload();
                        if (client.listener != null) {
                            // onSend runs on this thread before the bytes are written, so it also
                            // fires for a packet whose write then fails.
                            client.listener.onSend(new String(data, client.charset));
                        }
                        client.outputStream.write(data);
                        client.outputStream.flush();
                    }
                } catch (IOException e) {
                    // The packet whose write failed goes back on the queue, at its tail.
                    if (packet != null) {
                        client.sendQueue.add(packet);
                    }
                    e.printStackTrace();
                    if (client.state == SocketClient.STATE_CONNECTED) {
                        client.connect();
                    } else {
                        client.disconnect();
                    }
                    return;
                }
                // Checking the queue and waiting under the monitor send() notifies on means a
                // packet added after the check still wakes this thread.
                synchronized (client.lock) {
                    try {
                        // A packet queued since the queue was drained is written without waiting.
                        if (client.sendQueue.isEmpty())
                        client.lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // Cancelled by disconnect: the next connection has its own task.
                        return;
                    }
                }
            } else {
                synchronized (client.lock) {
                    try {
                        // Not connected or streams unset: this waits until a send() notifies, then
                        // the loop rechecks the state.
                        client.lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        }
    }
}
