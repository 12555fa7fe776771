/*
 * Runs a sign-in subscription reward dialog through the SubscribeDialogCallback steps.
 * loadDialogData fetches and stores the reward data, show opens SignRewardDialog on the top
 * activity, and forceDismiss closes it. setCallBack registers a listener for string events. show
 * does nothing unless an earlier load stored data. From inside the dialog the user can play an ad;
 * if it loads, the reward is claimed behind a loading dialog, and a centered toast with an icon
 * reports the amounts.
 */
package app.dialog2

import ad.reward.MaxRewardManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import app.res.StringIds
import app.resources.DrawableIds
import app.resources.LayoutIds
import app.resources.ViewIds
import com.torbedor.readnovel.wallet.api.model.SignSubRewardNet
import com.torbedor.readnovel.wallet.impl.manager.SignSubRewardManager
import comment.CommentDialog
import log.Logger
import common.ActivityStack
import appcontext.AppContextHolder as ContextUtils
import common.ToastUtils
import core.UiThread
import reader.dialog.SubscribeDialogCallback

class SubscribeDialogHelper : SubscribeDialogCallback {

    /**
     * Set only by a successful load; show presents nothing while it is null.
     */
    private var signData: SignSubRewardNet? = null
    /**
     * Holds the last dialog created by show; the return value of show and forceDismiss both read
     * it.
     */
    private var dialog: SignRewardDialog? = null
    /**
     * Gets "update_curfragment" before the dialog opens and after a claimed reward, and
     * "close_dialog_by_usr" when the user closes the dialog.
     */
    private var callBack: ((String) -> Unit)? = null

    override suspend fun loadDialogData(): Boolean {
        val net = SignSubRewardManager.loadSignSubReward()
        var hasData = false
        val sign = net?.sign
        // Data counts only when sign exists and at least one amount is positive: bonus 0 with
        // points 5 passes, and both 0 fails. A failed load does not clear data stored earlier.
        if (sign != null && (sign.bonusAmount > 0 || sign.pointsAmount > 0)) {
            hasData = true
        }
        return if (hasData) {
            signData = net
            Logger.d("dialog_task_subscribe", "订阅弹窗数据加载成功")
            true
        } else {
            Logger.d("dialog_task_subscribe", "订阅弹窗数据加载完成，没有有效数据")
            false
        }
    }

    override fun show(): Boolean {
        signData?.let {
            // Cast to FragmentActivity because its supportFragmentManager hosts the dialog.
            val topActivity = ActivityStack.getInstance().getTopActivity() as FragmentActivity

            // A finishing activity gets no dialog, and the dialog field keeps its previous value.
            if (!topActivity.isFinishing) {
                callBack?.invoke("update_curfragment")
                //显示订阅弹窗
                dialog = SignRewardDialog.showWithInstance(
                    topActivity.supportFragmentManager,
                    it, {
                        //关闭回调
                        callBack?.invoke("close_dialog_by_usr")
                    }, { ad ->
                        //展示广告弹窗回调
                        MaxRewardManager.apply {
                            // The position is set on the manager before showAd is called.
                            position = "app签到"
                            showAd(ad.position, { isAdLoadSuccess ->

                                if (isAdLoadSuccess) {
                                    // Blocks the screen while the reward claim runs; it is
                                    // dismissed at the end of the claim callback, whether the
                                    // claim succeeds or fails.
                                    val loadingDialog = CommentDialog()
                                    loadingDialog.show(
                                        topActivity.supportFragmentManager,
                                        "getRewardLoadingDialog"
                                    )
                                    MaxRewardManager.getAdReward(
                                        ad.taskType,
                                        ad.taskId,
                                        ad.behavior
                                    ) {
                                        // Picks the toast by amount. Both positive gives the
                                        // combined toast, and points only gives the points toast.
                                        // Anything else, for example bonus 10 with points 0, falls
                                        // to the bonus toast.
                                        if (it) {
                                            //获取奖励成功
                                            if (ad.bonusAmount > 0 && ad.pointsAmount > 0) {
                                                showToast(
                                                    topActivity.getString(
                                                        StringIds.ad_reward_bonus_and_points_toast,
                                                        ad.bonusAmount.toString(),
                                                        ad.pointsAmount.toString()
                                                    ), DrawableIds.ic_toast_bonus_and_points
                                                )
                                            } else if (ad.pointsAmount > 0) {
                                                //获取积分奖励
                                                showToast(
                                                    topActivity.getString(
                                                        StringIds.ad_reward_points_toast,
                                                        ad.pointsAmount.toString()
                                                    ), DrawableIds.ic_toast_points
                                                )
                                            } else {
                                                showToast(
                                                    topActivity.getString(
                                                        StringIds.ad_reward_bonus_toast,
                                                        ad.bonusAmount.toString()
                                                    ), DrawableIds.ic_toast_bonus
                                                )
                                            }
                                            // Tells the listener to refresh after a successful
                                            // claim, in the same way as before the dialog first
                                            // opened.
                                            callBack?.invoke("update_curfragment")
                                        } else {
                                            //获取奖励失败
                                            ToastUtils.centerShow(topActivity.getString(StringIds.reward_claim_failed))
                                        }
                                        loadingDialog.dismiss()
                                    }
                                } else {
                                    //广告加载失败
                                    ToastUtils.centerShow(topActivity.getString(StringIds.ad_show_failed))
                                }
                            })
                        }
                    }
                )
            }
        }
        // True when a dialog has been created, on this call or an earlier one.
        return dialog != null
    }

    override fun setCallBack(callBack: ((String) -> Unit)?) {
        this.callBack = callBack

    }
    override fun forceDismiss() {
        // Does nothing if show never created a dialog.
        dialog?.dismiss()
    }

    private fun showCenterToast(msg: String, icon: Int) {
        // Built on the context from ContextUtils rather than an activity, with a custom layout in
        // place of the default toast view.
        val toast = Toast(ContextUtils.getContext())
        // 加载自定义布局
        val customView = LayoutInflater.from(ContextUtils.getContext())
            .inflate(LayoutIds.dialog_toast, null, false)

        // 设置文字内容
        customView.findViewById<TextView>(ViewIds.tv_toast_message).apply {
            text = msg
            visibility = View.VISIBLE
        }

        // 设置图标
        customView.findViewById<ImageView>(ViewIds.iv_toast_icon).apply {
            setImageResource(icon)
            visibility = View.VISIBLE
        }

        // 配置Toast显示
        toast.view = customView
        // Centered with no offset and shown for the short duration.
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.duration = Toast.LENGTH_SHORT
        toast.show()
    }



    internal fun showToast(msg: String, icon: Int) {
        // Returns quietly when no context is available. Otherwise the toast is posted through
        // UiThread, so callers such as the reward callback can use it from any thread.
        if (ContextUtils.getContext() == null) return

        UiThread.runOnUiThread {
            showCenterToast(msg, icon)
        }
    }

}
