// Stands in for compose-foundation's AndroidWindowInsets (insets of one WindowInsets type, by name).
package unnamed;

public final class NamedInsets {
    public final String name;
    public final int type;

    public NamedInsets(String name, int type) {
        this.name = name;
        this.type = type;
    }
}
