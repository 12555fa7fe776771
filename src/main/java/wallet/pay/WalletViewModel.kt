/*
 * Asks the wallet assets provider, if one exists, to refresh the balance in a coroutine tied to
 * the view model. The default application comes from the app context holder.
 */
package wallet.pay

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.torbedor.base.BaseViewModel
import appcontext.AppContextHolder
import kotlinx.coroutines.launch
import payprovider.WalletAssetsProvider

internal class WalletViewModel(
    application: Application = AppContextHolder.getContext()
) : BaseViewModel(application) {

    fun requestWalletBalance() {
        viewModelScope.launch {
            WalletAssetsProvider.insOrNull()?.requestWalletBalance()
        }
    }
}
