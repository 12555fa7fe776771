package cashier

/** Header row over one kind of gears in the cashier: 3 VIP, 5 coin packs, 1 recharge. */
data class SectionHeaderUI(val gearType: Int)
