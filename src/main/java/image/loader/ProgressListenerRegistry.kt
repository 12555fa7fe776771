/*
 * Maps URLs to ErrorListener instances in companion-level maps shared by all instances. On each
 * progress event from a ProgressResponseBody, the listener for that URL is passed to
 * ListenerNotifier, and the lookup is null when none was registered. expect registers a URL, and
 * forget removes it from both maps.
 */
package image.loader

import android.os.Handler
import android.os.Looper
import notifier.ListenerNotifier

/**
 * Receives progress events from [ProgressResponseBody] and looks up the
 * listener registered for the url.
 */
class ProgressListenerRegistry : ProgressResponseBody.ProgressListener {
    private val mainHandler: Handler

    init {
        mainHandler = Handler(Looper.getMainLooper())
    }

    override fun onProgress(url: String, bytesRead: Long, expectedLength: Long) {
        val listener: ErrorListener? = listenersByUrl[url]
        ListenerNotifier.notifyListener(listener)
    }

    companion object {
        private val pendingUrls = HashMap<String?, ErrorListener>()
        private val listenersByUrl = HashMap<String?, ErrorListener>()

        internal fun expect(url: String?, listener: ErrorListener) {
            listenersByUrl[url] = listener
        }

        internal fun forget(url: String?) {
            listenersByUrl.remove(url)
            pendingUrls.remove(url)
        }
    }
}
