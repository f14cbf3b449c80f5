/*
 * Robolectric tests exercise the websocket layer of the relay's realtime connection without ever
 * connecting. close and send only fill the socket's pendingFrames queue, and readLoop is fed
 * hand-built frames from an okio Buffer through a FrameReader set on the socket's reader field.
 * The socket is built with a RealtimeChannel that leads to a RelayManager, so a message read from
 * the buffer can be checked through the manager's known peers. JUnit creates the class anew for
 * each test, so every test starts with a fresh manager and socket.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.lanvivex.rivet.RivetApp;

import java.net.ProtocolException;
import java.util.Random;

import okhttp3.Request;
import okhttp3.internal.concurrent.TaskRunner;
import okio.Buffer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The websocket framing rules the realtime connection rests on, on a socket not yet connected. */
@RunWith(RobolectricTestRunner.class)
public final class RealtimeSocketTest {
    private final RelayManager manager = new RelayManager((RivetApp) RuntimeEnvironment.getApplication());
    private final RealtimeSocket socket = new RealtimeSocket(TaskRunner.INSTANCE,
            new Request.Builder().url("http://127.0.0.1/").build(),
            new StateHolderStore(23, new RealtimeChannel("u1", "t", "phone", new StateHolderStore(25, manager))),
            new Random(), 0, 0);

    @Test
    public void closeChecksCodeAndReasonBytesAndQueuesOnlyTheFirstClose() {
        // Codes below 1000, the reserved 1004 to 1006 and 1015, the unassigned range up to 2999
        // and anything from 5000 up are all refused.
        for (int code : new int[] {999, 1004, 1005, 1006, 1015, 2999, 5000}) {
            assertThrows(IllegalArgumentException.class, () -> socket.close(null, code));
        }
        // 62 two-byte characters are 124 bytes: one over the limit although only 62 characters.
        assertThrows(IllegalArgumentException.class, () -> socket.close("\u00e9".repeat(62), 1000));
        // 61 two-byte characters plus one ASCII character make 123 bytes, exactly the allowed
        // reason length, so this close is queued.
        socket.close("\u00e9".repeat(61) + "a", 3000);
        // A second close is ignored, so only the 3000 frame stays queued, and send refuses once a
        // close is pending.
        socket.close(null, 1000);
        assertEquals(1, socket.pendingFrames.size());
        assertEquals(3000, ((CloseFrame) socket.pendingFrames.peek()).code);
        assertFalse(socket.send("late"));
    }

    @Test
    public void sendBeyond16MiBClosesWith1001() {
        // The two messages queue exactly 16 MiB, which is still accepted. One byte more is
        // refused, and a close with code 1001 is queued after them, making three frames.
        assertTrue(socket.send("x".repeat(16 * 1024 * 1024 - 1)));
        assertTrue(socket.send("y"));
        assertFalse(socket.send("z"));
        assertEquals(1001, ((CloseFrame) socket.pendingFrames.peekLast()).code);
        assertEquals(3, socket.pendingFrames.size());
    }

    @Test
    public void fragmentsJoinAcrossAPingAndTheCloseEndsTheLoop() throws Exception {
        String text = "{\"topic\":\"realtime:relay:u1\",\"event\":\"presence_state\","
                + "\"payload\":{\"pc-desk-0001\":{\"metas\":[{\"name\":\"Desk\"}]}}}";
        Buffer in = new Buffer();
        // A text frame without FIN, then a final empty ping, then the final continuation with the
        // rest. Every payload stays under 126 bytes, so one length byte suffices.
        frame(in, 0x01, text.substring(0, 40));
        frame(in, 0x89, "");
        frame(in, 0x80, text.substring(40));
        // A final close frame with a 2-byte payload holding code 1000, which ends readLoop.
        in.writeByte(0x88).writeByte(2).writeShort(1000);
        socket.reader = new FrameReader(in, socket, false, false);
        socket.readLoop();
        assertEquals("Desk", manager.getKnownPeers().get("pc-desk-0001"));
        assertEquals(1, socket.pendingPongs.size());
        assertEquals(1000, socket.receivedCode);
    }

    @Test
    public void unknownOpcodesAndMissingContinuationsAreProtocolErrors() {
        Buffer unknown = new Buffer();
        // 0x83 is a final frame with opcode 3, which has no defined meaning, so reading fails.
        frame(unknown, 0x83, "");
        socket.reader = new FrameReader(unknown, socket, false, false);
        assertEquals("Unknown opcode: 3", assertThrows(ProtocolException.class, socket::readLoop).getMessage());

        Buffer restarted = new Buffer();
        // A text frame without FIN opens a message, so the next data frame must be a continuation.
        // A new final text frame fails instead.
        frame(restarted, 0x01, "{");
        frame(restarted, 0x81, "{}");
        socket.reader = new FrameReader(restarted, socket, false, false);
        assertEquals("Expected continuation opcode. Got: 1",
                assertThrows(ProtocolException.class, socket::readLoop).getMessage());
    }

    /**
     * Writes an unmasked frame whose length must fit in 7 bits. The head byte carries FIN and the
     * opcode.
     */
    private static void frame(Buffer out, int head, String payload) {
        byte[] bytes = payload.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        out.writeByte(head).writeByte(bytes.length).write(bytes);
    }
}
