package unnamed;

import java.util.AbstractSet;
import java.util.Set;

import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * size() is final and returns count(), so subclasses supply their size only through count().
 */
public abstract class AbstractCountedSet extends AbstractSet implements Set, KMappedMarker {
    public abstract int count();

    @Override
    public final int size() {
        return count();
    }
}
