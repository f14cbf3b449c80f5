// Stands in for androidx-lifecycle's ViewModelProvider.Factory.
package unnamed;

import kotlin.reflect.KClass;

/**
 * Unlike androidx's ViewModelProvider.Factory, no method here has a default body.
 */
public interface ModelFactory {
    ViewModelBase create(Class modelClass);

    ViewModelBase create(Class modelClass, CreationData extras);

    ViewModelBase createFromEntry(KClass modelClass, CreationData extras);
}
