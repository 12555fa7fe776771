/*
 * Wraps another Glide request listener, always passing callbacks through to it and returning its
 * answer. On the first failure of an http model, it also classifies the GlideException chain into
 * a short error label.
 */
package app.imageload

import app.logging.EventTracker
import app.logging.LogHelper
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import image.type.PictureFormats
import java.util.concurrent.atomic.AtomicInteger

/**
 *加载失败日志上报
 */
class LoadFailureLogListener(private val delegate: RequestListener<Any>?) : RequestListener<Any> {
    /**
     * Counts failures over this listener's lifetime; only the call that sees zero runs the
     * classification, so later failures of a reused listener are skipped.
     */
    private val failsNum = AtomicInteger(0)

    /**
     * Checks this exception's message first, then recurses into its first GlideException cause;
     * the guard at the top makes the first match win. Example: an outer message "Failed to load
     * resource" with a cause starting "Fetch failed" yields the cause's label. Sibling causes
     * after the first are never visited.
     */
    private fun classify(exception: GlideException?, result: MutableList<String>) {
        if (result.isNotEmpty()) return
        val exceptionMessage = exception?.message
        val logHelper = LogHelper
        when {
            exceptionMessage?.startsWith("Failed DecodePath") == true -> {
                result.add("解码")
                logHelper.logger
            }

            exceptionMessage?.startsWith("Fetch failed") == true -> {
                result.add("网络")
                logHelper.logger
            }

            exceptionMessage?.startsWith("Fetching data failed") == true -> {
                result.add("网络")
                logHelper.logger
            }
        }
        exception?.causes?.firstOrNull { it is GlideException }
            ?.let { classify(it as GlideException, result) }
    }

    /**
     * A null exception, or a chain where no message matches anywhere, falls back to the default
     * label.
     */
    private fun getErrorType(exception: GlideException?): String {
        val errors = mutableListOf<String>()
        classify(exception, errors)
        return if (errors.isNotEmpty()) {
            errors[0]
        } else {
            "其他"
        }
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Any>,
        isFirstResource: Boolean
    ): Boolean {
        // The delegate runs before any classification, and a null delegate counts as false, which
        // lets Glide go on to notify the target.
        val delegateResult = delegate?.onLoadFailed(e, model, target, isFirstResource) ?: false
        if (failsNum.getAndIncrement() == 0 && model != null && model.toString().startsWith("http")) {
            val picTyppe = PictureFormats.getType(model.toString())
            val type = getErrorType(e)
            logInfo(
                e, model, picTyppe, type, isFirstResource
            )
            EventTracker.eventInfo
        }
        return delegateResult
    }

    private fun logInfo(
        exception: GlideException?,
        model: Any?,
        picType: String?,
        exceptionType: String,
        isFirstResource: Boolean) {
        val info = "pic_request_fail_p_ type= " + picType
        var reason = "## error:" + exception?.localizedMessage + "\r\n"
        reason += "model:" + model.toString() + "\r\n"
        reason += "exceptionType = $exceptionType \r\n"
        reason += "isFirstResource = $isFirstResource"
        val logger = LogHelper.logger
    }

    override fun onResourceReady(
        resource: Any,
        model: Any,
        target: Target<Any>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        return delegate?.onResourceReady(resource, model, target, dataSource, isFirstResource)
            ?: false
    }
}
