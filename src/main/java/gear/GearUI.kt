package gear

import com.torbedor.readnovel.vip.model.PayGear

/**
 * One gear card's display state: the gear, its pay type and cashier, its place and selection.
 */
open class GearUI {
    var data: PayGear? = null
    var isSelected: Boolean = false
    var isDark: Boolean = false
    var payType: Int = 0
    var index: Int = 0
    var schemeId: String? = null
}
