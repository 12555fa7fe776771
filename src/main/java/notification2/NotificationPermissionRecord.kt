/*
 * Holds two mutable timestamps for notification permission showings, both zero until set.
 */
package notification2

data class NotificationPermissionRecord(
    var firstShowTime: Long = 0,
    var secondShowTime: Long = 0
)
