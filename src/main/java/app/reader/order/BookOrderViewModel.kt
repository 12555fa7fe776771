package app.reader.order

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.torbedor.readFunc.fee.manager.FeeManager

/**
 * 阅读器内本书的自动购买开关：写入书籍的自动订阅设置，并发布新状态
 */
class BookOrderViewModel(application: Application) : AndroidViewModel(application) {
    val _bookAutoOrder = MutableLiveData<Boolean>()

    fun checkAutoOrderState(bookId: Int, checked: Boolean) {
        FeeManager.getInstance().setAutoOrder(bookId, checked)
        if (_bookAutoOrder.value != checked) {
            _bookAutoOrder.value = checked
        }
    }
}
