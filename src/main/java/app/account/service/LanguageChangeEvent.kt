package app.account.service

/**
 * fromDialog: 是否通过弹窗进行的切换
 */
data class LanguageChangeEvent(val language: String, val fromDialog: Boolean = false)
