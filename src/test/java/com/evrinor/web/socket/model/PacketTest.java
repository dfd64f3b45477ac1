/*
 * Round-trips text through Packet's client framing and its parser, Packet.getPackets, which
 * returns each whole frame in a byte array and, as the split-read test relies on, keeps an
 * unfinished frame's bytes in the stream it is given.
 */
package com.evrinor.web.socket.model;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PacketTest {

    /**
     * Wraps the text in one client-type frame and returns its bytes.
     */
    private static byte[] frame(String data) {
        Packet packet = new Packet();
        packet.setPacketStrData(Packet.PacketType.CLIENT, data);
        return packet.getBytePacket();
    }

    private static String repeat(char c, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(c);
        return sb.toString();
    }

    @Test
    public void framesOfEveryLengthClassReadBackWhole() {
        // one length byte (< 126), two length bytes (>= 126, over 256 too), and two frames read in one go
        for (String data : new String[]{"{\"a\":1}", repeat('x', 200), repeat('y', 300)}) {
            byte[] bytes = frame(data);
            // Two identical frames sit back to back, so a wrongly read length would misplace the
            // second frame's start.
            byte[] two = new byte[bytes.length * 2];
            System.arraycopy(bytes, 0, two, 0, bytes.length);
            System.arraycopy(frame(data), 0, two, bytes.length, bytes.length);

            ArrayList<Packet> packets = Packet.getPackets(two, new ByteArrayOutputStream());
            assertEquals(2, packets.size());
            assertEquals(data, packets.get(0).getPacketStrData());
            assertEquals(data, packets.get(1).getPacketStrData());
        }
    }

    @Test
    public void aFrameSplitAcrossTwoReadsIsReadWhenItsEndArrives() {
        String data = repeat('z', 200);
        byte[] bytes = frame(data);
        ByteArrayOutputStream rest = new ByteArrayOutputStream();

        // The 200-character payload alone exceeds these 100 bytes, so no packet is returned and
        // the bytes stay in rest for the write below to complete.
        assertEquals(0, Packet.getPackets(Arrays.copyOfRange(bytes, 0, 100), rest).size());
        rest.write(bytes, 100, bytes.length - 100);
        ArrayList<Packet> packets = Packet.getPackets(rest.toByteArray(), new ByteArrayOutputStream());

        assertEquals(1, packets.size());
        assertEquals(data, packets.get(0).getPacketStrData());
    }
}
