/*
 * No-argument function object that forwards a ball dismissal to the fragment's handler.
 */
package com.torbedor.eva.readUI

internal class BallDismissHandler(private val receiver: BookBrowserFragment) : () -> Unit {
    override fun invoke() {
        receiver.onPayDetainmentBallDismiss()
    }
}
