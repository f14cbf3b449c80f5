// Stands in for okhttp's WebSocketWriter of a client socket: writeControlFrame writes a control frame, writeMessageFrame a text message.
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.util.Random;

import okhttp3.internal.ws.WebSocketWriter;
import okio.Buffer;
import okio.BufferedSink;
import okio.ByteString;

public final class FrameWriter implements Closeable {
    private final WebSocketWriter writer;
    public boolean writerClosed;

    public FrameWriter(BufferedSink sink, Random random, boolean perMessageDeflate, boolean noContextTakeover,
            long minimumDeflateSize) {
        this.writer = new WebSocketWriter(true, sink, random, perMessageDeflate, noContextTakeover, minimumDeflateSize);
    }

    public void writeControlFrame(int opcode, ByteString payload) throws IOException {
        if (opcode == 9) {
            writer.writePing(payload);
        } else if (opcode == 10) {
            writer.writePong(payload);
        } else {
            // A close payload is the 2-byte code followed by the reason.
            Buffer close = new Buffer().write(payload);
            writer.writeClose(close.readShort() & 0xffff, close.readByteString());
        }
    }

    public void writeMessageFrame(ByteString data) throws IOException {
        writer.writeMessageFrame(1, data);
    }

    @Override
    public void close() {
        writer.close();
    }
}
