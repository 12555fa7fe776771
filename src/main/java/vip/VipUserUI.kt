/*
 * Value holder for a page type, compared and hashed by that field.
 */
package vip

data class VipUserUI(val pageType: Int)
