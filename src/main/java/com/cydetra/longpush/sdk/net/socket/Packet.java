/*
 * An outgoing message that takes a fresh id from IdGenerator when built and holds the payload
 * bytes WriteTask writes.
 */
package com.cydetra.longpush.sdk.net.socket;

import com.cydetra.longpush.sdk.net.seq.IdGenerator;
import com.cydetra.longpush.sdk.util.bytes.ByteUtils;

public final class Packet {
    private int id;

    private byte[] payload;

    public Packet() {
        id = IdGenerator.next();
    }

    public final int getId() {
        return id;
    }

    /**
     * Unboxes into a new primitive array; a null element in the Byte array throws
     * NullPointerException.
     */
    public final void setPayload(Byte[] payload) {
        this.payload = ByteUtils.unbox(payload);
    }

    public final byte[] getPayload() {
        return payload;
    }
}
