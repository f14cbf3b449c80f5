// Stands in for okio's InflaterSource (bb0): b(byteCount, sink) = readOrInflate(sink, byteCount).
package unnamed;

import java.io.IOException;
import java.util.zip.Inflater;

import okio.Buffer;
import okio.InflaterSource;

public final class bb0 {
    public final InflaterSource source;

    public bb0(Buffer source, Inflater inflater) {
        this.source = new InflaterSource(source, inflater);
    }

    public long b(long byteCount, Buffer sink) throws IOException {
        return source.readOrInflate(sink, byteCount);
    }
}
