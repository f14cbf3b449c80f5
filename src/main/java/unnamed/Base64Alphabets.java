package unnamed;

import okio.ByteString;

/**
 * Standard Base64 alphabet as bytes, where the index is the 6-bit value: 0 → 'A', 26 → 'a', 63 →
 * '/'.
 */
public abstract class Base64Alphabets {

    public static final byte[] alphabet;

    static {
        // Reading this field initialises ByteString before the alphabets are encoded.
        ByteString empty = ByteString.EMPTY;
        alphabet = ByteString.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").toByteArray();
        ByteString.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }
}
