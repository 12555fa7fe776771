/*
 * Runs the opening-screen splash inside the main activity, driven by SplashViewModel. After
 * loadData, showContent decides whether anything appears. If it does, one of two background images
 * is loaded according to the operate type, and the countdown starts only once that image reports
 * success. A failed image, a false showContent, the skip label or a tap on either image all end in
 * closeSplash. closeSplash hides the container and passes an optional route path to the
 * activity-scoped MainViewModel. Each leftTime value rewrites the skip label, and tracking events
 * are sent on entry and on content taps.
 */
package com.torbedor.readnovel.main.impl.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import ui.binding.CoverCardBinding
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.base.BaseFragment
import com.torbedor.readnovel.main.impl.model.OperateEventConfigModel
import com.torbedor.readnovel.main.impl.viewmodel.MainViewModel
import image.loadImage
import org.json.JSONObject
import res.R
import app.splash.SplashViewModel
import reader.chapter.PageTrackable
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent
import app.config3.withDebounceClick

/**
 * pageName and pageType identify this page to tracking; pageType is also sent as the "position"
 * value in click events.
 */
class SplashFragment : BaseFragment(), PageTrackable {
    private lateinit var viewBinding: CoverCardBinding
    private val splashViewModel: SplashViewModel by viewModels()
    /**
     * Scoped to the host activity, so the activity can react when onSplashClosed is called.
     */
    private val mainViewModel: MainViewModel by activityViewModels()

    override val pageName: String
        get() = "开屏"

    override val pageType: String
        get() = "openscreen"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = CoverCardBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ImmersionBar.with(this)
            .statusBarColor(R.color.splash_status_bar)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.splash_navigation_bar)
            .navigationBarDarkIcon(true)
            .init()
        // The showContent and leftTime observers registered below react to the results of this
        // load.
        splashViewModel.loadData()

        splashViewModel.getShowContent().observe(viewLifecycleOwner) {
            if (it) {
                viewBinding.container.visibility = View.VISIBLE
                splashViewModel.getSplashData()?.let { data ->
                    context?.apply {
                        // Seeds the skip label with 3 so it has text before the first leftTime
                        // value arrives.
                        viewBinding.tagText.text = String.format(
                            resources.getString(R.string.splash_page_skip),
                            3
                        )
                    }
                    // Type 1 shows the activity background loaded from pic, and type 2 shows the
                    // content background loaded from bgPic. Any other type loads no image, so
                    // neither showSplashContent nor closeSplash is reached from this branch.
                    if (data.operateType == 1) {
                        viewBinding.coverImage.visibility = View.VISIBLE
                        // Collects the image result: 1 starts the content and countdown, and 2
                        // closes the splash with no route.
                        lifecycleScope.launchWhenCreated {
                            // 1: image loaded, 2: image failed to load
                            viewBinding.coverImage.imageLoadResult.collect {
                                when (it) {
                                    1 -> {
                                        showSplashContent(data)
                                    }
                                    2 -> {
                                        closeSplash(null)
                                    }
                                }
                            }
                        }
                        viewBinding.coverImage.loadImage(data.pic) {
                            placeholder(android.R.color.transparent)
                        }
                    } else if (data.operateType == 2) {
                        viewBinding.posterImage.visibility = View.VISIBLE
                        // Same load-result handling as type 1, but for the content background
                        // view.
                        lifecycleScope.launchWhenCreated {
                            // 1: image loaded, 2: image failed to load
                            viewBinding.posterImage.imageLoadResult.collect {
                                when (it) {
                                    1 -> {
                                        showSplashContent(data)
                                    }
                                    2 -> {
                                        closeSplash(null)
                                    }
                                }
                            }
                        }
                        viewBinding.posterImage.loadImage(data.bgPic) {
                            placeholder(android.R.color.transparent)
                        }
                    }
                    // The entry event is sent whenever splashData exists, whether or not the image
                    // later loads.
                    val trackData = JSONObject()
                    trackData.putIfAbsent("openscreen_type", data.operateType.toString())
                    trackData.putIfAbsent("openscreen_id", data.id)
                    doTrackEvent("enter_openscreen_page", trackData)
                }
            } else {
                closeSplash(null)
            }
        }

        splashViewModel.getLeftTime().observe(viewLifecycleOwner) {
            context?.apply {
                // At 0 the label is made INVISIBLE, which keeps its layout space, and its text is
                // still updated below.
                if (it == 0) {
                    viewBinding.tagText.visibility = View.INVISIBLE
                }
                viewBinding.tagText.text = String.format(
                    resources.getString(R.string.splash_page_skip),
                    it
                )
            }
        }

        // The empty handler takes taps on the root so they do nothing.
        viewBinding.root.withDebounceClick {
            //屏蔽背景点击事件!
        }

        viewBinding.tagText.withDebounceClick {
            //跳过点击
            splashViewModel.clickFromUser = true
            closeSplash(null)
        }

        viewBinding.posterImage.withDebounceClick {
            //内容点击
            val data = splashViewModel.getSplashData()
            if (data != null) {
                val trackData = JSONObject()
                trackData.putIfAbsent("openscreen_type", data.operateType.toString())
                trackData.putIfAbsent("openscreen_id", data.id)
                trackData.putIfAbsent("position", pageType)
                doTrackEvent("click_openscreen_content", trackData)
            }
            splashViewModel.clickFromUser = true
            // Passes the route path so MainViewModel can receive a destination; it is null when
            // there is no splashData.
            closeSplash(splashViewModel.getSplashData()?.routePath)
        }

        viewBinding.coverImage.withDebounceClick {
            //内容点击
            val data = splashViewModel.getSplashData()
            if (data != null) {
                val trackData = JSONObject()
                trackData.putIfAbsent("openscreen_type", data.operateType.toString())
                trackData.putIfAbsent("openscreen_id", data.id)
                trackData.putIfAbsent("position", pageType)
                doTrackEvent("click_openscreen_content", trackData)
            }
            splashViewModel.clickFromUser = true
            closeSplash(splashViewModel.getSplashData()?.routePath)
        }
    }

    /**
     * Called only after the background image reports a successful load, so the countdown never
     * runs over a blank screen.
     */
    private fun showSplashContent(data: OperateEventConfigModel) {
        viewBinding.tagText.visibility = View.VISIBLE
        splashViewModel.startShowContentCountDown()
        // For type 2 the poster card shows pic, with title in countText and recommend in
        // authorText; categoryText is made visible but its text is not set here.
        if (data.operateType == 2) {
            //海报显示首页内容
            viewBinding.cardView.visibility = View.VISIBLE
            viewBinding.countText.visibility = View.VISIBLE
            viewBinding.authorText.visibility = View.VISIBLE
            viewBinding.categoryText.visibility = View.VISIBLE
            viewBinding.iconImage.loadImage(data.pic) {
                placeholder(R.drawable.splash_content_placeholder)
            }
            viewBinding.countText.text = data.title
            viewBinding.authorText.text = data.recommend
        }
    }

    /**
     * The single exit point: every close path hides the content, then notifies the activity-scoped
     * view model with the route or null.
     */
    private fun closeSplash(routerPath: String?) {
        viewBinding.container.visibility = View.INVISIBLE
        mainViewModel.onSplashClosed(routerPath)
    }
}
