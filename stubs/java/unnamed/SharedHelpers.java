// Stands in for androidx-lifecycle's JvmViewModelProviders (plain no-arg view-model creation).
package unnamed;

public final class SharedHelpers {
    public static ViewModelBase instantiate(Class modelClass) {
        try {
            return (ViewModelBase) modelClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create an instance of " + modelClass, e);
        }
    }
}
