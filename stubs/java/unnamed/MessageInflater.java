// Stands in for okhttp's MessageInflater: its no-context-takeover flag, the deflated bytes, the Inflater and okio's InflaterSource over them.
package unnamed;

import java.util.zip.Inflater;

import okio.Buffer;
import okio.InflaterSource;

public final class MessageInflater {
    public final boolean noContextTakeover;
    public final Buffer deflatedBytes = new Buffer();
    public final Inflater inflater = new Inflater(true);
    public final InflaterSource inflaterSource = new InflaterSource(deflatedBytes, inflater);

    public MessageInflater(boolean noContextTakeover) {
        this.noContextTakeover = noContextTakeover;
    }
}
