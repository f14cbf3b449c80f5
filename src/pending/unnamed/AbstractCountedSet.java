package unnamed;

import java.util.AbstractSet;
import java.util.Set;

/**
 * size() is final and returns count(), so subclasses supply their size only through count().
 */
public abstract class AbstractCountedSet extends AbstractSet implements Set, SetMarker {
    public abstract int count();

    @Override
    public final int size() {
        return count();
    }
}
