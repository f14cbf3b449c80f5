// Stands in for okhttp's WebSocketReader (nu1) of a client socket: c reads a frame header, b a control frame.
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.net.ProtocolException;
import java.util.concurrent.TimeUnit;
import java.util.zip.Inflater;

import okio.Buffer;
import okio.BufferedSource;

public final class nu1 implements Closeable {
    public final BufferedSource e;
    public final RealtimeSocket f;
    public final boolean g;
    public final boolean h;
    public boolean i;
    public int j;
    public long k;
    public boolean l;
    public boolean m;
    public boolean n;
    public final Buffer o = new Buffer();
    public final Buffer p = new Buffer();
    public zm0 q;

    public nu1(BufferedSource source, RealtimeSocket callback, boolean perMessageDeflate, boolean noContextTakeover) {
        this.e = source;
        this.f = callback;
        this.g = perMessageDeflate;
        this.h = noContextTakeover;
    }

    public void c() throws IOException {
        if (i) {
            throw new IOException("closed");
        }
        // Between frames the reader waits as long as it takes (pings find a dead link): the read
        // timeout is lifted for the first byte and restored for the rest of the frame.
        long timeout = e.timeout().timeoutNanos();
        e.timeout().clearTimeout();
        int b0;
        try {
            b0 = e.readByte() & 0xff;
        } finally {
            e.timeout().timeout(timeout, TimeUnit.NANOSECONDS);
        }
        j = b0 & 0x0f;
        l = (b0 & 0x80) != 0;
        m = (b0 & 0x08) != 0;
        if (m && !l) {
            throw new ProtocolException("Control frames must be final.");
        }
        boolean rsv1 = (b0 & 0x40) != 0;
        if (j == 1 || j == 2) {
            // Only the first frame of a message says whether the message is compressed.
            if (rsv1 && !g) {
                throw new ProtocolException("Unexpected rsv1 flag");
            }
            n = rsv1;
        } else if (rsv1) {
            throw new ProtocolException("Unexpected rsv1 flag");
        }
        if ((b0 & 0x30) != 0) {
            throw new ProtocolException("Unexpected rsv2 or rsv3 flag");
        }
        int b1 = e.readByte() & 0xff;
        if ((b1 & 0x80) != 0) {
            throw new ProtocolException("Server-sent frames must not be masked.");
        }
        k = b1 & 0x7f;
        if (k == 126) {
            k = e.readShort() & 0xffffL;
        } else if (k == 127) {
            k = e.readLong();
            if (k < 0) {
                throw new ProtocolException("Frame length 0x" + Long.toHexString(k) + " > 0x7FFFFFFFFFFFFFFF");
            }
        }
        if (m && k > 125) {
            throw new ProtocolException("Control frame must be less than 125B.");
        }
    }

    public void b() throws IOException {
        if (k > 0) {
            e.readFully(o, k);
        }
        switch (j) {
            case 9:
                f.onReadPing(new dh(o.readByteArray()));
                break;
            case 10:
                f.onReadPong(new dh(o.readByteArray()));
                break;
            case 8:
                // No payload means 1005 (no status); otherwise a 2-byte code and a UTF-8 reason.
                int code = 1005;
                String reason = "";
                long size = o.size();
                if (size == 1) {
                    throw new ProtocolException("Malformed close payload length of 1.");
                }
                if (size != 0) {
                    code = o.readShort() & 0xffff;
                    reason = o.readUtf8();
                    if (code < 1000 || code >= 5000 || (code >= 1004 && code < 1007) || (code >= 1015 && code < 3000)) {
                        throw new ProtocolException("Invalid close code: " + code);
                    }
                }
                f.onReadClose(code, reason);
                i = true;
                break;
            default:
                throw new ProtocolException("Unknown control opcode: " + Integer.toHexString(j));
        }
    }

    @Override
    public void close() throws IOException {
        if (q != null) {
            ((bb0) q.i).source.close();
        }
    }
}
