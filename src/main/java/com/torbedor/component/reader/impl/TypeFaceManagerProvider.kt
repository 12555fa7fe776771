/*
 * Supplies typefaces by font name. getTypeFace loads one of three bundled asset fonts through the
 * application's AssetManager, returns Typeface.DEFAULT for any other name, and caches each result
 * in fontFamilyMap so an asset is read at most once per name. The Hy and system font queries give
 * a negative answer for every name.
 */
package com.torbedor.component.reader.impl

import F8.BadgeHandler
import app.bridge.AppInfoHolder
import android.graphics.Typeface

class TypeFaceManagerProvider : BadgeHandler {

    companion object {
        const val TAG = "read_impl_TypeFaceManager"
    }

    /**
     * Maps each ZY- font key to a display family name; several keys share one name, such as
     * ZY-SONGTI and ZY-ZW-SONGTI.
     */
    val FONT_NAME_MAP = mapOf<String, String>(
        "ZY-HEITI" to "方正悠黑",
        "ZY-FANGSONG" to "方正仿宋",
        "ZY-XIHEITI" to "方正悠黑 511M",
        "ZY-SONGTI" to "方正新书宋",
        "ZY-XIAOBIAOSONG" to "方正小标宋",
        "ZY-ZW-SONGTI" to "方正新书宋",
        "ZY-ZW-HEITI" to "方正悠黑",
        "ZY-LIBIAN" to "方正隶变",

        "ZY-SERIF" to "Noto Serif",
        "ZY-CODE" to "Inconsolata",
        "ZY-SYMBOL" to "Noto Serif",
        "ZY-HANDWRITTEN" to "Niconne",
        "ZY-SANSSERIF-B" to "Quattrocento Sans",
        "ZY-SANSSERIF" to "Questrial",
    )

    /**
     * Each inner array is a pair, with the font key at index 0 and a file path at index 1.
     */
    val SYSTEM_FONT_NAME_MAP = arrayOf(
        arrayOf("ZY-SYSTEM", "/system/fonts/DroidSansFallback.ttf"),
        arrayOf("ZY-CODE", "/system/font/DroidSans.ttf"),
        arrayOf("ZY-SERIF", "/system/font/DroidSans.ttf"),
        arrayOf("ZY-SYMBOL", "/system/font/DroidSans.ttf"),
    )


    /**
     * Returns an empty path for every name, in line with isHyFontSupport always returning false.
     */
    override fun getHyFontPath(fontName: String?): String {
        return ""
    }

    override fun isHyFontSupport(fontName: String?): Boolean {
        return false
    }

    override fun isSystemFontSupport(fontName: String?): Boolean {
        return false
    }

    private val fontFamilyMap: MutableMap<String, Typeface> = mutableMapOf()


    override fun getTypeFace(fontName: String?, style: Int): Typeface {
        if (fontName.isNullOrEmpty()) return (Typeface.DEFAULT)
        // The cache is keyed by the name exactly as passed, while the match below ignores case, so
        // "ALEO" and "aleo" each load Aleo-Regular.otf once and keep separate entries.
        var typeface: Typeface? = (fontFamilyMap[fontName])
        if (typeface == null) {
            // 设置字体
            typeface = when (fontName.lowercase()) {
                "Aleo".lowercase() -> Typeface.createFromAsset(
                    AppInfoHolder.applicationContext.assets,
                    "read_font_family/Aleo-Regular.otf"
                )

                "Montserrat".lowercase() -> Typeface.createFromAsset(
                    AppInfoHolder.applicationContext.assets,
                    "read_font_family/Montserrat-Regular.otf"
                )

                "Merriweather".lowercase() -> Typeface.createFromAsset(
                    AppInfoHolder.applicationContext.assets,
                    "read_font_family/Merriweather-Regular.ttf"
                )

                else -> Typeface.DEFAULT
            }

            // Unknown names are cached as Typeface.DEFAULT as well, so later calls for them skip
            // the when.
            fontFamilyMap[fontName] = typeface

        }
        return typeface

    }

}
