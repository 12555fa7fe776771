package F8

import android.graphics.Typeface
import com.torbedor.router.api.IProvider

/**
 * The reader's font source, behind "/main/ITypeFaceManagerProviderImpl".
 */
interface BadgeHandler : IProvider {
    fun getHyFontPath(fontName: String?): String

    fun isHyFontSupport(fontName: String?): Boolean

    fun isSystemFontSupport(fontName: String?): Boolean

    fun getTypeFace(fontName: String?, style: Int): Typeface
}
