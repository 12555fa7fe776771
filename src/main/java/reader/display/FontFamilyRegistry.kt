/*
 * Lists the reader's font families and maps each one to a display label. Latin text gets System,
 * Aleo, Merriweather and Montserrat, with Aleo as the default, and Chinese text gets Traditional
 * and Simplified.
 */
package reader.display

import android.content.Context
import app.res.StringIds

object FontFamilyRegistry {


    private val SYSTEM = FontFamily("System")
    private val ALEO = FontFamily("Aleo")   // 现在默认的字体
    private val MERRIWEATHER = FontFamily("Merriweather")
    private val MONTSERRAT = FontFamily("Montserrat")
    private val TRADITIONAL = FontFamily("Traditional")
    private val SIMPLIFIED = FontFamily("Simplified")
    val DEF_FONT_FAMILY = ALEO
    private val LATIN_FAMILIES = listOf(SYSTEM, DEF_FONT_FAMILY, MERRIWEATHER, MONTSERRAT)
    private val CHINESE_FAMILIES = listOf(TRADITIONAL, SIMPLIFIED)

    /**
     * A data class, so two instances with the same name are equal, and the when in displayName
     * matches by that equality, not by identity.
     */
    data class FontFamily(val fontFamily: String)


    fun getActiveFontFamilies(isChinese: Boolean): List<FontFamily> {
        return if (isChinese) CHINESE_FAMILIES else LATIN_FAMILIES
    }

    fun getSimplified(): FontFamily {
        return SIMPLIFIED
    }

    fun getSystem(): FontFamily {
        return SYSTEM
    }

    fun getTraditional(): FontFamily {
        return TRADITIONAL
    }

    /**
     * Compares the raw string exactly, so "Traditional" gives true and "traditional" gives false.
     */
    fun isTraditional(fontFamily: String): Boolean {
        return fontFamily == TRADITIONAL.fontFamily
    }

    fun FontFamily.displayName(context: Context): String {
        return when (this) {
            SYSTEM -> context.getString(StringIds.page_font_family_system)
            ALEO -> context.getString(StringIds.page_font_family_aleo)
            MERRIWEATHER -> context.getString(StringIds.page_font_family_merriweather)
            MONTSERRAT -> context.getString(StringIds.page_font_family_montserrat)
            // The two Chinese labels are fixed strings rather than resources, and any name outside
            // the six known families gets an empty label.
            TRADITIONAL -> "繁體"
            SIMPLIFIED -> "简体"
            else -> ""
        }
    }


}
