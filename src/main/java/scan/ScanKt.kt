package scan

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import log.Logger

// Opens a barcode scanner through the ZXing scan intent; the text comes back in the result's
// "SCAN_RESULT" extra
fun Activity.goScan() {
    try {
        startActivityForResult(Intent("com.google.zxing.client.android.SCAN"), 0x5CA)
    } catch (e: ActivityNotFoundException) {
        Logger.e("goScan", "no scanner app", e)
    }
}
