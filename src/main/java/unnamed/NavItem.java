package unnamed;

import java.util.Arrays;

/** Bottom-bar tabs, in the order of their icons: Home, Relay, NetworkCheck, GridView. */
public enum NavItem {
    HOME, RELAY, NETWORK, MORE;

    public static final Iterable<NavItem> entries = Arrays.asList(values());
}
