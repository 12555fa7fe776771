package app.splash

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.config3.fastUpdateValue
import com.torbedor.base.BaseViewModel
import com.torbedor.readnovel.main.impl.manager.OperateEventManager
import com.torbedor.readnovel.main.impl.model.OperateEventConfigModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.onCompletion

class SplashViewModel : BaseViewModel {
    private val showContent: MutableLiveData<Boolean> = MutableLiveData()
    private val leftTime: MutableLiveData<Int> = MutableLiveData()
    private val splashData: MutableLiveData<OperateEventConfigModel> = MutableLiveData()
    /**
     * When this is set before the countdown finishes, the countdown's completion leaves
     * showContent unchanged.
     */
    var clickFromUser = false

    constructor(application: Application) : super(application) {

    }

    fun getShowContent(): MutableLiveData<Boolean> {
        return showContent
    }

    fun getLeftTime(): MutableLiveData<Int> {
        return leftTime
    }

    /**
     * Returns null until loadData has delivered a non-null model.
     */
    fun getSplashData(): OperateEventConfigModel? {
        return splashData.getValue()
    }

    fun loadData() {
        // Both coroutines below use this deadline. The load path waits until it before reporting
        // no content, so a false result never arrives earlier than two seconds after the call.
        val endTime = System.currentTimeMillis() + 2000
        val job = viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val data = OperateEventManager.loadSplashData()
                // The timeout coroutine may have cancelled this job during loading, in which case
                // nothing is published.
                if (!isActive) {
                    return@withContext
                }
                if (data != null) {
                    withContext(Dispatchers.Main) {
                        splashData.fastUpdateValue(data)
                        showContent.fastUpdateValue(true)
                        // Records that the event with this id was shown, passing 2 with it.
                        OperateEventManager.onEventShown(data.id, 2)
                    }
                } else {
                    // For example, if loading returned null after 500 ms, about 1500 ms remain and
                    // are waited out.
                    val leftTime = endTime - System.currentTimeMillis()
                    if (leftTime > 0) {
                        delay(leftTime)
                    }
                    showContent.fastUpdateValue(false)
                }
            }
        }
        // Gives up on the splash content if it is not shown within two seconds
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                delay(2000)
                // True here means the load path already published content, so the job keeps
                // running. Otherwise the job is cancelled and false is published.
                if (showContent.value != true) {
                    job.cancel()
                    showContent.fastUpdateValue(false)
                }
            }
        }
    }

    fun startShowContentCountDown() {
        // Emits 2, 1 and 0, each after a one-second delay, so leftTime reads 2, 1 and 0 at about
        // one, two and three seconds.
        viewModelScope.launch {
            (2 downTo 0)
                .asFlow()
                .onCompletion {
                    // onCompletion also runs when the scope is cancelled, so false is published
                    // then too unless clickFromUser is set.
                    if (!clickFromUser) {
                        showContent.fastUpdateValue(false)
                    }
                }
                .collect {
                    delay(1000)
                    leftTime.fastUpdateValue<Int>(it)
                }
        }
    }

    companion object
}
