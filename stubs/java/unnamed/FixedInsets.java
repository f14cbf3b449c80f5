// Stands in for compose-foundation's ValueInsets (fixed edge values under a name).
package unnamed;

public final class FixedInsets {
    public final EdgeInsets insets;
    public final String name;

    public FixedInsets(EdgeInsets insets, String name) {
        this.insets = insets;
        this.name = name;
    }
}
