// Stands in for okio's ByteString (dh): a ByteString that also shows its bytes as field e.
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okio.ByteString;

public final class dh extends ByteString {
    public static final dh h = new dh(new byte[0]);

    public final byte[] e;

    public dh(byte[] data) {
        super(data);
        this.e = data;
    }

    public String a() {
        return base64();
    }

    public dh b(String algorithm) {
        try {
            return new dh(MessageDigest.getInstance(algorithm).digest(e));
        } catch (NoSuchAlgorithmException ex) {
            throw new AssertionError(ex);
        }
    }
}
