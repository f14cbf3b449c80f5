// Stands in for okio's ByteString factories (cc1): s = ByteString.of(bytes), o = String.encodeUtf8().
package unnamed;

import java.nio.charset.StandardCharsets;

public final class cc1 {
    public static dh s(byte[] bytes) {
        return new dh(bytes.clone());
    }

    public static dh o(String text) {
        return new dh(text.getBytes(StandardCharsets.UTF_8));
    }
}
