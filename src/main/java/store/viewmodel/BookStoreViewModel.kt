/*
 * Holds book store screen state: a channel nav repo, a toolbar height starting at 0, a style flag
 * read once at construction and a VIP entrance repo keyed by "bookstore", whose fetch
 * getVipEntranceData runs on the IO dispatcher within viewModelScope.
 */
package store.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.config3.PutUserManager
import com.torbedor.base.BaseViewModel
import com.torbedor.readnovel.book.store.impl.fragment.channel.nav.BookChannelNavDataRepo
import com.torbedor.readnovel.vip.repo.VipEntranceRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BookStoreViewModel(application: Application) : BaseViewModel(application) {

    val navRepo = BookChannelNavDataRepo()
    val toolBarHeightLiveData = MutableLiveData<Int>(0)
    var showPutUsrStyle = PutUserManager.isShowPutUsrStyle()
    val vipEntranceRepo = VipEntranceRepo("bookstore")

    fun getVipEntranceData() {
        viewModelScope.launch(Dispatchers.IO) {
            vipEntranceRepo.getEntranceData()
        }
    }

}
