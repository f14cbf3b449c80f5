// Stands in for kotlin's outlined require() failure (bc1): c throws IllegalArgumentException(prefix + value).
package unnamed;

public final class bc1 {
    public static void c(String prefix, Object value) {
        throw new IllegalArgumentException(prefix + value);
    }
}
