/*
 * Ignores a click when it comes too soon after the previous click.
 */
package app.payment

/**
 * 防抖点击检查器
 */
class DebounceClickChecker {
    private var lastClickTime = 0L

    /**
     * 检查并更新防抖状态
     *
     * @param delay 防抖时间（默认500ms）
     * @return true 表示点击过快（应该忽略），false 表示可以处理
     */
    fun checkDebounceClick(delay: Long = 500): Boolean {
        val now = System.currentTimeMillis()
        val tipsDuration = now - lastClickTime
        // Updated even for ignored clicks, so each click is measured against the last click, not
        // the last accepted one.
        lastClickTime = now
        // 基于元素的点击时间，2次点击间隔不小于delay，可以认为是有效点击
        return tipsDuration < delay
    }
}
