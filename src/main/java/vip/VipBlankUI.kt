package vip

/** The blank row that sets the already subscribed coin packs apart on the VIP page. */
class VipBlankUI
