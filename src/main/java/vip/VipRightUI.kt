/*
 * Value holder for one dark-theme flag; equality compares only it.
 */
package vip

data class VipRightUI(val isDark: Boolean)
