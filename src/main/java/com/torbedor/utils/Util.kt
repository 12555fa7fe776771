/*
 * Small shared helpers: preference writes, stream reading, dp conversion, soft keyboard, activity
 * transitions, touch geometry, bitmap blur and string shortening.
 */
package com.torbedor.utils

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Point
import android.os.SystemClock
import android.view.View
import com.torbedor.iReader.JNI.ui.JNIEnum
import android.view.inputmethod.InputMethodManager
import java.io.Closeable
import java.io.InputStream
import java.net.URLEncoder
import kotlin.math.abs
import kotlin.math.sqrt

object Util {
    private var lastClickTime = 0L

    @JvmStatic
    fun setSetting(prefs: SharedPreferences, key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    @JvmStatic
    fun setSetting(prefs: SharedPreferences, key: String, value: Float) = prefs.edit().putFloat(key, value).apply()

    @JvmStatic
    fun setSetting(prefs: SharedPreferences, key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    @JvmStatic
    fun setSetting(prefs: SharedPreferences, key: String, value: String?) = prefs.edit().putString(key, value).apply()

    /** Reads the whole stream as UTF-8 and closes it. */
    @JvmStatic
    fun readString(input: InputStream): String = input.use { String(it.readBytes(), Charsets.UTF_8) }

    @JvmStatic
    fun dipToPixel(context: Context, dip: Int): Int = (dip * context.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dipToPixel2(dip: Int): Int = (dip * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dipToPixel(context: Context, dip: Float): Int = (dip * context.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dipToPixel2(context: Context, dip: Float): Int = (dip * context.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dipToPixel3(context: Context, dip: Float): Float = dip * context.resources.displayMetrics.density

    /** Inches to pixels at the screen's horizontal density. */
    @JvmStatic
    fun inToPixel(context: Context, inch: Float): Int = (inch * context.resources.displayMetrics.xdpi + 0.5f).toInt()

    /** Pixels to inches at the screen's horizontal density. */
    @JvmStatic
    fun pixelToIn(context: Context, px: Float): Float = px / context.resources.displayMetrics.xdpi

    @JvmStatic
    fun getIntValue(prefs: SharedPreferences, key: String, def: Int): Int = prefs.getInt(key, def)

    @JvmStatic
    fun getStrValue(prefs: SharedPreferences, key: String, def: String?): String? = prefs.getString(key, def)

    /** Writes one "key=value" line of a settings file. */
    @JvmStatic
    fun saveSetting(os: java.io.OutputStream, key: String, value: Any?) {
        os.write("$key=${value ?: ""}\n".toByteArray(Charsets.UTF_8))
    }

    /** Tags the view with a description naming it and its state, e.g. "read_setting_display/on". */
    @JvmStatic
    fun setContentDesc(view: View?, desc: String?) {
        view?.contentDescription = desc
    }

    @JvmStatic
    fun sp2px(context: Context, sp: Float): Int = (sp * context.resources.displayMetrics.scaledDensity + 0.5f).toInt()

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    @JvmStatic
    fun showVirtualKeyboard(context: Context?, view: View) {
        view.requestFocus()
        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun hideVirtualKeyboard(context: Context?, view: View) {
        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun hideKeyBoard(view: View, activity: Activity?) = hideVirtualKeyboard(activity, view)

    @JvmStatic
    fun overridePendingTransition(activity: Activity?, enterAnim: Int, exitAnim: Int) {
        activity?.overridePendingTransition(enterAnim, exitAnim)
    }

    /** True for a second click within 500 ms of the last one. */
    @JvmStatic
    fun inQuickClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        val quick = now - lastClickTime < 500
        lastClickTime = now
        return quick
    }

    /** Distance between the two points. */
    @JvmStatic
    fun calculateA2B(a: Point, b: Point): Float {
        val dx = (b.x - a.x).toFloat()
        val dy = (b.y - a.y).toFloat()
        return sqrt(dx * dx + dy * dy)
    }

    /** Slope |dy/dx| of the line from a to b; a vertical line gives Float.MAX_VALUE. */
    @JvmStatic
    fun calculateGradient(a: Point, b: Point): Float {
        val dx = abs(b.x - a.x).toFloat()
        return if (dx == 0f) Float.MAX_VALUE else abs(b.y - a.y) / dx
    }

    /** Eases a 0..1 distance ratio as a snap animation does. */
    @JvmStatic
    fun distanceInfluenceForSnapDuration(f: Float): Float =
        Math.sin(((f - 0.5f) * 0.3f * Math.PI / 2.0f)).toFloat()

    @JvmStatic
    fun urlEncode(s: String?): String = if (s == null) "" else URLEncoder.encode(s, "UTF-8")

    /** The first maxLen characters of s, with "..." when it was longer. */
    @JvmStatic
    fun getMaxLenStr(s: String?, maxLen: Int): String? =
        if (s == null || s.length <= maxLen) s else s.substring(0, maxLen) + "..."

    @JvmStatic
    fun close(c: Closeable?) {
        try {
            c?.close()
        } catch (_: Exception) {
        }
    }

    /**
     * Box blur of the bitmap, shrunk by scale first; radius in pixels of the shrunk image. With
     * recycle the source is recycled when a new bitmap was made.
     */
    @JvmStatic
    fun blur(src: Bitmap, scale: Int, radius: Int, recycle: Boolean): Bitmap {
        val w = maxOf(1, src.width / maxOf(1, scale))
        val h = maxOf(1, src.height / maxOf(1, scale))
        val small = Bitmap.createScaledBitmap(src, w, h, true).copy(Bitmap.Config.ARGB_8888, true)
        val px = IntArray(w * h)
        small.getPixels(px, 0, w, 0, 0, w, h)
        val out = IntArray(w * h)
        for (y in 0 until h) for (x in 0 until w) {
            var a = 0; var r = 0; var g = 0; var b = 0; var n = 0
            for (yy in maxOf(0, y - radius)..minOf(h - 1, y + radius)) {
                for (xx in maxOf(0, x - radius)..minOf(w - 1, x + radius)) {
                    val c = px[yy * w + xx]
                    a += c ushr 24; r += (c shr 16) and 0xff; g += (c shr 8) and 0xff; b += c and 0xff; n++
                }
            }
            out[y * w + x] = ((a / n) shl 24) or ((r / n) shl 16) or ((g / n) shl 8) or (b / n)
        }
        small.setPixels(out, 0, w, 0, 0, w, h)
        if (recycle && small != src) src.recycle()
        return small
    }

    /** One Date and one formatter shared by list rows: set the time, then format at once. */
    @JvmField
    val mDate = java.util.Date()

    @JvmField
    val mDateFormatter = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.getDefault())
    /** Joins the params as key=value pairs with '&', keys in sorted order; the string a request signs. */
    @JvmStatic
    fun getSortedParamStr(params: Map<String, String?>?): String {
        if (params == null) return ""
        return params.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value ?: ""}" }
    }

    @JvmStatic
    fun isPhoneNumber(s: String?): Boolean = s != null && Regex("^\\+?[0-9][0-9\\- ]{5,19}$").matches(s.trim())

    /** Trims the url and drops a stray '&' straight after '?'. */
    @JvmStatic
    fun processUrl(url: String?): String {
        if (url == null) return ""
        return url.trim().replace("?&", "?")
    }

    /** Today as yyyyMMdd. */
    @JvmStatic
    fun getCurrDate(): Int = java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(java.util.Date()).toInt()

    @JvmStatic
    fun getTimeFormatStr(time: Long, pattern: String): String = getTimeFormatStr(java.util.Date(time), pattern)

    @JvmStatic
    fun getTimeFormatStr(date: java.util.Date, pattern: String): String =
        java.text.SimpleDateFormat(pattern, java.util.Locale.getDefault()).format(date)

    /**
     * True when this install never updated an earlier version (first install time equals last update
     * time), so no older version's data lies on shared storage.
     */
    @JvmStatic
    fun isNewUser(): Boolean {
        val ctx = appcontext.AppContextHolder.getContext() ?: return false
        return try {
            val info = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
            info.firstInstallTime == info.lastUpdateTime
        } catch (e: Exception) {
            false
        }
    }

    @JvmStatic
    fun isAndroidVersionAtLeastR(): Boolean = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R

    @JvmStatic
    fun isApkDebugable(context: Context): Boolean =
        (context.applicationInfo.flags and android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0

    @JvmStatic
    fun isDevFlavour(): Boolean = com.torbedor.component.reader.BuildConfig.DEBUG

    @JvmStatic
    fun isTopActivity(activity: Activity?): Boolean = activity != null && !activity.isFinishing && activity.hasWindowFocus()

    @JvmStatic
    fun isAppOnForeground(): Boolean {
        val info = android.app.ActivityManager.RunningAppProcessInfo()
        android.app.ActivityManager.getMyMemoryState(info)
        return info.importance <= android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
    }

    private var lastFilterClick = 0L

    /** True when a click comes within the interval (default 500 ms) of the last one, to be dropped. */
    @JvmStatic
    fun doubleClickFilter(interval: Long): Boolean {
        val now = SystemClock.elapsedRealtime()
        val limit = if (interval > 0) interval else 500L
        val filtered = now - lastFilterClick < limit
        if (!filtered) lastFilterClick = now
        return filtered
    }

    /** Lets the next click through doubleClickFilter at once. */
    @JvmStatic
    fun resetLastClickTime() {
        lastFilterClick = 0L
    }

    private val continuousClicks = LongArray(5)

    /** True on the fifth click within two seconds. */
    @JvmStatic
    fun continuousClick(): Boolean {
        System.arraycopy(continuousClicks, 1, continuousClicks, 0, continuousClicks.size - 1)
        continuousClicks[continuousClicks.size - 1] = SystemClock.uptimeMillis()
        if (continuousClicks[0] >= SystemClock.uptimeMillis() - 2000) {
            continuousClicks.fill(0)
            return true
        }
        return false
    }

    /** Height for a dialog: two thirds of the screen. */
    @JvmStatic
    fun getDialogShowHeight(activity: Activity?): Int {
        val dm = (activity?.resources ?: Resources.getSystem()).displayMetrics
        return dm.heightPixels * 2 / 3
    }

    @JvmStatic
    fun getFileUrl(context: Context, file: java.io.File): android.net.Uri = android.net.Uri.fromFile(file)

    @JvmStatic
    fun getPackageInfoByPackageName(context: Context, packageName: String): android.content.pm.PackageInfo? =
        try { context.packageManager.getPackageInfo(packageName, 0) } catch (e: Exception) { null }

    /** Sets the named field declared on the object's class. */
    @JvmStatic
    fun setField(target: Any, name: String, value: Any?): Boolean =
        try {
            val f = target.javaClass.getDeclaredField(name)
            f.isAccessible = true
            f.set(target, value)
            true
        } catch (e: Exception) { false }

    /** Sets the named field found on the object's class or any superclass. */
    @JvmStatic
    fun setFieldAllClass(target: Any, name: String, value: Any?): Boolean {
        var c: Class<*>? = target.javaClass
        while (c != null) {
            try {
                val f = c.getDeclaredField(name)
                f.isAccessible = true
                f.set(target, value)
                return true
            } catch (e: NoSuchFieldException) {
                c = c.superclass
            } catch (e: Exception) {
                return false
            }
        }
        return false
    }

    @JvmStatic
    fun desEncrypt(data: ByteArray, key: String): ByteArray = des(data, key, javax.crypto.Cipher.ENCRYPT_MODE)

    @JvmStatic
    fun desDecrypt(data: ByteArray, key: String): ByteArray = des(data, key, javax.crypto.Cipher.DECRYPT_MODE)

    private fun des(data: ByteArray, key: String, mode: Int): ByteArray {
        val spec = javax.crypto.spec.DESKeySpec(key.toByteArray(Charsets.UTF_8).copyOf(8))
        val secret = javax.crypto.SecretKeyFactory.getInstance("DES").generateSecret(spec)
        val cipher = javax.crypto.Cipher.getInstance("DES/ECB/PKCS5Padding")
        cipher.init(mode, secret)
        return cipher.doFinal(data)
    }

    /** The "MM-dd" part of a "yyyy-MM-dd HH:mm" date; empty for a null or empty date. */
    @JvmStatic
    fun getMD(date: String?): String {
        if (date.isNullOrEmpty()) return ""
        val day = date.split(" ")[0]
        return day.substring(day.indexOf('-') + 1)
    }

    /** How long ago a millisecond time was, in the buckets the note list shows. */
    enum class TimePassed { inMin, inTenMin, inHour, inDay, inWeek, longAgo }

    @JvmStatic
    fun getTimePassed(time: Long): TimePassed {
        val passed = System.currentTimeMillis() - time
        return when {
            passed < 60_000L -> TimePassed.inMin
            passed < 10 * 60_000L -> TimePassed.inTenMin
            passed < 3_600_000L -> TimePassed.inHour
            passed < 86_400_000L -> TimePassed.inDay
            passed < 7 * 86_400_000L -> TimePassed.inWeek
            else -> TimePassed.longAgo
        }
    }

    /** A colour's hue (0..360), saturation and lightness (0..1) into hsl. */
    @JvmStatic
    fun rgb2hsl(color: Int, hsl: FloatArray) = androidx.core.graphics.ColorUtils.colorToHSL(color, hsl)

    /** The opaque colour of a hue (0..360), saturation and lightness (0..1). */
    @JvmStatic
    fun hsl2rgb(h: Float, s: Float, l: Float): Int = androidx.core.graphics.ColorUtils.HSLToColor(floatArrayOf(h, s, l))

    /** A size in bytes as "512 B", "1.5 KB", "2.0 MB" or "1.2 GB". */
    @JvmStatic
    fun getFileSizeFormatStr(bytes: Long): String {
        if (bytes < 1024) return "$bytes B"
        val units = arrayOf("KB", "MB", "GB", "TB")
        var value = bytes.toDouble()
        var unit = -1
        do {
            value /= 1024
            unit++
        } while (value >= 1024 && unit < units.size - 1)
        return String.format(java.util.Locale.US, "%.1f %s", value, units[unit])
    }

    @JvmStatic
    fun dipToPixel(resources: Resources, dip: Int): Int = (dip * resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun isAndroidVersionAtMost(sdkInt: Int): Boolean = android.os.Build.VERSION.SDK_INT <= sdkInt

    /** Milliseconds of a "yyyy-MM-dd HH:mm:ss" date; 0 for a date that can't be read. */
    @JvmStatic
    fun dateStr2Long(date: String?): Long {
        if (date.isNullOrEmpty()) return 0
        return try {
            java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).parse(date.trim())?.time ?: 0
        } catch (e: Exception) {
            0
        }
    }

    /** The day ("yyyy-MM-dd") of a "yyyy-MM-dd HH:mm:ss" date. */
    @JvmStatic
    fun date2Str(date: String?): String {
        if (date.isNullOrEmpty()) return ""
        return date.trim().split(" ")[0]
    }

    /** The time left until a "yyyy-MM-dd HH:mm:ss" date, as "in 2d 03:04:05" (or "in 03:04:05"). */
    @JvmStatic
    fun date2StrPro(date: String?): String {
        val left = maxOf(0L, dateStr2Long(date) - System.currentTimeMillis()) / 1000
        val days = left / 86400
        val clock = String.format(java.util.Locale.US, "%02d:%02d:%02d", left % 86400 / 3600, left % 3600 / 60, left % 60)
        return if (days > 0) "in ${days}d $clock" else "in $clock"
    }

    /** The text of a UTF-8 file such as an html template; "" when it can't be read. */
    @JvmStatic
    fun htmlFile2Str(path: String?): String = try {
        if (path == null) "" else java.io.File(path).readText(Charsets.UTF_8)
    } catch (e: java.io.IOException) {
        ""
    }

    @JvmStatic
    fun getyyyy_MM_dd(time: Long): String = getTimeFormatStr(time, "yyyy-MM-dd")

    @JvmStatic
    fun getHH_mm(time: Long): String = getTimeFormatStr(time, "HH:mm")

    /** Both times fall on the same calendar day. */
    @JvmStatic
    fun compareToday(time: Long, now: Long): Boolean = getyyyy_MM_dd(time) == getyyyy_MM_dd(now)

    /** A date kept as yyyyMMdd (see getCurrDate) is today. */
    @JvmStatic
    fun isToday(date: Int): Boolean = date == getCurrDate()

    /** The engine's key code (JNIEnum.KeyCode ordinal) for a key event. */
    @JvmStatic
    fun getJNIKeyEventCode(ev: android.view.KeyEvent): Int = when (ev.keyCode) {
        android.view.KeyEvent.KEYCODE_VOLUME_DOWN -> JNIEnum.KeyCode.KeyCode_Volume_Down
        android.view.KeyEvent.KEYCODE_VOLUME_UP -> JNIEnum.KeyCode.KeyCode_Volume_Up
        android.view.KeyEvent.KEYCODE_MENU -> JNIEnum.KeyCode.KeyCode_Menu
        android.view.KeyEvent.KEYCODE_BACK -> JNIEnum.KeyCode.Keycode_Back
        android.view.KeyEvent.KEYCODE_SEARCH -> JNIEnum.KeyCode.KeyCode_Search
        else -> JNIEnum.KeyCode.KeyCode_Unknow
    }.ordinal

    /** The engine's key action (JNIEnum.KeyAction ordinal) for a key event. */
    @JvmStatic
    fun getJNIKeyEventAction(ev: android.view.KeyEvent): Int = when (ev.action) {
        android.view.KeyEvent.ACTION_DOWN -> JNIEnum.KeyAction.KeyAction_Down
        android.view.KeyEvent.ACTION_UP -> JNIEnum.KeyAction.KeyAction_Up
        else -> JNIEnum.KeyAction.KeyAction_Unknow
    }.ordinal

    /** The touch action the engine takes: down 0, up 1, move 2, cancel 3 (as MotionEvent numbers them). */
    @JvmStatic
    fun getJNIMotionEventAction(ev: android.view.MotionEvent): Int = ev.actionMasked

    /** Writes the stream to path and closes it; the caller tells the user the outcome (needMsg). */
    @JvmStatic
    fun saveImage(input: InputStream?, path: String, needMsg: Boolean): Boolean {
        val saved = input != null && try {
            java.io.File(path).parentFile?.mkdirs()
            java.io.FileOutputStream(path).use { out -> input.copyTo(out) }
            true
        } catch (e: java.io.IOException) {
            false
        } finally {
            close(input)
        }
        return saved
    }

    /** Loads a class from a plug-in's jar, its dex kept in the app's private "dex" folder. */
    @JvmStatic
    @Throws(ClassNotFoundException::class)
    fun loadPlug(context: Context, jarPath: String, className: String): Class<*> =
        dalvik.system.DexClassLoader(jarPath, context.getDir("dex", Context.MODE_PRIVATE).absolutePath, null,
            context.classLoader).loadClass(className)

    /** Turns the reader's eye protection (the warm filter) on or off. */
    @JvmStatic
    fun changeProtectEyesMIUI(on: Boolean) {
        com.torbedor.component.reader.config.ConfigMgr.getInstance().readConfig.changeProtectEyes(on)
    }

    /** Window positions of the first two shelf cells, kept for the shelf guide; [0] stays 0 until set. */
    @JvmField
    val position1 = IntArray(2)

    @JvmField
    val position2 = IntArray(2)

    /** The view's top-left corner in its window, as {x, y}. */
    @JvmStatic
    fun determinPosition(view: View): IntArray {
        val position = IntArray(2)
        view.getLocationInWindow(position)
        return position
    }

    /** "MM-dd" of a "yyyy-MM-dd HH:mm:ss" date; the text itself when it can't be read. */
    @JvmStatic
    fun getFormatMonthDay(date: String?): String {
        val time = dateStr2Long(date)
        return if (time == 0L) date ?: "" else getTimeFormatStr(time, "MM-dd")
    }

    /**
     * Turns the accessibility manager off for this process: a web page inside an embedded activity
     * must not reach the accessibility service.
     */
    @JvmStatic
    fun setAccessibilityManagerDisable() {
        val ctx = appcontext.AppContextHolder.getContext() ?: return
        try {
            val am = ctx.getSystemService(Context.ACCESSIBILITY_SERVICE) as? android.view.accessibility.AccessibilityManager ?: return
            if (!am.isEnabled) return
            val setState = am.javaClass.getDeclaredMethod("setState", Int::class.javaPrimitiveType)
            setState.isAccessible = true
            setState.invoke(am, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
