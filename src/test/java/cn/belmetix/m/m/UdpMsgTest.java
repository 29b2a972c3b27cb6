/*
 * Tests UdpMsg parsing and reassembly with frames built by hand in the form
 * "<i>id</i><s>index</s><t>total</t>" followed by Base64 data. Most tests copy a frame into a
 * newPacket() buffer through read(), with no networking. One test sends real datagrams over
 * loopback. Together they fix four rules: frames may arrive in any order, joining goes by index at
 * the byte level, one frame can carry a whole message, and null or empty sets have set results.
 */
package cn.belmetix.m.m;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class UdpMsgTest {

    // ~ jobs
    // ================================================================================================================

    @Test
    void readsOneFrame() {
        // "héllo" is 6 UTF-8 bytes, yet index 2 and total 10 are returned as given, so the header
        // fields are not checked against the data.
        UdpMsg msg = read(frame("m1", 2, 10, "héllo".getBytes(StandardCharsets.UTF_8)));

        assertEquals("m1", msg.getMsgId());
        assertEquals(2, msg.getIndex());
        assertEquals(10, msg.getTotal());
        assertArrayEquals("héllo".getBytes(StandardCharsets.UTF_8), msg.getData());
    }

    @Test
    void joinsFramesGivenOutOfOrder() {
        // The text is 7 bytes: 1 for 'a' and 3 for each character after it. The frames hold bytes
        // 0-1, 2-4 and 5-6, so only joining the bytes before UTF-8 decoding can restore the text.
        byte[] all = "a日本".getBytes(StandardCharsets.UTF_8);
        // 第二帧在 "日" 的三个字节中间截断
        UdpMsg first = read(frame("m", 0, all.length, Arrays.copyOfRange(all, 0, 2)));
        UdpMsg second = read(frame("m", 1, all.length, Arrays.copyOfRange(all, 2, 5)));
        UdpMsg third = read(frame("m", 2, all.length, Arrays.copyOfRange(all, 5, all.length)));

        Set<UdpMsg> msgSet = new LinkedHashSet<>();
        msgSet.add(third);
        // Frame 2 holds 2 of the 7 bytes, so on its own it reports more to come. With the set, it
        // stays true until indexes 0, 1 and 2 are all present.
        assertTrue(third.continueReceive());
        assertTrue(third.continueReceive(msgSet));
        msgSet.add(first);
        assertTrue(third.continueReceive(msgSet));
        msgSet.add(second);
        assertFalse(third.continueReceive(msgSet));

        // The set's order is third, first, second, yet the text comes out in index order.
        assertEquals("a日本", third.dataStr(msgSet));
    }

    @Test
    void singleFrameHoldsWholeMessage() {
        byte[] all = "{\"a\":1}".getBytes(StandardCharsets.UTF_8);
        UdpMsg msg = read(frame("m", 0, all.length, all));

        // Data length equals total, so no more frames are needed and dataStr() works without a
        // set.
        assertFalse(msg.continueReceive());
        assertEquals("{\"a\":1}", msg.dataStr());
    }

    // ~ rules
    // ================================================================================================================

    @Test
    void noFramesMeansKeepReceivingAndNoText() {
        UdpMsg msg = read(frame("m", 0, 1, new byte[]{'x'}));

        // The msg counts only if it is in the set: null or empty means keep receiving, and the
        // text is an empty string.
        assertTrue(msg.continueReceive(null));
        assertTrue(msg.continueReceive(Collections.emptySet()));
        assertEquals("", msg.dataStr(null));
        assertEquals("", msg.dataStr(Collections.emptySet()));
    }

    @Test
    void roundTripOverLoopbackSocket() throws Exception {
        // 第一帧带满 MAX_UDP_DATA_SIZE 字节
        byte[] all = new byte[UdpMsg.MAX_UDP_DATA_SIZE + 4];
        Arrays.fill(all, (byte) 'x');
        all[all.length - 1] = 'y';
        // Frame 0 carries MAX_UDP_DATA_SIZE raw bytes, and the test expects its Base64 form plus
        // header to fit the newPacket() buffer.
        int cut = UdpMsg.MAX_UDP_DATA_SIZE;

        try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            socket.setSoTimeout(5000);
            // Index 1 is sent first, to check out-of-order arrival over a real socket.
            for (byte[] frame : Arrays.asList(frame("m", 1, all.length, Arrays.copyOfRange(all, cut, all.length)),
                    frame("m", 0, all.length, Arrays.copyOfRange(all, 0, cut)))) {
                socket.send(new DatagramPacket(frame, frame.length, socket.getLocalSocketAddress()));
            }

            Set<UdpMsg> msgSet = new HashSet<>();
            UdpMsg msg;
            do {
                DatagramPacket packet = UdpMsg.newPacket();
                socket.receive(packet);
                msg = UdpMsg.of(packet);
                msgSet.add(msg);
            } while (msg.continueReceive(msgSet));

            assertEquals(2, msgSet.size());
            assertEquals(new String(all, StandardCharsets.UTF_8), msg.dataStr(msgSet));
        }
    }

    // ~ helpers
    // ================================================================================================================

    private static byte[] frame(String msgId, int index, int total, byte[] data) {
        // Each frame's data is Base64-encoded on its own, so total counts raw bytes, not encoded
        // characters.
        return ("<i>" + msgId + "</i><s>" + index + "</s><t>" + total + "</t>" + Base64.getEncoder().encodeToString(data))
                .getBytes(StandardCharsets.UTF_8);
    }

    /**
     * 如同接收一样, 把帧放进 newPacket() 的缓冲区
     */
    private static UdpMsg read(byte[] frame) {
        DatagramPacket packet = UdpMsg.newPacket();
        System.arraycopy(frame, 0, packet.getData(), 0, frame.length);
        // setLength limits the packet to the frame's bytes, so of() reads only the frame and not
        // the rest of the buffer.
        packet.setLength(frame.length);
        return UdpMsg.of(packet);
    }
}
