/*
 * Collects image load settings through chained setters into mutable fields, then turns them into a
 * Glide request only when a terminal call runs. request, preload and target(View) each build a
 * Glide RequestBuilder for the key, with an optional thumbnail request. applyApi then turns the
 * stored placeholder, error, size and effect fields into one RequestOptions with a single
 * MultiTransformation. Setters must run before the terminal call, because the fields are read only
 * at that point. View results go to an ImageView, to an ImageView that is also a LoadListener, or
 * to any other view's background.
 */
package image.glide

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import app.glide.transform.BlurTransformation
import app.glide.transform.CircleBorderTransformation
import app.glide.transform.CircleCropTransformation
import app.glide.transform.ColorOverlayTransformation
import app.glide.transform.CornerRadiiTransformation
import app.glide.transform.DrawableMaskTransformation
import app.glide.transform.GrayScaleTransformation
import app.glide.transform.RoundedCornersBorderTransformation
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.torbedor.router.api.IProvider
import image.ImageRequestBuilder
import image.LoadListener

/**
 * Each instance holds the state of one request, and fields stay set after a terminal call, so
 * calling it again repeats the same settings.
 */
internal class GlideImageLoader : ImageRequestBuilder, IProvider {
    private var key: Any? = null
    private var context: Context? = null
    private var bitmapConfig = Bitmap.Config.ARGB_8888
    private var thumbnail: Any? = null
    /**
     * 0 means no resource, and applyApi uses it only when it is positive and no placeholder
     * drawable is set.
     */
    private var placeholderRes: Int = 0
    private var placeholder: Drawable? = null
    private var errorRes: Int = 0
    private var error: Drawable? = null
    /**
     * Non-positive values leave Glide's own sizing in effect unless circleCrop is on.
     */
    private var overrideWidth = 0
    private var overrideHeight = 0
    private var circleCrop = false
    private var gray = false
    private var blurRadius = 0F
    /**
     * 0 means no color overlay; maskColor and maskDrawable reset each other when set.
     */
    private var maskColor = 0
    private var maskDrawable: Drawable? = null
    private var maskMode: PorterDuff.Mode? = null
    /**
     * Any positive radius turns on corner rounding, but only when circleCrop is off.
     */
    private var topLeft = 0
    private var topRight = 0
    private var bottomRight = 0
    private var bottomLeft = 0
    private var borderWidth = 0F
    private var borderColor = 0

    override fun with(context: Context) {
        this.context = context
    }

    override fun bitmapConfig(bitmapConfig: Bitmap.Config): GlideImageLoader {
        this.bitmapConfig = bitmapConfig
        return this
    }

    override fun key(value: Any?): GlideImageLoader {
        key = value
        return this
    }

    override fun thumbnail(thumbnail: Any?): GlideImageLoader {
        this.thumbnail = thumbnail
        return this
    }

    override fun placeholder(placeHolder: Drawable): GlideImageLoader {
        placeholder = placeHolder
        return this
    }

    /**
     * A positive id drops any earlier placeholder drawable, because applyApi checks the drawable
     * first; an id of 0 keeps it.
     */
    override fun placeholder(placeHolderRes: Int): GlideImageLoader {
        this.placeholderRes = placeHolderRes
        if (placeHolderRes > 0) {
            placeholder = null
        }
        return this
    }

    override fun error(errorRes: Int): GlideImageLoader {
        this.errorRes = errorRes
        if (errorRes > 0) {
            error = null
        }
        return this
    }

    /**
     * A drawable set after a resource id wins, since applyApi reads the drawable first.
     */
    override fun error(error: Drawable): GlideImageLoader {
        this.error = error
        return this
    }

    /**
     * Gives a square override, so size(100) is the same as size(100, 100).
     */
    override fun size(width: Int): GlideImageLoader {
        size(width, width)
        return this
    }

    override fun size(overrideWidth: Int, overrideHeight: Int): GlideImageLoader {
        this.overrideWidth = overrideWidth
        this.overrideHeight = overrideHeight
        return this
    }

    override fun circleCrop(circleCrop: Boolean) {
        this.circleCrop = circleCrop
    }

    override fun gray(gray: Boolean) {
        this.gray = gray
    }

    override fun blur(radius: Float) {
        blurRadius = radius
    }

    override fun maskColor(color: Int, mode: PorterDuff.Mode) {
        maskColor = color
        maskDrawable = null
        maskMode = mode
    }

    /**
     * Passing null clears both mask kinds, because maskColor is also reset to 0.
     */
    override fun maskDrawable(maskDrawable: Drawable?, mode: PorterDuff.Mode) {
        maskColor = 0
        this.maskDrawable = maskDrawable
        maskMode = mode
    }

    override fun radius(topLeft: Int, topRight: Int, bottomRight: Int, bottomLeft: Int) {
        this.topLeft = topLeft
        this.topRight = topRight
        this.bottomRight = bottomRight
        this.bottomLeft = bottomLeft
    }

    override fun border(width: Float, color: Int) {
        borderWidth = width
        borderColor = color
    }

    @SuppressLint("CheckResult")
    fun <T : Any> RequestBuilder<T>.applyApi(): RequestBuilder<T> {
        // The elvis branch runs only when placeholder is null, so a drawable beats a resource id;
        // the empty else blocks let the if act as an expression.
        val options = RequestOptions()
        options.format(
            if (bitmapConfig == Bitmap.Config.RGB_565) DecodeFormat.PREFER_RGB_565
            else DecodeFormat.PREFER_ARGB_8888
        )
        placeholder?.run(options::placeholder) ?: if (placeholderRes > 0) options.placeholder(
            placeholderRes
        ) else {
        }
        error?.run(options::error) ?: if (errorRes > 0) options.error(errorRes) else {
        }
        // 仅在宽高都有效时才 override
        if (this@GlideImageLoader.overrideWidth > 0 && this@GlideImageLoader.overrideHeight > 0) {
            options.override(this@GlideImageLoader.overrideWidth, this@GlideImageLoader.overrideHeight)
        }
        // Order matters: blur and gray act on the whole bitmap, then the shape crop runs, then the
        // border is drawn on the cropped shape, and the mask or overlay comes last.
        val transforms = mutableListOf<Transformation<Bitmap>>()
        if (blurRadius > 0F) {
            // Blur is skipped silently when no context was given.
            context?.let { transforms.add(BlurTransformation(it, blurRadius)) }
        }
        if (gray) {
            transforms.add(GrayScaleTransformation())
        }
        // Circle crop takes precedence over corner radii. Example: size(200, 120) becomes
        // override(120), a 120x120 square.
        if (circleCrop) {
            // 圆形裁剪时取宽高中较小的值作为尺寸
            options.override(this@GlideImageLoader.overrideWidth.coerceAtMost(this@GlideImageLoader.overrideHeight))
            transforms.add(CircleCropTransformation())
        } else if (topLeft > 0 || topRight > 0 || bottomRight > 0 || bottomLeft > 0)
            // Reached only when at least one radius is positive; each Int radius is passed as a
            // Float.
            transforms.add(
                CornerRadiiTransformation(
                    topLeft.toFloat(),
                    topRight.toFloat(),
                    bottomRight.toFloat(),
                    bottomLeft.toFloat()
                )
            )
        if (borderWidth > 0F) {
            // The border follows the shape: a circle border for circle crop, otherwise a
            // rounded-rectangle border that uses only topLeft as its radius.
            if (circleCrop) {
                transforms.add(CircleBorderTransformation(borderWidth, borderColor))
            } else {
                transforms.add(
                    RoundedCornersBorderTransformation(
                        topLeft.toFloat(),
                        borderWidth,
                        borderColor
                    )
                )
            }
        }
        // A drawable mask beats a color overlay and defaults to SRC_IN when no mode is set; the
        // color overlay ignores maskMode.
        maskDrawable?.let {
            transforms.add(DrawableMaskTransformation(it, maskMode ?: PorterDuff.Mode.SRC_IN))
        } ?: if (maskColor != 0) {
            transforms.add(ColorOverlayTransformation(maskColor))
        } else {
            Unit
        }
        // An empty list is not wrapped, since MultiTransformation rejects an empty collection.
        if (transforms.isNotEmpty()) {
            options.transform(MultiTransformation(transforms))
        }
        return apply(options)
    }

    /**
     * Returns null without a context or key. Otherwise submit().get() blocks the calling thread
     * until the bitmap is ready and throws if the load fails; Glide requires this wait to run off
     * the main thread.
     */
    override suspend fun request(): Bitmap? {
        val ctx = context
        if (ctx != null && key != null) {
            val builder = Glide.with(ctx).asBitmap().load(key)
            // The thumbnail is a separate request shown until the main one completes, and it does
            // not receive applyApi's options.
            thumbnail?.let { builder.thumbnail(Glide.with(ctx).asBitmap().load(it)) }
            return builder.applyApi().submit().get()
        }
        return null
    }

    override fun preload() {
        // Requires with to have run first; a null context throws here.
        val ctx = context!!
        val builder = Glide.with(ctx).asBitmap().load(key)
        thumbnail?.let { builder.thumbnail(Glide.with(ctx).asBitmap().load(it)) }
        // Loads into Glide's caches without a target, so a later load with the same settings can
        // be served from there.
        builder.applyApi().preload()
    }

    override fun target(target: LoadListener) {

    }

    override fun target(target: View) {
        // Falls back to the view's own context when with was never called, and keeps any context
        // that was already set.
        if (context == null) {
            context = target.context
        }
        val ctx = context!!
        // Loads as a Drawable rather than a Bitmap, so the result fits the Drawable targets from
        // glideTarget.
        val builder = Glide.with(ctx).asDrawable().load(key)
        thumbnail?.let { builder.thumbnail(Glide.with(ctx).asDrawable().load(it)) }
        builder.applyApi().into(target.glideTarget())
    }

    /**
     * The ImageView check comes first, so only ImageViews can reach the listener target; other
     * views get a background target.
     */
    fun View.glideTarget(): Target<Drawable> {
        return if (this is ImageView) {
            if (this is LoadListener) {
                ListenerImageTarget(this, this)
            } else {
                DrawableImageViewTarget(this)
            }
        } else {
            ViewBackgroundTarget(this)
        }
    }

    /**
     * Sets results on the view's background, so views other than ImageView can show images;
     * clearing the request puts the placeholder back.
     */
    class ViewBackgroundTarget(view: View) : CustomViewTarget<View, Drawable>(view) {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            view.setBackgroundDrawable(resource)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            view.setBackgroundDrawable(errorDrawable)
        }

        override fun onResourceCleared(placeholder: Drawable?) {
            view.setBackgroundDrawable(placeholder)
        }
    }

    class ListenerImageTarget(view: ImageView, private val listener: LoadListener) :
        DrawableImageViewTarget(view) {
        override fun onLoadStarted(placeholder: Drawable?) {
            // super runs first so the listener sees the view already updated before it is told of
            // start, success or failure.
            super.onLoadStarted(placeholder)
            listener.onLoadStart(placeholder)
        }

        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            super.onResourceReady(resource, transition)
            listener.onLoadSuccess(resource)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            listener.onLoadError(errorDrawable)
        }
    }
}
