/*
 * Kotlin extension helpers for image loading on ImageView: a dp conversion, a two-value null
 * guard, file-suffix checks, a Glide SVG request shortcut, and several families of load functions.
 * Each family is a chain of overloads. Each step fills the next missing argument with a fixed
 * value (0, null, -1 or SRC_IN) and calls the next longer overload, until a full-signature
 * function with Kotlin default values delegates the work. The blur, crop-circle, GIF, WebP and
 * receiver-based loadImage chains end in static calls on ImageLoader. Circle crop, padded circle
 * crop, gray, config-based loadImage, mask and rounded chains construct a new GlideImageLoader per
 * call. Nothing is stored between calls, so the functions can be called in any order.
 */
package app.logging

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.PictureDrawable
import android.view.View
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.IntRange
import app.image.ImageLoader
import app.image.glide.GlideImageLoader
import app.imageload.ImageCallback
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.torbedor.imageloader.config.RequestOptionsConfig
import image.loader.ErrorListener

/**
 * The Int receiver is the dp value and the context is handed to DensityUtils with it; for example
 * 16.dip2px(context) is exactly DensityUtils.dip2px(context, 16).
 */
fun Int.dip2px(context: Context) = DensityUtils.dip2px(context, this)
/**
 * Runs bothNotNull only when neither argument is null, passing both as non-null types through
 * smart casts; if either is null nothing runs and nothing is returned, so a caller needing an else
 * branch must test on its own.
 */
fun <T1, T2> ifNotNull(first: T1?, second: T2?, bothNotNull: (T1, T2) -> Unit) {
    if (first != null && second != null) {
        bothNotNull(first, second)
    }
}

/**
 * Matches only String receivers, by case-insensitive suffix: "cover.GIF" gives true, while a Uri
 * or File model, or "cover.gif?w=100" with a query string, gives false. The two lines below apply
 * the same rule to ".webp" and ".svg".
 */
fun Any.isGif() = this is String && this.endsWith(".gif", true)
fun Any.isWebP() = this is String && this.endsWith(".webp", true)
fun Any.isSVG() = this is String && this.endsWith(".svg", true)

/**
 * Backticks are required because `as` is a Kotlin keyword; Glide's RequestManager.as(Class)
 * returns a builder whose target resource type is PictureDrawable.
 */
fun RequestManager.asSVG(): RequestBuilder<PictureDrawable> = `as`(PictureDrawable::class.java)

/**
 * Starts the blur chain with radius 25, the upper end of the range declared on the longer
 * overloads.
 */
fun ImageView.loadBlur(hostView: View?, any: Any) {
    loadBlur(hostView, any, 25)
}

fun ImageView.loadBlur(hostView: View?, any: Any, @IntRange(from = 0, to = 25) radius: Int) {
    loadBlur(hostView, any, radius, 0)
}

fun ImageView.loadBlur(hostView: View?, any: Any, @IntRange(from = 0, to = 25) radius: Int, @DrawableRes placeholder: Int) {
    loadBlur(hostView, any, radius, placeholder, 0)
}

fun ImageView.loadBlur(hostView: View?, any: Any, @IntRange(from = 0, to = 25) radius: Int, @DrawableRes placeholder: Int, @DrawableRes error: Int) {
    loadBlur(hostView, any, radius, placeholder, error, null)
}

fun ImageView.loadBlur(hostView: View?, any: Any, @IntRange(from = 0, to = 25) radius: Int, @DrawableRes placeholder: Int, @DrawableRes error: Int, callback: ImageCallback?) {
    loadBlur(hostView, any, radius, placeholder, error, callback, null)
}

fun ImageView.loadBlur(hostView: View?, any: Any, @IntRange(from = 0, to = 25) radius: Int = 25, @DrawableRes placeholder: Int = 0, @DrawableRes error: Int = 0, callback: ImageCallback? = null, errorListener: ErrorListener? = null) {
    ImageLoader.loadBlur(hostView, any, radius, placeholder, error, callback, errorListener)
}

/**
 * Circle-crop chain: each step appends one 0 or null in declared order: placeholder, error,
 * borderColor, borderWidth, callback, errorListener.
 */
fun ImageView.loadCircleCrop(hostView: View?, model: Any?) {
    loadCircleCrop(hostView, model, 0)
}

fun ImageView.loadCircleCrop(hostView: View?, model: Any?, @DrawableRes placeholder: Int) {
    loadCircleCrop(hostView, model, placeholder, 0)
}

fun ImageView.loadCircleCrop(hostView: View?, model: Any?, @DrawableRes placeholder: Int, @DrawableRes error: Int) {
    loadCircleCrop(hostView, model, placeholder, error, 0)
}

fun ImageView.loadCircleCrop(hostView: View?, model: Any?, @DrawableRes placeholder: Int, @DrawableRes error: Int, @ColorInt borderColor: Int) {
    loadCircleCrop(hostView, model, placeholder, error, borderColor, 0)
}

fun ImageView.loadCircleCrop(hostView: View?, model: Any?, @DrawableRes placeholder: Int, @DrawableRes error: Int, @ColorInt borderColor: Int, borderWidth: Int) {
    loadCircleCrop(hostView, model, placeholder, error, borderColor, borderWidth, null)
}

fun ImageView.loadCircleCrop(hostView: View?, model: Any?, @DrawableRes placeholder: Int, @DrawableRes error: Int, @ColorInt borderColor: Int, borderWidth: Int, callback: ImageCallback?) {
    loadCircleCrop(hostView, model, placeholder, error, borderColor, borderWidth, callback, null)
}

/**
 * GlideImageLoader.loadCircleCrop receives borderColor and borderWidth before placeholder and
 * error, the reverse of how they are declared here, so keep that mapping when editing. A fresh
 * GlideImageLoader is built on every call, so loads share no loader instance.
 */
fun ImageView.loadCircleCrop(hostView: View?, model: Any?, @DrawableRes placeholder: Int = 0, @DrawableRes error: Int = 0, @ColorInt borderColor: Int = 0, borderWidth: Int = 0, callback: ImageCallback? = null, errorListener: ErrorListener? = null) {
    val glideImageLoader = GlideImageLoader()
    glideImageLoader.loadCircleCrop(hostView, model, borderColor, borderWidth, placeholder, error, callback, errorListener)
}

/**
 * In this family padding and paddingColor are required at every arity; the shortest overload only
 * fills placeholder with 0.
 */
fun ImageView.loadCircleCropWithPadding(hostView: View?, model: Any?, padding: Int, @ColorInt paddingColor: Int) {
    loadCircleCropWithPadding(hostView, model, 0, padding, paddingColor)
}

fun ImageView.loadCircleCropWithPadding(hostView: View?, model: Any?, @DrawableRes placeholder: Int, padding: Int, @ColorInt paddingColor: Int) {
    loadCircleCropWithPadding(hostView, model, placeholder, 0, padding, paddingColor)
}

/**
 * Each step inserts its zero just before padding, so the positions of padding and paddingColor
 * shift by one from overload to overload.
 */
fun ImageView.loadCircleCropWithPadding(hostView: View?, model: Any?, @DrawableRes placeholder: Int, @DrawableRes error: Int, padding: Int, @ColorInt paddingColor: Int) {
    loadCircleCropWithPadding(hostView, model, placeholder, error, 0, padding, paddingColor)
}

fun ImageView.loadCircleCropWithPadding(hostView: View?, model: Any?, @DrawableRes placeholder: Int, @DrawableRes error: Int, @ColorInt borderColor: Int, padding: Int, @ColorInt paddingColor: Int) {
    loadCircleCropWithPadding(hostView, model, placeholder, error, borderColor, 0, padding, paddingColor)
}

fun ImageView.loadCircleCropWithPadding(hostView: View?, model: Any?, @DrawableRes placeholder: Int, @DrawableRes error: Int, @ColorInt borderColor: Int, borderWidth: Int, padding: Int, @ColorInt paddingColor: Int) {
    loadCircleCropWithPadding(hostView, model, placeholder, error, borderColor, borderWidth, padding, paddingColor, null)
}

fun ImageView.loadCircleCropWithPadding(hostView: View?, model: Any?, @DrawableRes placeholder: Int, @DrawableRes error: Int, @ColorInt borderColor: Int, borderWidth: Int, padding: Int, @ColorInt paddingColor: Int, callback: ImageCallback?) {
    loadCircleCropWithPadding(hostView, model, placeholder, error, borderColor, borderWidth, padding, paddingColor, callback, null)
}

/**
 * padding and paddingColor have no defaults but follow defaulted parameters, so a Kotlin call that
 * skips placeholder, error, borderColor or borderWidth must name them, as in
 * loadCircleCropWithPadding(host, url, padding = 4, paddingColor = c). The call below again moves
 * borderColor and borderWidth first, then padding and paddingColor, then placeholder and error.
 */
fun ImageView.loadCircleCropWithPadding(hostView: View?, model: Any?, @DrawableRes placeholder: Int = 0, @DrawableRes error: Int = 0, @ColorInt borderColor: Int = 0, borderWidth: Int = 0, padding: Int, @ColorInt paddingColor: Int, callback: ImageCallback? = null, errorListener: ErrorListener? = null) {
    val glideImageLoader = GlideImageLoader()
    glideImageLoader.loadCircleCropWithPadding(hostView, model, borderColor, borderWidth, padding, paddingColor, placeholder, error, callback, errorListener)
}

/**
 * Takes a non-null model and ends in ImageLoader rather than GlideImageLoader, so this path is
 * separate from loadCircleCrop despite the matching parameters.
 */
fun ImageView.loadCropCircle(hostView: View?, any: Any) {
    loadCropCircle(hostView, any, 0)
}

fun ImageView.loadCropCircle(hostView: View?, any: Any, @DrawableRes placeholder: Int) {
    loadCropCircle(hostView, any, placeholder, 0)
}

fun ImageView.loadCropCircle(hostView: View?, any: Any, @DrawableRes placeholder: Int, @DrawableRes error: Int) {
    loadCropCircle(hostView, any, placeholder, error, 0)
}

fun ImageView.loadCropCircle(hostView: View?, any: Any, @DrawableRes placeholder: Int, @DrawableRes error: Int, @ColorInt borderColor: Int) {
    loadCropCircle(hostView, any, placeholder, error, borderColor, 0)
}

fun ImageView.loadCropCircle(hostView: View?, any: Any, @DrawableRes placeholder: Int, @DrawableRes error: Int, @ColorInt borderColor: Int, borderWidth: Int) {
    loadCropCircle(hostView, any, placeholder, error, borderColor, borderWidth, null)
}

fun ImageView.loadCropCircle(hostView: View?, any: Any, @DrawableRes placeholder: Int, @DrawableRes error: Int, @ColorInt borderColor: Int, borderWidth: Int, callback: ImageCallback?) {
    loadCropCircle(hostView, any, placeholder, error, borderColor, borderWidth, callback, null)
}

/**
 * Unlike loadCircleCrop, arguments reach ImageLoader.loadCircleCrop in declared order:
 * placeholder, error, borderColor, borderWidth.
 */
fun ImageView.loadCropCircle(hostView: View?, any: Any, @DrawableRes placeholder: Int = 0, @DrawableRes error: Int = 0, @ColorInt borderColor: Int = 0, borderWidth: Int = 0, callback: ImageCallback? = null, errorListener: ErrorListener? = null) {
    ImageLoader.loadCircleCrop(hostView, any, placeholder, error, borderColor, borderWidth, callback, errorListener)
}

/**
 * The GIF chain starts with loopCount -1 and forwards it unchanged; the WebP chain uses the same
 * starting value.
 */
fun ImageView.loadGif(hostView: View?, any: Any) {
    loadGif(hostView, any, -1)
}

fun ImageView.loadGif(hostView: View?, any: Any, loopCount: Int) {
    loadGif(hostView, any, loopCount, 0)
}

fun ImageView.loadGif(hostView: View?, any: Any, loopCount: Int, @DrawableRes placeholder: Int) {
    loadGif(hostView, any, loopCount, placeholder, 0)
}

fun ImageView.loadGif(hostView: View?, any: Any, loopCount: Int, @DrawableRes placeholder: Int, @DrawableRes error: Int) {
    loadGif(hostView, any, loopCount, placeholder, error, null)
}

/**
 * This family ends with a callback and takes no ErrorListener, so none can be supplied for GIF
 * loads.
 */
fun ImageView.loadGif(hostView: View?, any: Any, loopCount: Int = -1, @DrawableRes placeholder: Int = 0, @DrawableRes error: Int = 0, callback: ImageCallback? = null) {
    ImageLoader.loadGif(hostView, any, loopCount, placeholder, error, callback)
}

/**
 * Gray chain: placeholder, error, callback and errorListener are filled with 0 or null, one per
 * step.
 */
fun ImageView.loadGray(hostView: View?, model: Any?) {
    loadGray(hostView, model, 0)
}

fun ImageView.loadGray(hostView: View?, model: Any?, @DrawableRes placeholder: Int) {
    loadGray(hostView, model, placeholder, 0)
}

fun ImageView.loadGray(hostView: View?, model: Any?, @DrawableRes placeholder: Int, @DrawableRes error: Int) {
    loadGray(hostView, model, placeholder, error, null)
}

fun ImageView.loadGray(hostView: View?, model: Any?, @DrawableRes placeholder: Int, @DrawableRes error: Int, callback: ImageCallback?) {
    loadGray(hostView, model, placeholder, error, callback, null)
}

/**
 * Arguments go to GlideImageLoader.loadGray in declared order, on a loader built for this call
 * alone.
 */
fun ImageView.loadGray(hostView: View?, model: Any?, @DrawableRes placeholder: Int = 0, @DrawableRes error: Int = 0, callback: ImageCallback? = null, errorListener: ErrorListener? = null) {
    val glideImageLoader = GlideImageLoader()
    glideImageLoader.loadGray(hostView, model, placeholder, error, callback, errorListener)
}

/**
 * The model and the RequestOptionsConfig.RequestConfig are both nullable and are forwarded as
 * given; a null config is not replaced with anything here.
 */
fun ImageView.loadImage(hostView: View?, model: Any?, config: RequestOptionsConfig.RequestConfig?) {
    loadImage(hostView, model, config, null)
}

fun ImageView.loadImage(hostView: View?, model: Any?, config: RequestOptionsConfig.RequestConfig?, callback: ImageCallback?) {
    loadImage(hostView, model, config, callback, null)
}

/**
 * Only callback and errorListener have defaults, so every call to this family must supply
 * hostView, model and config.
 */
fun ImageView.loadImage(hostView: View?, model: Any?, config: RequestOptionsConfig.RequestConfig?, callback: ImageCallback? = null, errorListener: ErrorListener? = null) {
    val glideImageLoader = GlideImageLoader()
    glideImageLoader.loadImage(hostView, model, config, callback, errorListener)
}

/**
 * Unlike the other families, this one has no hostView parameter and hands the receiver ImageView
 * itself (this) to the loader.
 */
fun ImageView.loadImage(any: Any) {
    loadImage(any, 0)
}

fun ImageView.loadImage(any: Any, @DrawableRes placeholder: Int) {
    loadImage(any, placeholder, 0)
}

fun ImageView.loadImage(any: Any, @DrawableRes placeholder: Int, @DrawableRes error: Int) {
    loadImage(any, placeholder, error, 0)
}

/**
 * Width is filled before height, so loadImage(url, p, e, 200) requests width 200 with height 0;
 * both are passed to ImageLoader unchanged.
 */
fun ImageView.loadImage(any: Any, @DrawableRes placeholder: Int, @DrawableRes error: Int, width: Int) {
    loadImage(any, placeholder, error, width, 0)
}

fun ImageView.loadImage(any: Any, @DrawableRes placeholder: Int, @DrawableRes error: Int, width: Int, height: Int) {
    loadImage(any, placeholder, error, width, height, null)
}

fun ImageView.loadImage(any: Any, @DrawableRes placeholder: Int, @DrawableRes error: Int, width: Int, height: Int, callback: ImageCallback?) {
    loadImage(any, placeholder, error, width, height, callback, null)
}

/**
 * The model here is non-null Any while the config-based family takes Any?, so passing a nullable
 * model selects the config-based overloads only if a hostView and config are also given.
 */
fun ImageView.loadImage(any: Any, @DrawableRes placeholder: Int = 0, @DrawableRes error: Int = 0, width: Int = 0, height: Int = 0, callback: ImageCallback? = null, errorListener: ErrorListener? = null) {
    ImageLoader.loadImage(this, any, placeholder, error, width, height, callback, errorListener)
}

/**
 * Mask-color chain: the color starts at 0, which as a ColorInt is fully transparent black (alpha,
 * red, green and blue all zero).
 */
fun ImageView.loadMaskColor(hostView: View?, model: Any?) {
    loadMaskColor(hostView, model, 0)
}

fun ImageView.loadMaskColor(hostView: View?, model: Any?, @ColorInt color: Int) {
    loadMaskColor(hostView, model, color, 0)
}

fun ImageView.loadMaskColor(hostView: View?, model: Any?, @ColorInt color: Int, @DrawableRes placeholder: Int) {
    loadMaskColor(hostView, model, color, placeholder, 0)
}

fun ImageView.loadMaskColor(hostView: View?, model: Any?, @ColorInt color: Int, @DrawableRes placeholder: Int, @DrawableRes error: Int) {
    loadMaskColor(hostView, model, color, placeholder, error, null)
}

fun ImageView.loadMaskColor(hostView: View?, model: Any?, @ColorInt color: Int, @DrawableRes placeholder: Int, @DrawableRes error: Int, callback: ImageCallback?) {
    loadMaskColor(hostView, model, color, placeholder, error, callback, null)
}

fun ImageView.loadMaskColor(hostView: View?, model: Any?, @ColorInt color: Int = 0, @DrawableRes placeholder: Int = 0, @DrawableRes error: Int = 0, callback: ImageCallback? = null, errorListener: ErrorListener? = null) {
    val glideImageLoader = GlideImageLoader()
    glideImageLoader.loadMaskColor(hostView, model, color, placeholder, error, callback, errorListener)
}

fun ImageView.loadMaskDrawable(hostView: View?, model: Any?) {
    loadMaskDrawable(hostView, model, null)
}

/**
 * The blend mode default SRC_IN is set here and repeated as the parameter default below, so change
 * both together.
 */
fun ImageView.loadMaskDrawable(hostView: View?, model: Any?, drawable: Drawable?) {
    loadMaskDrawable(hostView, model, drawable, PorterDuff.Mode.SRC_IN)
}

fun ImageView.loadMaskDrawable(hostView: View?, model: Any?, drawable: Drawable?, mode: PorterDuff.Mode) {
    loadMaskDrawable(hostView, model, drawable, mode, 0)
}

fun ImageView.loadMaskDrawable(hostView: View?, model: Any?, drawable: Drawable?, mode: PorterDuff.Mode, @DrawableRes placeholder: Int) {
    loadMaskDrawable(hostView, model, drawable, mode, placeholder, 0)
}

fun ImageView.loadMaskDrawable(hostView: View?, model: Any?, drawable: Drawable?, mode: PorterDuff.Mode, @DrawableRes placeholder: Int, @DrawableRes error: Int) {
    loadMaskDrawable(hostView, model, drawable, mode, placeholder, error, null)
}

fun ImageView.loadMaskDrawable(hostView: View?, model: Any?, drawable: Drawable?, mode: PorterDuff.Mode, @DrawableRes placeholder: Int, @DrawableRes error: Int, callback: ImageCallback?) {
    loadMaskDrawable(hostView, model, drawable, mode, placeholder, error, callback, null)
}

/**
 * A null drawable is forwarded as null; no fallback drawable is substituted at this level.
 */
fun ImageView.loadMaskDrawable(hostView: View?, model: Any?, drawable: Drawable? = null, mode: PorterDuff.Mode = PorterDuff.Mode.SRC_IN, @DrawableRes placeholder: Int = 0, @DrawableRes error: Int = 0, callback: ImageCallback? = null, errorListener: ErrorListener? = null) {
    val glideImageLoader = GlideImageLoader()
    glideImageLoader.loadMaskDrawable(hostView, model, drawable, mode, placeholder, error, callback, errorListener)
}

/**
 * Rounded chain: radius, borderColor, borderWidth, placeholder and error each start at 0, then
 * callback and errorListener at null.
 */
fun ImageView.loadRoundImage(hostView: View?, model: Any?) {
    loadRoundImage(hostView, model, 0)
}

fun ImageView.loadRoundImage(hostView: View?, model: Any?, radius: Int) {
    loadRoundImage(hostView, model, radius, 0)
}

fun ImageView.loadRoundImage(hostView: View?, model: Any?, radius: Int, @ColorInt borderColor: Int) {
    loadRoundImage(hostView, model, radius, borderColor, 0)
}

fun ImageView.loadRoundImage(hostView: View?, model: Any?, radius: Int, @ColorInt borderColor: Int, borderWidth: Int) {
    loadRoundImage(hostView, model, radius, borderColor, borderWidth, 0)
}

fun ImageView.loadRoundImage(hostView: View?, model: Any?, radius: Int, @ColorInt borderColor: Int, borderWidth: Int, @DrawableRes placeholder: Int) {
    loadRoundImage(hostView, model, radius, borderColor, borderWidth, placeholder, 0)
}

fun ImageView.loadRoundImage(hostView: View?, model: Any?, radius: Int, @ColorInt borderColor: Int, borderWidth: Int, @DrawableRes placeholder: Int, @DrawableRes error: Int) {
    loadRoundImage(hostView, model, radius, borderColor, borderWidth, placeholder, error, null)
}

fun ImageView.loadRoundImage(hostView: View?, model: Any?, radius: Int, @ColorInt borderColor: Int, borderWidth: Int, @DrawableRes placeholder: Int, @DrawableRes error: Int, callback: ImageCallback?) {
    loadRoundImage(hostView, model, radius, borderColor, borderWidth, placeholder, error, callback, null)
}

/**
 * Arguments reach GlideImageLoader.loadRoundImage in declared order, on a loader built per call.
 */
fun ImageView.loadRoundImage(hostView: View?, model: Any?, radius: Int = 0, @ColorInt borderColor: Int = 0, borderWidth: Int = 0, @DrawableRes placeholder: Int = 0, @DrawableRes error: Int = 0, callback: ImageCallback? = null, errorListener: ErrorListener? = null) {
    val glideImageLoader = GlideImageLoader()
    glideImageLoader.loadRoundImage(hostView, model, radius, borderColor, borderWidth, placeholder, error, callback, errorListener)
}

/**
 * This variant adds padding between borderWidth and placeholder; otherwise it fills zeros the same
 * way as loadRoundImage.
 */
fun ImageView.loadRoundImageDetail(hostView: View?, model: Any?) {
    loadRoundImageDetail(hostView, model, 0)
}

fun ImageView.loadRoundImageDetail(hostView: View?, model: Any?, radius: Int) {
    loadRoundImageDetail(hostView, model, radius, 0)
}

fun ImageView.loadRoundImageDetail(hostView: View?, model: Any?, radius: Int, borderColor: Int) {
    loadRoundImageDetail(hostView, model, radius, borderColor, 0)
}

fun ImageView.loadRoundImageDetail(hostView: View?, model: Any?, radius: Int, borderColor: Int, borderWidth: Int) {
    loadRoundImageDetail(hostView, model, radius, borderColor, borderWidth, 0)
}

/**
 * Because padding sits before placeholder, positional calls differ from loadRoundImage after
 * borderWidth: loadRoundImageDetail(h, m, 8, c, 2, R.drawable.p) sets padding to that resource id,
 * not the placeholder.
 */
fun ImageView.loadRoundImageDetail(hostView: View?, model: Any?, radius: Int, borderColor: Int, borderWidth: Int, padding: Int) {
    loadRoundImageDetail(hostView, model, radius, borderColor, borderWidth, padding, 0)
}

fun ImageView.loadRoundImageDetail(hostView: View?, model: Any?, radius: Int, borderColor: Int, borderWidth: Int, padding: Int, @DrawableRes placeholder: Int) {
    loadRoundImageDetail(hostView, model, radius, borderColor, borderWidth, padding, placeholder, 0)
}

fun ImageView.loadRoundImageDetail(hostView: View?, model: Any?, radius: Int, borderColor: Int, borderWidth: Int, padding: Int, @DrawableRes placeholder: Int, @DrawableRes error: Int) {
    loadRoundImageDetail(hostView, model, radius, borderColor, borderWidth, padding, placeholder, error, null)
}

fun ImageView.loadRoundImageDetail(hostView: View?, model: Any?, radius: Int, borderColor: Int, borderWidth: Int, padding: Int, @DrawableRes placeholder: Int, @DrawableRes error: Int, callback: ImageCallback?) {
    loadRoundImageDetail(hostView, model, radius, borderColor, borderWidth, padding, placeholder, error, callback, null)
}

/**
 * All ten values go to GlideImageLoader.loadRoundImageDetail in declared order.
 */
fun ImageView.loadRoundImageDetail(hostView: View?, model: Any?, radius: Int = 0, borderColor: Int = 0, borderWidth: Int = 0, padding: Int = 0, @DrawableRes placeholder: Int = 0, @DrawableRes error: Int = 0, callback: ImageCallback? = null, errorListener: ErrorListener? = null) {
    val glideImageLoader = GlideImageLoader()
    glideImageLoader.loadRoundImageDetail(hostView, model, radius, borderColor, borderWidth, padding, placeholder, error, callback, errorListener)
}

/**
 * The WebP chain has the same shape as the GIF chain: loopCount -1, then placeholder and error 0,
 * then a null callback.
 */
fun ImageView.loadWebp(hostView: View?, any: Any) {
    loadWebp(hostView, any, -1)
}

fun ImageView.loadWebp(hostView: View?, any: Any, loopCount: Int) {
    loadWebp(hostView, any, loopCount, 0)
}

fun ImageView.loadWebp(hostView: View?, any: Any, loopCount: Int, @DrawableRes placeholder: Int) {
    loadWebp(hostView, any, loopCount, placeholder, 0)
}

fun ImageView.loadWebp(hostView: View?, any: Any, loopCount: Int, @DrawableRes placeholder: Int, @DrawableRes error: Int) {
    loadWebp(hostView, any, loopCount, placeholder, error, null)
}

/**
 * Ends in ImageLoader.loadWebp and, as with GIFs, accepts no ErrorListener.
 */
fun ImageView.loadWebp(hostView: View?, any: Any, loopCount: Int = -1, @DrawableRes placeholder: Int = 0, @DrawableRes error: Int = 0, callback: ImageCallback? = null) {
    ImageLoader.loadWebp(hostView, any, loopCount, placeholder, error, callback)
}
