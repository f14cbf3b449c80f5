// Stands in for the compose-ui holder read by RelayNotificationHelper.extractField (only initialises the class).
package unnamed;

public final class PackedInts {
    public static int base = 0;
}
