// Stands in for okhttp3.internal.Util (ks1): a = EMPTY_BYTE_ARRAY, d = closeQuietly.
package unnamed;

import java.io.Closeable;

import okhttp3.internal.Util;

public final class ks1 {
    public static final byte[] a = Util.EMPTY_BYTE_ARRAY;

    public static void d(Closeable closeable) {
        Util.closeQuietly(closeable);
    }
}
