/*
 * Callbacks a SocketClient fires on connect, each message received or sent, and disconnect.
 */
package com.cydetra.longpush.sdk.net.socket;

public interface Listener {
    public void onConnected();

    public void onReceive(String content);

    public void onSend(String content);

    public void onDisconnected();
}
