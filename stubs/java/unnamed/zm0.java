// Stands in for okhttp's MessageInflater (zm0 kind 1): f = no-context-takeover, g = deflated bytes, h = Inflater, i = bb0.
package unnamed;

import java.util.zip.Inflater;

import okio.Buffer;

public final class zm0 {
    public final boolean f;
    public final Buffer g = new Buffer();
    public final Object h = new Inflater(true);
    public final Object i = new bb0(g, (Inflater) h);

    public zm0(int kind, boolean noContextTakeover) {
        this.f = noContextTakeover;
    }
}
