/*
 * Declares the privacy-consent service resolved through the router. It exposes consent and network
 * permission as read-only LiveData, and it shows a dialog over a given activity that reports its
 * result through an Int callback.
 */
package app.main.route

import android.app.Activity
import androidx.lifecycle.LiveData
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull
import reader.chapter.PrivacyOptions

interface PrivacyProvider : IProvider {

    /**
     * 是否已同意隐私政策
     */
    fun isPrivacyAgreed(): LiveData<Boolean>

    /**
     * 是否允许联网
     */
    fun isNetworkAllowed(): LiveData<Boolean>

    /**
     * 显示隐私政策对话框
     */
    fun showPrivacyDialog(
        ac: Activity,
        options: PrivacyOptions?,
        callback: (Int) -> Unit
    )

    companion object {

        @JvmStatic
        fun insOrNull(): PrivacyProvider? {
            // Callers must handle null when nothing is registered under this path.
            return PrivacyProvider::class.insOrNull("/main/main/privacy/") as PrivacyProvider?
        }

    }
}
