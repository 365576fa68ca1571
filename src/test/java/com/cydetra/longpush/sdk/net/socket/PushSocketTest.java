/*
 * Runs SocketClient against a loopback ServerSocket to check the push framing both ways. The
 * client's connect packet is read as a Content-Length framed request and its JSON checked. Packets
 * the server writes, whether split across reads or joined in one, must reach the listener whole
 * and in order. The client must then connect again after a disconnect.
 */
package com.cydetra.longpush.sdk.net.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cydetra.longpush.sdk.push.business.entity.base.ProtocolEntity;
import com.cydetra.longpush.sdk.push.business.packet.PacketBuilder;
import com.cydetra.longpush.sdk.util.bytes.ByteUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The push socket's packets, framed by PacketBuilder and read back by ReadTask over a real socket.
 */
@RunWith(RobolectricTestRunner.class)
public class PushSocketTest {

    /**
     * The user id has multi-byte UTF-8 characters, so its byte length and its character count
     * differ.
     */
    private static final String USER = "家长01";

    @Test
    public void packetsRoundTripOverTheSocket() throws Exception {
        final List<String> received = new ArrayList<>();
        // Port 0 picks a free port, and the backlog of 1 suffices for one client connection at a
        // time.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            SocketClient client = new SocketClient(RuntimeEnvironment.getApplication(), new Listener() {
                public void onConnected() { }
                public void onReceive(String content) { received.add(content); }
                public void onSend(String content) { }
                public void onDisconnected() { }
            });
            // Setting the address makes the client connect, and accept then takes that connection.
            client.updateAddress(InetAddress.getLoopbackAddress().getHostAddress(), server.getLocalPort());

            try (Socket socket = server.accept()) {
                Packet connect = new Packet();
                connect.setPayload(PacketBuilder.buildConnectPacket(USER).getBytes());
                client.send(connect);
                // The ten-second read timeout turns a missing packet into a failure instead of a
                // hang.
                socket.setSoTimeout(10000);
                JSONObject sent = new JSONObject(readBody(socket.getInputStream()));
                assertEquals(4097, sent.getJSONObject("head").getInt("cmd"));
                assertEquals(USER, sent.getJSONObject("body").getString("userid"));

                // One packet arriving in two reads: the header first, then the body.
                ProtocolEntity heartBeat = PacketBuilder.buildHeartBeatPacket(USER, 7);
                byte[] bytes = ByteUtils.unbox(heartBeat.getBytes());
                // ISO-8859-1 maps each byte to one character, so the index of the blank line after
                // the header is also a byte index; the split falls just past it.
                int split = new String(bytes, StandardCharsets.ISO_8859_1).indexOf("\r\n\r\n") + 4;
                OutputStream out = socket.getOutputStream();
                out.write(bytes, 0, split);
                out.flush();
                // The pause makes it likely that the client reads the header alone and must wait
                // for the body.
                Thread.sleep(200);
                out.write(bytes, split, bytes.length - split);
                out.flush();

                // Two packets arriving in one read.
                ProtocolEntity first = PacketBuilder.buildRegisterPacket(USER, 1);
                ProtocolEntity second = PacketBuilder.buildRegisterPacket(USER, 2);
                out.write(ByteUtils.concat(ByteUtils.unbox(first.getBytes()), ByteUtils.unbox(second.getBytes())));
                out.flush();

                // Up to 100 rounds of 50 ms, about five seconds, each idling the main looper so
                // that anything the client posted there runs.
                for (int i = 0; i < 100 && received.size() < 3; i++) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                assertEquals(3, received.size());
                assertEquals(heartBeat.getContent(), received.get(0));
                assertEquals(first.getContent(), received.get(1));
                assertEquals(second.getContent(), received.get(2));

                // Once closed, the client connects again when asked after the 2 s pause.
                client.disconnect();
                // A wait of 2100 ms outlasts the two-second pause, so the new address leads to a
                // connection, which the accept must see within five seconds.
                Thread.sleep(2100);
                client.updateAddress(InetAddress.getLoopbackAddress().getHostAddress(), server.getLocalPort());
                server.setSoTimeout(5000);
                server.accept().close();
            } finally {
                // The client is stopped even when an assertion fails.
                client.stop();
            }
        }
    }

    /** Reads one "Content-Length" framed request and returns its body. */
    private static String readBody(InputStream in) throws Exception {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        // Reads one byte at a time so nothing past the CRLF CRLF ending the header is consumed.
        while (!new String(head.toByteArray(), StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
            head.write(in.read());
        }
        String header = new String(head.toByteArray(), StandardCharsets.ISO_8859_1);
        assertTrue(header.startsWith("POST /hbx HTTP/1.1\r\n"));
        // The regex takes the digits right after "Content-Length:", with no space, matching across
        // lines.
        int length = Integer.parseInt(header.replaceAll("(?s).*Content-Length:(\\d+).*", "$1"));
        byte[] body = new byte[length];
        // read may return fewer bytes than asked, so the loop continues until the declared length
        // is filled.
        for (int n = 0; n < length; ) {
            n += in.read(body, n, length - n);
        }
        return new String(body, StandardCharsets.UTF_8);
    }
}
