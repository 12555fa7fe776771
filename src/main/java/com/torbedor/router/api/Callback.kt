/*
 * Receives the result of an activity opened through Postcard.navigation with a request code.
 */
package com.torbedor.router.api

import android.content.Intent

fun interface Callback {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent)
}
