/*
 * Event reporting facade: eventInfo ignores assignment and reads null, and e only reads it.
 */
package app.logging

object EventTracker {

    interface EventInfo

    // 没有可用的事件上报实现，eventInfo 始终为 null
    var eventInfo: EventInfo?
        get() = null
        set(value) {}

    fun e(name: String, msg: String, url: String) {
        eventInfo
    }

}
