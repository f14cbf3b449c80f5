// Stands in for okhttp's WebSocketReader of a client socket: readHeader reads a frame header, readControlFrame a control frame.
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.net.ProtocolException;
import java.util.concurrent.TimeUnit;

import okio.Buffer;
import okio.BufferedSource;

/**
 * Unlike okhttp's reader, this class has no path for data frames: readingCompressedMessage and
 * messageFrameBuffer are set or held, but no method here reads a text or binary payload or hands
 * one to the callback. Only headers and ping, pong and close frames are processed.
 */
public final class FrameReader implements Closeable {
    public final BufferedSource source;
    public final RealtimeSocket frameCallback;
    public final boolean perMessageDeflate;
    public final boolean noContextTakeover;
    public boolean closed;
    public int opcode;
    public long frameLength;
    public boolean isFinalFrame;
    public boolean isControlFrame;
    public boolean readingCompressedMessage;
    public final Buffer controlFrameBuffer = new Buffer();
    public final Buffer messageFrameBuffer = new Buffer();
    public MessageInflater messageInflater;

    public FrameReader(BufferedSource source, RealtimeSocket callback, boolean perMessageDeflate, boolean noContextTakeover) {
        this.source = source;
        this.frameCallback = callback;
        this.perMessageDeflate = perMessageDeflate;
        this.noContextTakeover = noContextTakeover;
    }

    public void readHeader() throws IOException {
        if (closed) {
            throw new IOException("closed");
        }
        // Between frames the reader waits as long as it takes (pings find a dead link): the read
        // timeout is lifted for the first byte and restored for the rest of the frame.
        long timeout = source.timeout().timeoutNanos();
        source.timeout().clearTimeout();
        int b0;
        try {
            b0 = source.readByte() & 0xff;
        } finally {
            source.timeout().timeout(timeout, TimeUnit.NANOSECONDS);
        }
        opcode = b0 & 0x0f;
        isFinalFrame = (b0 & 0x80) != 0;
        isControlFrame = (b0 & 0x08) != 0;
        if (isControlFrame && !isFinalFrame) {
            throw new ProtocolException("Control frames must be final.");
        }
        boolean rsv1 = (b0 & 0x40) != 0;
        if (opcode == 1 || opcode == 2) {
            // Only the first frame of a message says whether the message is compressed.
            if (rsv1 && !perMessageDeflate) {
                throw new ProtocolException("Unexpected rsv1 flag");
            }
            readingCompressedMessage = rsv1;
        } else if (rsv1) {
            throw new ProtocolException("Unexpected rsv1 flag");
        }
        if ((b0 & 0x30) != 0) {
            throw new ProtocolException("Unexpected rsv2 or rsv3 flag");
        }
        int b1 = source.readByte() & 0xff;
        if ((b1 & 0x80) != 0) {
            throw new ProtocolException("Server-sent frames must not be masked.");
        }
        frameLength = b1 & 0x7f;
        if (frameLength == 126) {
            frameLength = source.readShort() & 0xffffL;
        } else if (frameLength == 127) {
            frameLength = source.readLong();
            if (frameLength < 0) {
                throw new ProtocolException("Frame length 0x" + Long.toHexString(frameLength) + " > 0x7FFFFFFFFFFFFFFF");
            }
        }
        if (isControlFrame && frameLength > 125) {
            throw new ProtocolException("Control frame must be less than 125B.");
        }
    }

    public void readControlFrame() throws IOException {
        if (frameLength > 0) {
            source.readFully(controlFrameBuffer, frameLength);
        }
        switch (opcode) {
            case 9:
                frameCallback.onReadPing(controlFrameBuffer.readByteString());
                break;
            case 10:
                frameCallback.onReadPong(controlFrameBuffer.readByteString());
                break;
            case 8:
                // No payload means 1005 (no status); otherwise a 2-byte code and a UTF-8 reason.
                int code = 1005;
                String reason = "";
                long size = controlFrameBuffer.size();
                if (size == 1) {
                    throw new ProtocolException("Malformed close payload length of 1.");
                }
                if (size != 0) {
                    code = controlFrameBuffer.readShort() & 0xffff;
                    reason = controlFrameBuffer.readUtf8();
                    if (code < 1000 || code >= 5000 || (code >= 1004 && code < 1007) || (code >= 1015 && code < 3000)) {
                        throw new ProtocolException("Invalid close code: " + code);
                    }
                }
                frameCallback.onReadClose(code, reason);
                closed = true;
                break;
            default:
                throw new ProtocolException("Unknown control opcode: " + Integer.toHexString(opcode));
        }
    }

    @Override
    public void close() throws IOException {
        if (messageInflater != null) {
            messageInflater.inflaterSource.close();
        }
    }
}
