/*
 * Shows a recharge screen whose pager holds a subscription pack page, a coin purchase list, or
 * both. If the intent or saved state supplies a VIP item, the activity skips the network and shows
 * only the pack page with a close button. Otherwise it fetches the charge list, showing a progress
 * bar meanwhile and a retryable error view on failure, then passes the result to the adapter. A
 * Google Play payment listener closes the screen after a successful purchase and is cleared on
 * destroy. The adapter works out its pages and fragments from which of its two data sets are
 * non-null.
 */
package com.torbedor.read.kt

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.core.GooglePlayPayManager
import app.store.api.RechargeRepository
import com.google.android.material.tabs.TabLayout
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.app.SystemBarUtil
import com.torbedor.iReader.app.ui.FragmentActivityBase
import com.torbedor.iReader.nativeBookStore.fragment.RechargeListFragment
import com.torbedor.iReader.nativeBookStore.model.ChargeBean
import com.torbedor.iReader.nativeBookStore.model.RechargeListBean
import com.torbedor.iReader.nativeBookStore.model.Result
import com.torbedor.iReader.ui.extension.view.MaterialProgressBar
import com.torbedor.iReader.ui.extension.view.ZYViewPager
import com.torbedor.read.R
import com.torbedor.read.kt.fragment.FragmentRechargePack
import loading.LoadingErrorView
import app.net.ApiCall
import app.net.ApiCallback
import app.net.ApiResponse

class ActivityRechargeWithPack : FragmentActivityBase() {
    private var stateView: LoadingErrorView? = null
    var pagerAdapter: ViewPagerAdapter? = null
    var vipItem: RechargeListBean.VipItem? = null

    companion object {
        /**
         * The intent is built from the app context but started from the current activity, so
         * nothing launches when there is none. It carries no P_VIP_DATA extra, so the screen
         * always takes the fetch path.
         */
        fun start() {
            val intent = Intent(APP.getAppContext(), ActivityRechargeWithPack::class.java)
            APP.getCurrActivity()?.startActivity(intent)
        }
    }

    /**
     * The tabs are bound to the pager before any data arrives, so they are rebuilt when the
     * adapter later calls notifyDataSetChanged.
     */
    private fun setupViews() {
        findViewById<ImageView>(R.id.mIvBack).isVisible = true
        findViewById<ZYViewPager>(R.id.mViewPager).isVisible = true
        findViewById<TextView>(R.id.mTvTitle).isVisible = true
        findViewById<TabLayout>(R.id.mTabLayout).setupWithViewPager(findViewById<ZYViewPager>(R.id.mViewPager))
        findViewById<ImageView>(R.id.mIvBack).setOnClickListener {
            finish()
        }
        loadRechargeList()
    }

    /**
     * Only the VIP item is passed and the charge list is null, so getCount is 1 and page 0 is
     * FragmentRechargePack.
     */
    private fun setupPackView() {
        findViewById<AppCompatImageButton>(R.id.mIbClose).isVisible = true
        findViewById<AppCompatImageButton>(R.id.mIbClose).setOnClickListener{
            finish()
        }
        pagerAdapter?.setData(vipItem, null)
    }

    /**
     * Nothing happens if mHandler is null. The error view is built from the ViewStub only once,
     * and its retry action reloads with the progress bar shown.
     */
    private fun showLoadErrorView() {
        mHandler?.post {
            if (stateView == null) {
                stateView = LoadingErrorView.create(findViewById<ViewStub>(R.id.mVSLoadingError)) { loadRechargeList() }
            }
            findViewById<MaterialProgressBar>(R.id.mMdProgress).isVisible = false
            stateView?.show()
        }
    }

    /**
     * Fetches again without showing the progress bar.
     */
    fun reload() {
        loadRechargeList(false)
    }

    /**
     * The adapter must be attached before setupViews or setupPackView runs, because both paths
     * deliver their data through it.
     */
    fun initData() {
        pagerAdapter = ViewPagerAdapter(supportFragmentManager)
        findViewById<ZYViewPager>(R.id.mViewPager).adapter = pagerAdapter
        if (vipItem == null) {
            setupViews()
        } else {
            setupPackView()
        }
        GooglePlayPayManager.getInstance().recoverState()
        // Only SUCCESS closes the screen. Other results and their messages are ignored here.
        GooglePlayPayManager.getInstance().setListener { result, msg ->
            if (result == GooglePlayPayManager.PayResult.SUCCESS) {
                finish()
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        mIsInitBaseStatusBar = false
        super.onCreate(savedInstanceState)
        SystemBarUtil.initMainStatusBar(this)
        setContentView(R.layout.act_recharge_pack)
        // The intent extra takes priority. Saved state is read only when the extra is missing. For
        // example, after a fetch stores a VIP item and the activity is recreated, the pack path is
        // taken and no fetch is made.
        vipItem = intent.getSerializableExtra("P_VIP_DATA") as RechargeListBean.VipItem?
        if (vipItem == null && savedInstanceState != null) {
            vipItem = savedInstanceState.getSerializable("P_VIP_DATA") as RechargeListBean.VipItem?
        }
        initData()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Clearing the listener drops the lambda's reference to this activity from the payment
        // singleton.
        GooglePlayPayManager.getInstance().setListener(null)
        GooglePlayPayManager.getInstance().recoverState()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // This runs after onCreate, so the path has already been chosen and the pager is not
        // rebuilt here.
        vipItem = savedInstanceState.getSerializable("P_VIP_DATA") as RechargeListBean.VipItem?
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The key is written only when there is an item, so a null item is never saved.
        val item = vipItem
        if (item != null) {
            outState.putSerializable("P_VIP_DATA", item)
        }
        super.onSaveInstanceState(outState)
    }

    private fun loadRechargeList(showProgress: Boolean = true) {
        findViewById<MaterialProgressBar>(R.id.mMdProgress).isVisible = showProgress

        // A thrown failure, a null body or a result that is not ok all end in the error view.
        RechargeRepository().getChargeList("recharge", 36).enqueue(object : ApiCallback<Result<RechargeListBean?>> {
            override fun onFailure(call: ApiCall<Result<RechargeListBean?>>, t: Throwable) {
                showLoadErrorView()
            }

            override fun onResponse(call: ApiCall<Result<RechargeListBean?>>, response: ApiResponse<Result<RechargeListBean?>>) {
                val result = response.body()
                if (result != null && result.isOk) {
                    bindRechargeListData(result.body)
                } else {
                    showLoadErrorView()
                }
            }
        })
    }

    /**
     * The tabs are hidden when there is no VIP list, because then the adapter has at most one
     * page.
     */
    private fun bindRechargeListData(bean: RechargeListBean?) {
        mHandler?.post {
            findViewById<MaterialProgressBar>(R.id.mMdProgress).isVisible = false
            findViewById<TabLayout>(R.id.mTabLayout).visibility = View.VISIBLE
            stateView?.hide()
            val itemList = bean?.vip_items?.item_list
            if (itemList == null) {
                findViewById<TabLayout>(R.id.mTabLayout).visibility = View.GONE
            } else {
                setGuestureEnable(false)
            }
            // The VIP data counts only when its item_list is non-null. It is kept in vipItem so
            // that saved state can restore the pack view.
            val vipItems = if (itemList == null) null else bean?.vip_items
            vipItem = vipItems
            pagerAdapter?.setData(vipItems, bean?.items)
        }
    }

    class ViewPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        var vipItem: RechargeListBean.VipItem? = null
        var chargeBeans: ArrayList<ChargeBean>? = null
        fun setData(vipItem: RechargeListBean.VipItem?, chargeBeans: ArrayList<ChargeBean>?) {
            this.vipItem = vipItem
            this.chargeBeans = chargeBeans
            notifyDataSetChanged()
        }

        /**
         * Example: VIP item and charge list both set gives 2 pages. Only one of them set gives 1
         * page. Neither set gives 0 pages.
         */
        override fun getCount(): Int = if (vipItem == null && chargeBeans == null) 0 else if (vipItem != null && chargeBeans != null) 2 else 1
        override fun getItem(position: Int): Fragment {
            return createFragment(position)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return if (vipItem == null && chargeBeans == null) {
                super.getPageTitle(position)
            } else {
                if (position == 0) APP.getString(R.string.label_subscription) else APP.getString(R.string.label_buy_coins)
            }

        }

        /**
         * When both are null, a blank Fragment is returned. Any position other than 0 or 1 also
         * falls back to a blank Fragment.
         */
        private fun createFragment(i: Int): Fragment {
            if (vipItem == null && chargeBeans == null) {
                return Fragment()
            }
            var fragment: Fragment? = null
            when (i) {
                0 -> {
                    // Page 0 is the pack when a VIP item exists and the coin list otherwise. Its
                    // argument under the shared key holds whichever of the two is present.
                    fragment = if (vipItem == null) {
                        RechargeListFragment()
                    } else {
                        FragmentRechargePack()
                    }
                    fragment.arguments = Bundle().apply {
                        putSerializable("PARAM_PAY_LIST", vipItem ?: chargeBeans)
                    }
                }

                1 -> {
                    fragment = RechargeListFragment()
                    fragment.arguments = Bundle().apply {
                        putSerializable("PARAM_PAY_LIST", chargeBeans)
                    }
                }
            }
            return fragment ?: Fragment()
        }

        /**
         * POSITION_NONE makes each notifyDataSetChanged destroy and recreate every page, so new
         * arguments reach fresh fragments.
         */
        override fun getItemPosition(anyObject: Any): Int {
            return POSITION_NONE
        }
    }

}
