// Stands in for okhttp's WebSocketExtensions (mu1): a = permessage-deflate, c/e = client/server no-context-takeover.
package unnamed;

import okhttp3.internal.ws.WebSocketExtensions;

public final class mu1 {
    public final boolean a;
    public final boolean c;
    public final boolean e;

    public mu1(WebSocketExtensions extensions) {
        this.a = extensions.perMessageDeflate;
        this.c = extensions.clientNoContextTakeover;
        this.e = extensions.serverNoContextTakeover;
    }
}
