/*
 * Builds a native ad card inside a reader page and keeps its colours in step with the reader
 * theme. createAdView gives the ad its click handler and report data, logs a load event, and
 * positions the toolbar layout over the page rectangle. It fills the right slot through the ad
 * SDK, or with a placeholder card when no ad instance exists, then adds the layout to the page and
 * starts observing theme changes, which restyle the card through updateNightMode. Both layouts are
 * inflated once per controller, and destroy removes the observer and returns the ad to AdManager.
 */
package reader

import util.DensityUtil
import ad.Ad
import ad.reward.AdManager
import android.content.res.Resources
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import app.binding2.BookRatingBinding
import app.binding2.ReaderToolbarBinding
import app.config3.setRoundCorner
import app.config3.withDebounceClick
import app.res.ColorIds
import app.res.StringIds
import app.tech.book.BookNativeAdRenderTech
import analytics.TraceEvent.Companion.report
import com.torbedor.component.reader.browser.control.bean.ThemeBean
import com.torbedor.eva.readUI.BookBrowserFragment
import com.torbedor.iReader.JNI.controler.PageView
import com.torbedor.readnovel.reader.ui.ReaderDrawableIds
import org.json.JSONObject
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent

class NativeAdController(
    val presenter: ReadAdPresenter,
) {
    /**
     * This casts presenter.bookFragment again on every access, and it throws ClassCastException if
     * the fragment is not a BookBrowserFragment.
     */
    val frag: BookBrowserFragment get() = presenter.bookFragment as BookBrowserFragment
    val binding = ReaderToolbarBinding.inflate(LayoutInflater.from(presenter.bookFragment.context))
    var adBinding = BookRatingBinding.inflate(LayoutInflater.from(frag.context))
    /**
     * This is fetched once at construction. A null value selects the placeholder path in
     * createAdView and updateNightMode, and a "failed" result in reportAdLoad.
     */
    val nativeAd: Ad? = AdManager.getAdInstance()
    val resource: Resources get () = frag.resources

    /**
     * The observer is kept so that destroy can remove the same instance that was registered.
     */
    private var themeObserver: Observer<ThemeBean>? = null

    /**
     * The default handler only reports "native". createAdView copies it onto the ad, so a
     * replacement has to be set before that call.
     */
    var clickListener: (Ad) -> Unit = { reportClick("native") }

    private fun onCloseTipClicked(v:View) {
        frag.showAdRechargeDialog("native_ad")
        reportClick("close")
    }

    private fun onNoAdsClicked(v: View) {
        frag.showAdRechargeDialog("native_ad")
        reportClick("i want no ads")
    }

    private fun registerThemeObserver() {
        themeObserver = Observer<ThemeBean> { onThemeChanged(it) }
        // The observer is bound to the fragment's lifecycle, so LiveData delivers the current
        // theme once the fragment is active, and that styles the card right away. If viewModel or
        // its LiveData is null, nothing is registered, but themeObserver is still set.
        frag.viewModel?.browserSettingTheme?.observe(presenter.bookFragment, themeObserver!!)
    }

    private fun onThemeChanged(it: ThemeBean?) {
        updateNightMode(it)
    }

    private fun reportAdLoad(pageIndex: Int) {
        BookNativeAdRenderTech(
            bookId = frag.mBookId.toString(),
            cid = (frag.currentChapIndex + 1).toString(),
            pageId = pageIndex.toString(),
            isNextPage = if (frag.isBackwarding()) "prev" else "next",
            result = if (nativeAd != null) "succcess" else "failed"
        ).report()
    }

    fun createAdView(pageView: PageView, rect: RectF, pageIndex: Int) {
        // The listener and report data are set before showAd, so clicks from the shown ad use
        // them.
        nativeAd?.clickListener = clickListener
        nativeAd?.extraReportData = mapOf(
            "book_id" to presenter.bookFragment.mBookId.toString(),
            "cid" to (presenter.bookFragment.currentChapIndex + 1).toString(),
        )
        reportAdLoad(pageIndex)

        val root = binding.root
        // The top margin is page-relative, with rect.top 500.7 and scrollTopHeight 120.0 the
        // margin is 500 - 120 = 380, because each value is truncated separately.
        val v = frag.mCore.scrollTopHeight.toInt()
        root.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            ReadAdPresenter.adHeight.toInt()).also { it.topMargin = rect.top.toInt() - v
        }
        val adLayout = adBinding.root
        if (nativeAd != null) {
            nativeAd.showAd(adView = adLayout, container = binding.rightSlot)
        } else {
            // No native ad available: show the placeholder layout instead
            binding.rightSlot.addView(adLayout)
            adBinding.coverImage.visibility = View.VISIBLE
        }

        // When the rating bar is hidden, the title gets a 2dp top margin so it does not sit flush
        // against the top.
        if (adBinding.ratingBar.visibility == View.GONE) {
            (adBinding.titleText.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                topMargin = DensityUtil.dpToPx(2).toInt()
            }
        }
        adBinding.actionButton.text = frag.getString(StringIds.nativeAdActionText)
        adLayout.setRoundCorner(DensityUtil.getDp(12))
        binding.actionPanel.withDebounceClick {onCloseTipClicked(it)}
        binding.leftSlot.withDebounceClick {onNoAdsClicked(it)}

        // The root is attached only after it is fully configured.
        pageView.addView(root)
        registerThemeObserver()
    }

    fun destroy() {
        themeObserver?.let { frag.viewModel?.browserSettingTheme?.removeObserver(it) }
        // The listener is cleared before recycling, so the pooled instance no longer calls into
        // this controller.
        nativeAd?.let {
            it.clickListener = null
            AdManager.recycleAdInstance(it)
        }
    }

    fun reportClick(content: String) {
        val param = JSONObject()
        param.putIfAbsent("postion", "read_ad_native_chapter")
        param.putIfAbsent("content", content)

        frag.doTrackEvent("click_read_content", param)
    }

    fun updateNightMode(bean: ThemeBean?) {
        // A null theme counts as day mode.
        val isNightMode = bean?.isNightMode == true
        if (isNightMode) {
            adBinding.authorText.setTextColor(resource.getColor(ColorIds.adAuthorTextNight))
            adBinding.dateText.setTextColor(resource.getColor(ColorIds.adSubTextNight))
            adBinding.titleText.setTextColor(resource.getColor(ColorIds.adTitleTextNight))
            adBinding.root.setBackgroundResource(ReaderDrawableIds.adCardBgNight)
            // The divider is visible only in night mode, and the day branch hides it.
            adBinding.dividerView.visibility = View.VISIBLE
            adBinding.ratingPanel.setBackgroundResource(ReaderDrawableIds.adPanelBgNight)
            adBinding.avatarImage.setBackgroundResource(ReaderDrawableIds.adIconBgNight)
            adBinding.commentText.setTextColor(resource.getColor(ColorIds.adTitleTextNight))
            adBinding.actionButton.setTextColor(resource.getColor(ColorIds.adSubTextNight))
        } else {
            adBinding.dividerView.visibility = View.GONE
            adBinding.authorText.setTextColor(resource.getColor(ColorIds.adSubTextDay))
            adBinding.dateText.setTextColor(resource.getColor(ColorIds.adSubTextDay))
            adBinding.titleText.setTextColor(resource.getColor(ColorIds.adTitleTextDay))
            adBinding.root.setBackgroundResource(ReaderDrawableIds.adCardBgDay)
            adBinding.avatarImage.setBackgroundResource(ReaderDrawableIds.adIconBgDay)
            adBinding.ratingPanel.setBackgroundResource(ReaderDrawableIds.adPanelBgDay)
            adBinding.commentText.setTextColor(resource.getColor(ColorIds.adTitleTextDay))
            adBinding.actionButton.setTextColor(resource.getColor(ColorIds.adActionTextDay))
        }
        // This runs after the mode branch, so for the placeholder the fallback card background
        // replaces the day or night one, and the cover gets a background that matches the mode.
        if (nativeAd == null) {
            adBinding.coverImage.setBackgroundResource(if (isNightMode) ReaderDrawableIds.adCoverBgNight else ReaderDrawableIds.adCoverBgDay)
            adBinding.root.setBackgroundResource(ReaderDrawableIds.adCardBgFallback)
        }
    }
}
