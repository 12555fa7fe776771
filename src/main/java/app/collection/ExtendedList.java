package app.collection;

import java.util.List;

import marker.CollectionMarker;

/**
 * 拓展了{@link CollectionMarker}的list
 */
public interface ExtendedList extends List, CollectionMarker {
}
