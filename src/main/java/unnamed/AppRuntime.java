package unnamed;

/**
 * Runtime checks the compiled Kotlin code calls.
 */
public final class AppRuntime {
    /** The app's root composable, shown by MainActivity: the navigation root (the home screen for now). */
    public static ComposableContent mainContent = new ComposableContent(1, true, new MainContent());

    public static void throwUninitialized(String name) {
        throw new IllegalStateException("lateinit property " + name + " has not been initialized");
    }

    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
