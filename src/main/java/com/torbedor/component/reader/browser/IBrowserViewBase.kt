package com.torbedor.component.reader.browser

/**
 * The view side a reader presenter is bound to through setView.
 */
interface IBrowserViewBase
