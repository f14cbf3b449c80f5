package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;

public abstract class ServiceRegistry {
    public static final List services;

    // Fixed provider list used in place of a ServiceLoader lookup
    static {
        Iterator iterator;
        try {
            // Any failure while building the list becomes a ServiceConfigurationError, which fails
            // class initialisation.
            iterator = Arrays.asList(new ServiceProvider[]{new DefaultServiceProvider()}).iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
        services = SequenceUtils.toList(SequenceUtils.asSequence(iterator));
    }
}
