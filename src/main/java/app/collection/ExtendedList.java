package app.collection;

import java.util.List;

import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * 拓展了{@link CollectionMarker}的list
 */
public interface ExtendedList extends List, KMappedMarker {
}
