/*
 * Binds the header row of the book detail list from one DetailBookInfo: cover, counts,
 * description, author, tags, chapter status and the latest-contents entry. onBindViewHolder hands
 * off to bindContent, which starts a Glide bitmap load of the cover. When the bitmap arrives,
 * createBlurHeaderBg builds a downscaled, blurred, masked and white-faded copy off the main thread
 * and sets it as the background of bottomLayout, falling back to a default drawable when that
 * fails. Tag and contents clicks go to the constructor callbacks, and exposure events go to
 * viewExposedListener.
 */
package app.bookdetail2

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack
import com.torbedor.readnovel.reader.ui.ReaderDrawableIds
import com.torbedor.readnovel.reader.ui.detail.BookDetailNewFragment
import com.torbedor.utils.Util
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.binding2.BookDetailBinding3
import app.res.ColorIds
import app.res.DrawableIds
import app.res.StringIds
import app.config3.withDebounceClick
import app.bookdetail.model.DetailBookInfo
import appcontext.AppContextHolder
import callback.TriFunction
import locale.ResourceStringUtils
import util.DateFormatHelper
import util.dpToPx
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.text.DecimalFormat
import java.util.Calendar
import java.util.TimeZone

/**
 * The coroutines that build the blurred background run in fragment's lifecycleScope, so they are
 * cancelled with that lifecycle; topMargin is added to the header's top padding on every bind.
 */
class BookDetailHeaderAdapter(
    val fragment: BookDetailNewFragment,
    val click: TriFunction<View, DetailBookInfo, String, Unit>,
    val onContentClick: () -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit,
    private val topMargin: Int
) :
    ExposeTrackingAdapter<DetailBookInfo, BookDetailHeaderAdapter.HeaderViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): HeaderViewHolder {
        val binding = BookDetailBinding3.inflate(inflater, parent, false)
        return HeaderViewHolder(binding)
    }

    public override fun onBindViewHolder(holder: HeaderViewHolder, item: DetailBookInfo) {
        bindContent(holder, item)
    }

    private fun bindContent(holder: HeaderViewHolder, item: DetailBookInfo) {
        // Registers this holder with its item in UiTrack.lookup before any view is filled.
        UiTrack.lookup.setUiTrackable(holder,item)
        val binding = holder.binding
        val context = binding.root.context
        item.book?.let {
            binding.labelView.setLabelProvider(it)
        }

        // Top padding is topMargin plus 62dp and bottom padding is 16dp; with topMargin 0 that is
        // just 62dp on top.
        binding.bottomLayout.setPadding(
            0, this.topMargin + dpToPx(62),
            0, dpToPx(16)
        )
        item.book?.let {
            // Loading into a CustomTarget rather than an ImageView gives access to the raw Bitmap,
            // which both the cover image and the blurred background need.
            Glide.with(context)
                .asBitmap()
                .load(it.cover)
                .into(object : CustomTarget<Bitmap>() {
                    // Called when Glide releases the bitmap, so both views drop it and go back to
                    // the default header drawable and the cover placeholder.
                    @SuppressLint("UseCompatLoadingForDrawables")
                    override fun onLoadCleared(placeholder: Drawable?) {
                        binding.bottomLayout.background = AppContextHolder.getContext().getDrawable(
                            ReaderDrawableIds.headerBackground
                        )
                        binding.coverImage.setImageResource(DrawableIds.coverPlaceholder)
                    }

                    override fun onResourceReady(
                        resource: Bitmap, transition: Transition<in Bitmap>?
                    ) {
                        // A recycled bitmap can't be drawn or compressed, so only the placeholder
                        // is shown and no blur is started.
                        if (resource.isRecycled) {
                            binding.coverImage.setImageResource(DrawableIds.coverPlaceholder)
                        } else {
                            createBlurHeaderBg(binding, AppContextHolder.getContext(), resource)

                            binding.coverImage.setImageBitmap(resource)
                        }
                    }

                })

            binding.updateTimeView.text = it.name
            binding.followView.text = "" + it.score
            // Word counts of 1000 or more are shown in thousands using integer division, e.g.
            // 12345 shows "12" with countView visible; below that the raw count shows and
            // countView is hidden.
            if (it.words >= 1000) {
                binding.priceView.text = "" + (it.words / 1000)
                binding.countView.visibility = View.VISIBLE
            } else {
                binding.priceView.text = "" + (it.words)
                binding.countView.visibility = View.GONE
            }
            // Counts of a million or more are shown in millions with two decimals, e.g. 2500000
            // becomes 2.5f and shows "2.50" with scoreView visible.
            if (it.popular_count >= 1000000) {
                val visitCount =
                    it.popular_count / 1000000f
                val decimalFormat = DecimalFormat("0.00")
                binding.statusView.text = decimalFormat.format(visitCount)
                binding.scoreView.visibility = View.VISIBLE
            } else {
                binding.statusView.text = "" + (it.popular_count)
                binding.scoreView.visibility = View.GONE
            }

            binding.descriptionView.setText(it.desc)

            // titleView shows the author name when an author exists; with a null author it is
            // hidden.
            if (it.author != null) {
                binding.titleView.text = it.author!!.name
                binding.titleView.visibility = View.VISIBLE
            } else {
                binding.titleView.visibility = View.GONE
            }

            if (it.tags.isNullOrEmpty()) {
                binding.commentLayout.visibility = View.GONE
            } else {
                binding.commentLayout.visibility = View.VISIBLE
                // Each tag view reports a click as (exposeView, item, tag) through the TriFunction
                // passed to the adapter.
                binding.scrollLayout.createTagView(it.tags) { tag ->
                    click.invoke(holder.exposeView, item, tag)
                }
            }

            // Joins the chapter-count string and the completed or ongoing label with "・".
            binding.shareView.text =
                (context.getString(StringIds.chapterCount, it.chapterCount)
                        + "・" + context.getString(
                    if (it.isComplete) StringIds.completed else StringIds.ongoing))
        }

        // The contents block is only filled and wired when contents is non-null.
        val content = item.contents
        if (content != null) {
            binding.actionLayout.visibility = View.VISIBLE
            // A complete book shows the completed label; otherwise content.time is taken as
            // seconds and multiplied by 1000 to get the milliseconds formatDate expects.
            binding.categoryView.text = if (item.book?.isComplete ?: false)
                context.getString(StringIds.completed)
            else formatDate(content.time * 1000L)
            binding.ratingView.text = content.content
            binding.actionLayout.withDebounceClick {
                onContentClick.invoke()
            }
        } else {
            binding.actionLayout.visibility = View.GONE
        }
    }

    /**
     * Returns the localized "today" string when the time falls on the current year, month and day;
     * otherwise it returns the date in the "d MMM" pattern, day number then abbreviated month.
     */
    private fun formatDate(time: Long): String {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        calendar.timeZone = TimeZone.getDefault()

        val today = Calendar.getInstance().apply {
            timeInMillis = System.currentTimeMillis()
        }

        return if (calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
            calendar.get(Calendar.MONTH) == today.get(Calendar.MONTH) &&
            calendar.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)
        ) {
            ResourceStringUtils.getMultiString(
                AppContextHolder.getContext(),
                StringIds.today
            )
        } else {
            val dateFormat = DateFormatHelper.getCustomPatternDateFormat("d MMM")
            dateFormat.format(calendar.time)
        }
    }

    /**
     * Runs on the fragment's lifecycleScope. It downscales the cover, blurs it, draws the mask
     * colour over it, then overlays a vertical gradient from transparent to opaque white. The
     * result, or the default header drawable when any step fails, is set on the main thread.
     */
    fun createBlurHeaderBg(
        viewBinding: BookDetailBinding3, context: Context, originalBitmap: Bitmap
    ) {
        fragment.lifecycleScope.launch {
            var blurBitmap: Bitmap? = null
            if (!originalBitmap.isRecycled) {
                // Compressing, decoding and blurring happen on the IO dispatcher so they stay off
                // the main thread.
                withContext(Dispatchers.IO) {
                    val baos = ByteArrayOutputStream()
                    // The bitmap is round-tripped through PNG bytes only so BitmapFactory can
                    // decode it again with a sample size.
                    originalBitmap.compress(Bitmap.CompressFormat.PNG, 0, baos)
                    val bitmapOptions = BitmapFactory.Options()
                    // inSampleSize 16 decodes at 1/16 of each side, e.g. a 480x640 cover becomes
                    // 30x40, which keeps the blur cheap.
                    bitmapOptions.inSampleSize = 16
                    val bais = ByteArrayInputStream(baos.toByteArray())
                    // If decoding returns null, the block ends early with blurBitmap still null,
                    // so the default background is used.
                    val smallScaleBitmap =
                        BitmapFactory.decodeStream(bais, null, bitmapOptions)
                            ?: return@withContext

                    // 将小图模糊
                    try {
                        // Any exception from the blur is printed and leaves blurBitmap null, which
                        // also leads to the default background.
                        blurBitmap = Util.blur(smallScaleBitmap, 64, 20, true)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    blurBitmap?.let {
                        val width: Int = it.width
                        val height: Int = it.height

                        // 创建一个新的Bitmap对象
                        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                        val canvas = Canvas(result)
                        val paint = Paint(Paint.ANTI_ALIAS_FLAG)

                        // 绘制原始的模糊图片
                        canvas.drawBitmap(it, 0f, 0f, paint)

                        // 设置遮罩颜色
                        val mask = context.getColor(ColorIds.headerMask)
                        // Draws the mask colour over the whole blurred image.
                        canvas.drawColor(mask)


                        // With three evenly spaced colours, the top edge is transparent, the fade
                        // reaches opaque white halfway down, and the lower half is solid white.
                        val gd = GradientDrawable().apply {
                            colors = intArrayOf(
                                0x00FFFFFF, // Fully transparent white
                                0xFFFFFFFF.toInt(), // Fully opaque white
                                0xFFFFFFFF.toInt() // Fully opaque white
                            )
                            orientation = GradientDrawable.Orientation.TOP_BOTTOM
                            shape = GradientDrawable.RECTANGLE
                            setSize(it.width, it.height)  // Set the bitmap size
                        }

                        val bitmap = Bitmap.createBitmap(
                            it.width,
                            it.height,
                            Bitmap.Config.ARGB_8888
                        )
                        // The gradient is drawn into its own bitmap first and then composited onto
                        // result with the same paint.
                        val canvas2 = Canvas(bitmap)
                        gd.setBounds(0, 0, it.width, it.height)
                        gd.draw(canvas2)

                        // 将渐变色叠加到模糊图片顶部
                        canvas.drawBitmap(bitmap, 0f, 0f, paint)
                        // blurBitmap is replaced with the composed image, so the background gets
                        // the masked and faded version rather than the bare blur.
                        blurBitmap = result
                    }
                }
            }
            // Views may only be touched on the main thread, so the background is assigned there
            // whichever way blurBitmap turned out.
            withContext(Dispatchers.Main) {
                viewBinding.bottomLayout.background = if (blurBitmap == null) {
                    AppContextHolder.getContext().getDrawable(ReaderDrawableIds.headerBackground)
                } else {
                    BitmapDrawable(context.resources, blurBitmap)
                }
            }
        }
    }

    /**
     * Holds the inflated binding so bindContent can reach every header view.
     */
    class HeaderViewHolder(val binding: BookDetailBinding3) : ExposeViewHolder(binding.root)
}
