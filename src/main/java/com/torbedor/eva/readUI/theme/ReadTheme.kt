/*
 * Maps six reading themes, each with a fixed numeric id, to the ThemeBean colors used for reading
 * pages, taken from app color resources. Each constant builds its bean once, on first access,
 * through readTheme. valueById turns a stored id back into a constant and falls back to the
 * default for unknown ids. activeThemes sets the order in which themes are offered, and that order
 * depends on the build flavor.
 */
package com.torbedor.eva.readUI.theme

import appcontext.AppContextHolder
import app.config3.AppBuildInfo
import app.res.ColorIds
import com.torbedor.component.reader.browser.control.bean.ThemeBean

enum class ReadTheme(val themeId: Int) {
    WHITE(101),
    PINK(102),
    BLUE(103),
    GREEN(104),
    BROWN(105),
    BLACK(106);

    /**
     * Because of the lazy delegate, the first read resolves colors through
     * AppContextHolder.context, so that context must be set before then. Later reads return the
     * same bean.
     */
    val theme: ThemeBean by lazy { Companion.readTheme(this) }

    companion object {
        /**
         * The general default and the day default are both BLUE. Code that needs a day/night split
         * should use DEF_THEME_DAY and DEF_THEME_NIGHT.
         */
        private val defaultTheme: ReadTheme = BLUE
        private val defaultDayTheme: ReadTheme = BLUE
        private val defaultNightTheme: ReadTheme = BLACK

        val DEF_THEME: ReadTheme get() = defaultTheme
        val DEF_THEME_DAY: ReadTheme get() = defaultDayTheme
        val DEF_THEME_NIGHT: ReadTheme get() = defaultNightTheme

        // The tastenovel flavor lists the themes in its own order.
        val activeThemes: List<ReadTheme> = if (AppBuildInfo.flavor == "tastenovel") {
            listOf(GREEN, BLUE, BROWN, PINK, WHITE, BLACK)
        } else {
            listOf(WHITE, PINK, BLUE, GREEN, BROWN, BLACK)
        }

        /**
         * Builds a new bean on every call. Only BROWN and BLACK use their own font colors, and
         * only BLACK sets nightMode. The when block covers every constant, so each call sets both
         * colors.
         */
        fun readTheme(readTheme: ReadTheme): ThemeBean {
            val bean = ThemeBean()
            val resources = AppContextHolder.context.resources
            bean.themeId = readTheme.themeId
            when (readTheme) {
                WHITE -> {
                    bean.fontColor = resources.getColor(ColorIds.readFontColor)
                    bean.bgColor = resources.getColor(ColorIds.readBgWhite)
                }
                PINK -> {
                    bean.fontColor = resources.getColor(ColorIds.readFontColor)
                    bean.bgColor = resources.getColor(ColorIds.readBgPink)
                }
                BLUE -> {
                    bean.fontColor = resources.getColor(ColorIds.readFontColor)
                    bean.bgColor = resources.getColor(ColorIds.readBgBlue)
                }
                GREEN -> {
                    bean.fontColor = resources.getColor(ColorIds.readFontColor)
                    bean.bgColor = resources.getColor(ColorIds.readBgGreen)
                }
                BROWN -> {
                    bean.fontColor = resources.getColor(ColorIds.readFontColorBrown)
                    bean.bgColor = resources.getColor(ColorIds.readBgBrown)
                }
                BLACK -> {
                    bean.fontColor = resources.getColor(ColorIds.readFontColorNight)
                    bean.bgColor = resources.getColor(ColorIds.readBgNight)
                    bean.nightMode = true
                }
            }
            // bgImgPath is never assigned here, so usBgImg depends only on the value ThemeBean
            // gives bgImgPath at construction.
            bean.usBgImg = !bean.bgImgPath.isNullOrBlank()
            return bean
        }

        /**
         * For example, 104 returns GREEN, while null or 999 falls to the else branch and returns
         * BLUE.
         */
        fun valueById(id: Int?): ReadTheme {
            return when (id) {
                WHITE.themeId -> WHITE
                PINK.themeId -> PINK
                BLUE.themeId -> BLUE
                GREEN.themeId -> GREEN
                BROWN.themeId -> BROWN
                BLACK.themeId -> BLACK
                else -> DEF_THEME
            }
        }
    }
}
