/*
 * Value holder for a page type; data-class equality compares just it.
 */
package vip

data class VipRuleUI(val pageType: Int)
