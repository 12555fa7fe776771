/*
 * Assembles home-screen dialog tasks chosen by integer type codes and hands them as one list to
 * the dialog manager. It also loads floating ball events filtered to their active time window and
 * relays tab change and repeat-click events through LiveData. registerDialogTaskListToShow maps
 * each requested code to a private add method, and tasks are appended in the fixed order of its
 * checks, not the order of the codes passed. The subscribe sign task's callback can call back into
 * registration, queuing just the operate event task once the user closes it.
 */
package app.splash

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.torbedor.base.BaseViewModel
import com.torbedor.base.BaseFragment
import com.torbedor.readnovel.main.impl.LoginGuideDialogTask
import com.torbedor.readnovel.main.impl.fragment.VipRewardDialogTask
import com.torbedor.readnovel.main.impl.manager.HomeTabManager
import com.torbedor.readnovel.main.impl.manager.OperateEventManager
import com.torbedor.readnovel.main.impl.model.OperateEventConfigModel
import com.torbedor.router.api.Router
import dialog2.HomeDialogTask
import dialog2.VipCancelDetainmentTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import payprovider.WalletAssetsProvider
import reader.dialog.DialogManagerProvider
import reader.dialog.DialogTask
import reader.dialog.SubscribeDialogCallback

class MainDialogViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Type codes accepted by registerDialogTaskListToShow; each selects one add method.
     */
    companion object {
        const val TYPE_HEADER_DISPLAY = 1001
        const val TYPE_LOGIN_GUIDE = 1002

        const val TYPE_OPERATE_EVENT = 1003

        const val TYPE_VIP_REWARD = 1004

        const val TYPE_VIP_CANCEL_DETAINMENT = 1005

        const val TYPE_PUSH_NOTIFICATION_PERMISSION = 1006
    }

    /**
     * Holds the last non-empty filtered event list for direct reads, while _floatBallList
     * publishes the same list to observers; an empty filter result leaves both unchanged.
     */
    var floatBallList: List<OperateEventConfigModel>? = null
    val _floatBallList = MutableLiveData<List<OperateEventConfigModel>>()
    val changeTabLiveData = MutableLiveData<String>()
    val onTabRepeatClickData = MutableLiveData<String>()


    private fun addOperateEventTask(dialogList: MutableList<DialogTask>) {
        val homeFloatBall = HomeDialogTask()
        homeFloatBall.setParams(HomeTabManager.mappingOperateEventPosition())
        dialogList.add(homeFloatBall)
    }

    private fun addLoginGuideTask(
        dialogList: MutableList<DialogTask>,
        baseFragment: BaseFragment
    ) {
        dialogList.add(
            LoginGuideDialogTask(
                baseFragment.childFragmentManager
            )
        )
    }


    /**
     * The task is looked up by route and added only if the provider exists and is a DialogTask;
     * otherwise the list is left as is.
     */
    private fun addPushPermissionTask(
        dialogList: MutableList<DialogTask>,
    ) {
        (Router.getInstance().getProvider("/main/push/notification_permission_dialog_task") as? DialogTask)
            ?.let { task ->
                dialogList.add(task)
            }
    }


    private fun addSubscribeSignTask(
        dialogList: MutableList<DialogTask>,
        activity: FragmentActivity,
        baseFragment: BaseFragment
    ) {
        // A provider that does not implement SubscribeDialogCallback is dropped, so no task is
        // queued for it; event actions other than the two below are ignored.
        Router.getInstance().getProvider("/main/wallet/subscribesign_dialog_task")?.let {
            if (it is SubscribeDialogCallback) {
                it.setCallBack { eventAction ->
                    if (eventAction == "update_curfragment") {
                        requestBalance()
                    } else if (eventAction == "close_dialog_by_usr") {
                        registerDialogTaskListToShow(activity, baseFragment, mutableListOf(TYPE_OPERATE_EVENT))
                    }
                }
                dialogList.add(it)
            }
        }
    }

    private fun addFragmentTask(
        dialogList: MutableList<DialogTask>,
        baseFragment: BaseFragment
    ) {
        dialogList.add(
            VipCancelDetainmentTask(
                baseFragment.childFragmentManager
            )
        )
    }


    private fun addVipRewardTask(
        dialogList: MutableList<DialogTask>,
        baseFragment: BaseFragment
    ) {
        dialogList.add(
            VipRewardDialogTask(
                baseFragment.childFragmentManager
            )
        )
    }


    /**
     * Nothing happens when insOrNull returns null.
     */
    private fun requestBalance() {
        WalletAssetsProvider.insOrNull()?.requestBalance()
    }

    /**
     * setValue must run on the main thread, so callers must be on it; repeatClickTab follows the
     * same rule.
     */
    fun changeTab(type: String) {
        changeTabLiveData.value = type
    }



    fun loadFloatingBall(vipType: Int) {
        viewModelScope.launch {
            // Loading and filtering run off the main thread, hence postValue rather than setValue
            // below.
            withContext(Dispatchers.IO) {
                OperateEventManager.loadFloatBallData(vipType)?.let {eventList->
                    val filterEventList=ArrayList<OperateEventConfigModel>()
                    eventList.forEach {
                        // An event counts as active when startTime + 1 <= now < endTime; with
                        // start 1000 and end 2000, now 1000 and 2000 are excluded and 1001 is
                        // included.
                        val startTime = it.startTime + 1
                        val endTime = it.endTime
                        val currentTimeMillis = System.currentTimeMillis()
                        if (startTime <= currentTimeMillis && currentTimeMillis < endTime) {
                            filterEventList.add(it)
                        }
                    }

                    if (filterEventList.isNotEmpty()){
                        floatBallList = filterEventList
                        _floatBallList.postValue(filterEventList)
                    }
                }
            }
        }
    }


    /**
     * Nothing is built when activity is null. Listing a code twice adds its task once, since each
     * check uses contains. An empty dialogList is still passed to the manager, and if instOrNull
     * returns null the built tasks are never shown.
     */
    fun registerDialogTaskListToShow(activity: FragmentActivity?, baseFragment: BaseFragment, dialogTypes: List<Int>) {
        activity?.let {

            val dialogList = mutableListOf<DialogTask>()
            if (dialogTypes.contains(TYPE_HEADER_DISPLAY)) {
                addSubscribeSignTask(dialogList, activity, baseFragment)
            }
            if (dialogTypes.contains(TYPE_LOGIN_GUIDE)) {
                addLoginGuideTask(dialogList, baseFragment)
            }
            if (dialogTypes.contains(TYPE_OPERATE_EVENT)) {
                addOperateEventTask(dialogList)
            }
            if (dialogTypes.contains(TYPE_VIP_REWARD)) {
                addVipRewardTask(dialogList, baseFragment)
            }
            if (dialogTypes.contains(TYPE_VIP_CANCEL_DETAINMENT)) {
                addFragmentTask(dialogList, baseFragment)
            }

            if (dialogTypes.contains(TYPE_PUSH_NOTIFICATION_PERMISSION)) {
                addPushPermissionTask(dialogList)
            }

            DialogManagerProvider.instOrNull()?.showDialog(activity, dialogList)
        }
    }

    fun repeatClickTab(type: String) {
        onTabRepeatClickData.value = type
    }

}
