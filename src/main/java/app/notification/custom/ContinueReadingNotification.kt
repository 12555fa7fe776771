/*
 * Builds a "continue reading" custom notification by filling the collapsed and expanded
 * RemoteViews that BaseCustomNotification passes in. configureRemoteViews wires a continue button
 * to a reader activity picked by book type, and adds a bookstore button to the expanded view only.
 * It sets the book name and chapter text, with colors taken from the dark-mode check. The cover is
 * either loaded remotely on an IO coroutine or decoded from a bundled drawable. It is then clipped
 * to two corner radii, and onComplete runs only after both views have their image.
 */
package app.notification.custom

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import com.torbedor.readnovel.main.impl.MainActivity
import com.torbedor.readnovel.push.api.CustomNotificationType
import com.torbedor.readnovel.push.impl.PushLayoutIds
import com.torbedor.readnovel.push.impl.PushViewIds
import com.torbedor.router.api.Router
import image.ImageRequestBuilder as IImageBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import log.Logger
import app.res.ColorIds
import app.res.DrawableIds
import app.res.StringIds
import java.util.concurrent.ExecutionException

class ContinueReadingNotification(
    private val context: Context,
    private val customData: Map<String, Any>
) : BaseCustomNotification(context, customData) {

    override fun getNotificationId(): Int = 1001

    override fun getNotificationType(): String = CustomNotificationType.CONTINUE_READING.value

    /**
     * 将 Bitmap 转换为圆角 Bitmap
     * @param bitmap 原始 bitmap
     * @param cornerRadius 圆角半径（像素）
     * @return 带圆角的 bitmap
     */
    private fun roundBitmap(bitmap: Bitmap, cornerRadius: Float): Bitmap {
        // 创建带圆角的 bitmap
        val roundedBitmap = Bitmap.createBitmap(
            bitmap.width,
            bitmap.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(roundedBitmap)
        val paint = Paint().apply {
            isAntiAlias = true
            color = Color.BLACK
        }

        // 绘制圆角矩形
        val rectF = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        // Antialiasing softens the mask's curved edges, so the clipped corners carry partial alpha
        // instead of jagged steps.
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint)

        // 设置混合模式
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        // The black rounded rectangle works as a mask: with SRC_IN the source bitmap is kept only
        // where the destination already has alpha, so pixels outside the corners stay transparent.
        // Only the paint's opacity matters for the mask, not its color. The output has the same
        // width and height as the input.
        canvas.drawBitmap(bitmap, 0f, 0f, paint)

        return roundedBitmap
    }

    /**
     * 使用 IImageBuilder 加载远程图片（协程版本）
     * @param url 图片URL或key
     * @return 加载的Bitmap，失败返回null
     */
    private suspend fun loadImageBitmap(url: String): Bitmap? {
        // Exceptions from the lookup or the request are caught and logged, so the caller gets
        // either a bitmap or null.
        return try {
            // The provider is looked up by router path on each call; a missing or differently
            // typed provider becomes null through the safe cast.
            val imageBuilder = Router.getInstance().getProvider("/main/image/builder") as? IImageBuilder
            if (imageBuilder != null) {
                // 使用 IImageBuilder 异步加载图片
                imageBuilder.with(context)
                // with(context) is applied as a separate statement first; the chained
                // key(url).request() result is what the method returns.
                imageBuilder
                    .key(url)
                    .request()
            } else {
                Logger.w(
                    tag = "ContinueNotification",
                    msg = "IImageBuilder not available",
                )
                null
            }
        } catch (e: ExecutionException) {
            Logger.e(
                tag = "ContinueNotification",
                msg = "IImageBuilder execution failed: ${e.message}",
            )
            null
        } catch (e: Exception) {
            Logger.e(
                tag = "ContinueNotification",
                msg = "IImageBuilder failed: ${e.message}",
            )
            null
        }
    }

    @Throws(ClassNotFoundException::class)
    override fun configureRemoteViews(
        collapsedView: RemoteViews,
        expandedView: RemoteViews,
        onComplete: (() -> Unit)?
    ) {
        // 配置继续阅读的点击事件，按书籍类型跳转到对应的阅读页
        val bookType = customData["book_type"]
        // Only the exact string "short" selects the short-book reader; any other value, including
        // a missing key, falls back to the regular book browser.
        val activityClassName =
            if (bookType == "short") {
                "com.torbedor.eva.readUI.braneto.BraneToBrowserActivity"
            } else {
                "com.torbedor.readnovel.reader.ui.BookBrowserActivity"
            }
        val bookId = customData["book_id"]
        // Class.forName resolves the activity at runtime, so an absent class throws
        // ClassNotFoundException, which the @Throws annotation declares.
        val intent = Intent(context, Class.forName(activityClassName)).apply {
            action = "action_button_continue"
            if (bookId != null && bookId.toString() != "0") {
                putExtra("book_id", bookId.toString())
                putExtra("book_type", bookType.toString())
            }
        }

        // The two PendingIntents stay distinct because their intents differ in component and action
        // and they use different request codes; FLAG_UPDATE_CURRENT replaces the extras of an existing match with
        // this book's values.
        val pendingIntentContinue = PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )

        // 设置点击事件（展开和折叠布局都需要）
        collapsedView.setOnClickPendingIntent(PushViewIds.btnContinue, pendingIntentContinue)
        expandedView.setOnClickPendingIntent(PushViewIds.btnContinue, pendingIntentContinue)
        // 设置点击文案
        collapsedView.setTextViewText(
            PushViewIds.btnContinue,
            context.getString(StringIds.continueReading),
        )
        expandedView.setTextViewText(
            PushViewIds.btnContinue,
            context.getString(StringIds.continueReading),
        )

        // 展开布局的书城按钮：跳转到首页书城
        val homeIntent = Intent(context, MainActivity::class.java).apply {
            // NEW_TASK lets the activity start from a non-activity context; CLEAR_TOP reuses an
            // existing MainActivity and drops the activities above it.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("intent_from", "intent_from_local_push")
            putExtra("home_tab_type", "bookstore")
        }
        val pendingIntentHome = PendingIntent.getActivity(
            context,
            getNotificationId(),
            homeIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // Only the expanded layout gets the bookstore button; the collapsed view is not touched
        // for it.
        expandedView.setOnClickPendingIntent(PushViewIds.btnBookstore, pendingIntentHome)
        expandedView.setTextViewText(PushViewIds.btnBookstore, context.getString(StringIds.goBookstore))

        // 配置书籍信息
        customData["book_name"]?.let { bookName ->
            val color = if (isDarkMode()) {
                // Colors are chosen once per call from isDarkMode(), so a later theme change shows
                // only after the views are configured again.
                ContextCompat.getColor(context, ColorIds.bookNameDark)
            } else {
                ContextCompat.getColor(context, ColorIds.bookNameLight)
            }
            collapsedView.setTextColor(PushViewIds.tvBookName,color)
            expandedView.setTextColor(PushViewIds.tvBookName,color)
            collapsedView.setTextViewText(PushViewIds.tvBookName, bookName.toString())
            expandedView.setTextViewText(PushViewIds.tvBookName, bookName.toString())
        }

        customData["book_chapter"]?.let { bookChapter ->
            val color = if (isDarkMode()) {
                ContextCompat.getColor(context, ColorIds.bookChapterDark)
            } else {
                ContextCompat.getColor(context, ColorIds.bookChapterLight)
            }
            collapsedView.setTextColor(PushViewIds.tvBookChapter,color)
            expandedView.setTextColor(PushViewIds.tvBookChapter,color)
            // The chapter value is substituted into the localized format string through
            // String.format.
            collapsedView.setTextViewText(PushViewIds.tvBookChapter, String.format(context.getString(StringIds.notificationReadingChapter), bookChapter))
            expandedView.setTextViewText(PushViewIds.tvBookChapter, String.format(context.getString(StringIds.notificationReadingChapter), bookChapter))
        }

        // 加载并设置书籍封面图片
        customData["book_cover"]?.let { bookCover ->
            // 使用 IImageBuilder 加载远程图片
            // 启动协程在 IO 线程加载 Bitmap
            CoroutineScope(Dispatchers.IO).launch {
                // The remote load runs on an IO coroutine, so configureRemoteViews returns before
                // the cover is set.
                val originalBitmap = loadImageBitmap(bookCover.toString())
                    ?: BitmapFactory.decodeResource(context.resources, DrawableIds.defaultBookCover)
                // Radii scale with density: at density 3.0, 6dp becomes 18px for the collapsed
                // view and 12dp becomes 36px for the expanded one.
                originalBitmap?.let {
                    // 折叠状态：6dp圆角
                    val roundedBitmapCollapsed = roundBitmap(it, 6 * context.resources.displayMetrics.density)
                    // 展开状态：12dp圆角
                    val roundedBitmapExpanded = roundBitmap(it, 12 * context.resources.displayMetrics.density)

                    // The RemoteViews updates and the completion callback are switched back to the
                    // main thread, after both bitmaps are ready.
                    withContext(Dispatchers.Main) {
                        collapsedView.setImageViewBitmap(PushViewIds.ivBookCover, roundedBitmapCollapsed)
                        expandedView.setImageViewBitmap(PushViewIds.ivBookCover, roundedBitmapExpanded)
                        onComplete?.invoke()
                    }
                }
            }
        } ?: run {
            // 没有封面时使用默认封面
            val originalBitmap = BitmapFactory.decodeResource(context.resources, DrawableIds.defaultBookCover)
            // 折叠状态：6dp圆角
            val roundedBitmapCollapsed = roundBitmap(originalBitmap, 6 * context.resources.displayMetrics.density)
            // 展开状态：12dp圆角
            val roundedBitmapExpanded = roundBitmap(originalBitmap, 12 * context.resources.displayMetrics.density)
            // Without a book_cover entry everything runs synchronously, so onComplete fires before
            // configureRemoteViews returns.
            collapsedView.setImageViewBitmap(PushViewIds.ivBookCover, roundedBitmapCollapsed)
            expandedView.setImageViewBitmap(PushViewIds.ivBookCover, roundedBitmapExpanded)
            onComplete?.invoke()
        }
    }

    /**
     * Both layouts must contain btnContinue, tvBookName, tvBookChapter and ivBookCover; only the
     * expanded one needs btnBookstore.
     */
    override fun getCollapsedLayoutId(): Int = PushLayoutIds.continueReadingCollapsed

    override fun getExpandedLayoutId(): Int = PushLayoutIds.continueReadingExpanded

    companion object
}
