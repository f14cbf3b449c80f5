package unnamed;

/**
 * Standard Base64 alphabet as bytes, where the index is the 6-bit value: 0 → 'A', 26 → 'a', 63 →
 * '/'.
 */
public abstract class Base64Alphabets {

    public static final byte[] alphabet;

    static {
        // Reading this field initialises ByteData before the alphabets are encoded.
        ByteData empty = ByteData.EMPTY;
        alphabet = ByteDataFactory.fromUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").bytes;
        ByteDataFactory.fromUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }
}
