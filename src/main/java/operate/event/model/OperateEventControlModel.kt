/*
 * Mutable record of one event's display window, last display time and total display count.
 */
package operate.event.model

data class OperateEventControlModel(
    val id: String?,
    /** 上一次显示的时间*/
    var lastShowTime: Long,
    /**  开始时间*/
    var startTime: Long,
    /**  结束时间*/
    var endTime: Long,
    /** 总显示次数*/
    var totalTimes: Int,
)
