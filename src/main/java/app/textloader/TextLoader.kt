/*
 * Loads text by URL key through a shared TextCacheManager and delivers it either to a TextView or
 * as a suspend result. Callers get a builder from with(), which creates the shared cache on first
 * use. They then chain the url, placeholder, failure text and lifecycle setters before calling
 * into() or result(). Both paths check the in-memory cache first, otherwise load on the IO
 * dispatcher and fall back to the failure text. into() tags the view with the URL hash so that
 * only the latest request for that view writes its text.
 */
package app.textloader

import android.annotation.SuppressLint
import android.app.Application
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.torbedor.eva.read.recommend.textloader.TextCacheManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TextLoader private constructor() {

    /**
     * cacheInstance is shared by every TextLoader; while it is null, every lookup yields null, so
     * loads end on the failure text.
     */
    companion object CacheHolder {
        @Volatile
        var cacheInstance: TextCacheManager? = null

        /**
         * 清空缓存
         */
        @SuppressLint("CheckResult")
        fun clear() {
            cacheInstance = null
        }

        /**
         * Only the first call after startup or after clear() builds a manager; later calls reuse
         * it and each returns a fresh builder with no settings.
         */
        fun with(context: Application): TextLoader {
            if (cacheInstance == null) {
                cacheInstance = TextCacheManager(context)
            }
            return TextLoader()
        }
    }

    /**
     * 文本地址
     */
    private var url: String? = null

    /**
     * 占位符
     */
    private var placeholder: String? = null

    /**
     * 加载失败文本
     */
    private var errorText: String? = null

    /**
     * 绑定生命周期
     */
    private var lifecycleOwner: LifecycleOwner? = null

    private var job: Job? = null

    /**
     * 设置文本地址
     *
     * @param url 地址
     * @return Load
     */
    fun url(url: String): TextLoader {
        this.url = url
        return this
    }

    /**
     * 设置占位符文本
     *
     * @param str 占位符文本
     * @return Load
     */
    fun placeString(str: String): TextLoader {
        this.placeholder = str
        return this
    }

    /**
     * 设置加载失败文本
     *
     * @param str 失败文本
     * @return Load
     */
    fun failString(str: String): TextLoader {
        errorText = str
        return this
    }

    /**
     * 绑定声明周期
     *
     * @param lifecycleOwner 生命周期
     * @return Load
     */
    fun withLifecycle(lifecycleOwner: LifecycleOwner?): TextLoader {
        this.lifecycleOwner = lifecycleOwner
        return this
    }

    /**
     * 加载文本
     *
     * @param targetTv TextView
     */
    @SuppressLint("CheckResult")
    fun into(targetTv: TextView) {
        if (url.isNullOrBlank()) {
            return
        }
        // The same url string hashes the same as key.hashCode() in loadInto, so if a later into()
        // on this view uses another url, the earlier load's result is dropped.
        targetTv.tag = url.hashCode()
       loadInto(url!!,targetTv)
    }
    suspend fun result(): String {
        return if (url.isNullOrBlank()) {
            placeholder ?: ""
        }else{
            loadContent(url!!)
        }

    }

    private suspend fun loadContent(key:String): String {

        if(key.isBlank()){
           return  placeholder ?: ""
        }
        val tempCache = cacheInstance?.loadInMem(key)
        if (tempCache != null) {
            // Unlike loadInto, a blank cached string is not accepted here and falls through to a
            // real load.
            if(tempCache.isNotBlank()) {
                // 本地内存上的 无需加载 直接显示缓存
                return tempCache
            }
        }
        return withContext(Dispatchers.IO) {
              var loadcount = cacheInstance?.load(key)
               if(loadcount.isNullOrBlank()){
                   return@withContext  errorText ?: ""
                }else{
                  return@withContext loadcount
               }
        }
    }

    private fun loadInto(key:String,targetTv: TextView){
        if(key.isBlank()){
            return
        }
        val tempCache = cacheInstance?.loadInMem(key)
        // Any non-null cached string, even a blank one, is shown directly without the placeholder.
        if (tempCache != null) {
            // 本地内存上的 无需加载 直接显示缓存
            targetTv.text = tempCache
            return
        }
        targetTv.text = placeholder

        // This cancels only this builder's previous job; the observer also cancels on ON_DESTROY,
        // so a destroyed owner's view is not updated.
        job?.cancel()
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_DESTROY ->
                    job?.cancel()
                else -> {}
            }
        }

        job = CoroutineScope(Dispatchers.IO).launch {
            val t = cacheInstance?.load(key)
            // 线程调度 保证回到主线程
            withContext(Dispatchers.Main) {
                lifecycleOwner?.lifecycle?.removeObserver(observer)
                if (targetTv.tag == key.hashCode()) {
                    if (t != null) {
                        targetTv.text = t
                    } else {
                        targetTv.text = errorText
                    }
                }
            }
        }
        lifecycleOwner?.lifecycle?.addObserver(observer)
    }
}
