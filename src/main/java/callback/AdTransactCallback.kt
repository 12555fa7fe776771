/*
 * Receives the result of an ad transaction started by a web page (IWebProvider.adTransact).
 */
package callback

import android.os.Bundle

interface AdTransactCallback {
    fun onReply(input: Bundle?, vararg args: Any?)
}
