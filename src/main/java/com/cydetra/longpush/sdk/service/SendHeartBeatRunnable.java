/*
 * Each run reads mIdentity and mUid from the service at that moment, sends one heartbeat through
 * sendPacket and reposts itself on mHandler, so the beats continue until that handler drops this
 * runnable.
 */
package com.cydetra.longpush.sdk.service;

import com.cydetra.longpush.sdk.push.business.packet.PacketBuilder;

/**
 * Sends a heartbeat on the connection every thirty seconds.
 */
final class SendHeartBeatRunnable implements Runnable {

    private static final long INTERVAL = 30 * 1000;

    private final CydeTraPushService service;

    SendHeartBeatRunnable(CydeTraPushService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        service.sendPacket(PacketBuilder.buildHeartBeatPacket(service.mIdentity, service.mUid));
        service.mHandler.postDelayed(this, INTERVAL);
    }
}
