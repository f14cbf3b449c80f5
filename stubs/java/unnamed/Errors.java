// Stands in for the Kotlin/androidx throw helpers; every method throws.
package unnamed;

import java.io.IOException;

public final class Errors {
    public static void raiseWith(String message, Object value) {
        throw new IllegalStateException(message + value);
    }

    public static void raise(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void raiseEmpty() {
        throw new IllegalStateException();
    }

    public static void raiseIo(String message) throws IOException {
        throw new IOException(message);
    }
}
