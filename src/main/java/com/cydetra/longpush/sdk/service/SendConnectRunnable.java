package com.cydetra.longpush.sdk.service;

import com.cydetra.longpush.sdk.push.business.packet.PacketBuilder;

/**
 * Sends the connect packet for the registered identity, and again every ten seconds until the
 * server answers it.
 */
final class SendConnectRunnable implements Runnable {

    private static final long RETRY_DELAY = 10 * 1000;

    private final CydeTraPushService service;

    SendConnectRunnable(CydeTraPushService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        service.sendPacket(PacketBuilder.buildConnectPacket(service.mIdentity));
        service.mHandler.postDelayed(this, RETRY_DELAY);
    }
}
