package unnamed;

import java.util.List;

/**
 * A List that also carries ListMarker. It adds no methods of its own.
 */
public interface ObservableList extends List, ListMarker {
}
