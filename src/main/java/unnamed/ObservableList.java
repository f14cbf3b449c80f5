package unnamed;

import java.util.List;

import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * A List that also carries KMappedMarker. It adds no methods of its own.
 */
public interface ObservableList extends List, KMappedMarker {
}
