/*
 * Declares a presenter type that adds no members of its own.
 */
package com.torbedor.component.reader.browser.engine.render

import com.torbedor.component.reader.browser.IBrowserPresenter

/**
 * Implementers must provide everything IBrowserPresenter requires.
 */
interface IJniViewPresenter : IBrowserPresenter
