// Stands in for compose-ui-text's throw helpers; every method throws.
package unnamed;

public final class LayoutChecks {
    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }

    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }
}
