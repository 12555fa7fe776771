/*
 * A trackable in the tracking tree; events bubble from a node to its parentNode.
 */
package reader.chapter

interface TrackNode : Trackable {
    val parentNode: TrackNode?
}

typealias PrivacyOptions = TrackNode
