/*
 * Builds, once when the class initializes, a static list of coroutine exception handlers holding a
 * single AndroidExceptionPreHandler.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;

import kotlin.sequences.SequencesKt;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;

public abstract class ServiceRegistry {
    public static final List services;

    // Fixed provider list used in place of a ServiceLoader lookup
    static {
        Iterator iterator;
        try {
            iterator = Arrays.asList(new CoroutineExceptionHandler[]{new AndroidExceptionPreHandler()}).iterator();
        } catch (Throwable e) {
            // Any failure while creating the handler becomes a ServiceConfigurationError, which
            // aborts class initialization.
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
        services = SequencesKt.toList(SequencesKt.asSequence(iterator));
    }
}
