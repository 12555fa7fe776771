/*
 * Builds the reading-settings popup for an open book: a font-size seek bar with a percentage
 * label, a brightness slider with a system-brightness toggle, a vertical-text toggle, a
 * single/double page toggle, and scrolling rows of theme and style tiles. The setters
 * (setThemeMaps, setSelectedKeys, setBrightParams, setFontSizeAndStyleHelper and the listener
 * setters) fill fields that build reads when it creates the views, so they are called first. User
 * actions update local selection state and visuals, then go out through FontStyleListener,
 * StyleSelectListener or ListenerBright. Each tile carries its OrderedItem as its view tag, which
 * the click handlers and selection updates read back.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.Line_Aliquots_Seek;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.ImageViewStyle;
import com.torbedor.iReader.ui.extension.view.Slider;
import com.torbedor.iReader.ui.extension.view.TextViewAutoSize;
import com.torbedor.read.R;

import java.util.Map;

import app.book.Book;
import app.stats.LanguageUtil;
import listener.FontSizeListener;
import reader.settings.FontStyleListener;
import reader.settings.DayThemeSettings;
import reader.settings.OrderedItem;
import reader.settings.StyleSelectListener;
import util.StringUtil;

public class WindowReadFont extends WindowBase {
    private StyleSelectListener styleListener;
    private LinearLayout styleLayout;
    private LinearLayout themeLayout;
    private ImageView brightIcon;
    /**
     * True when brightness follows the system setting; starts from setBrightParams and is flipped
     * by clicks on the bright icon.
     */
    private boolean sysBright;
    /**
     * The three selected keys are compared with OrderedItem.filePath in build to decide which
     * tiles start selected.
     */
    private String selectedThemeKey;
    private String selectedLayoutKey;
    private String selectedStyleKey;
    private TextView languageButton;
    private TextView hvLayoutButton;
    public static final int MODE_SINGLE = 1; // 1页模式
    public static final int MODE_DOUBLE = 2; // 双页模式

    /**
     * Holds MODE_SINGLE, MODE_DOUBLE or 0; with 0 the button gets its own styling and clicks on it
     * change nothing.
     */
    private int layoutMode = MODE_SINGLE;

    /**
     * Child indexes in styleLayout and themeLayout of the selected tile, used by the scroll
     * methods; entries shown through the more icons are not counted.
     */
    private int selectedStyleIndex;
    private int selectedThemeIndex;
    private AlphaAnimation enterAnimation;
    private ImageView themeMoreIcon;
    private ImageView styleMoreIcon;
    /**
     * Tiles are added in the maps' iteration order, so that order is the on-screen order.
     */
    private Map<String, OrderedItem> styleMap;
    private Map<String, OrderedItem> themeMap;
    private Map<String, OrderedItem> layoutMap;

    /**
     * Slider range and position from setBrightParams; brightValue stays -1 until it is called.
     */
    private int brightMin;
    private int brightMax;
    private int brightStep = 1;
    private int brightValue = -1;
    private Slider brightSlider;
    private FontStyleListener readStyleHelper;
    /**
     * Set in build from readMode and flipped on each click of the language button.
     */
    private boolean languageEnabled = false;
    /**
     * In the same units as the seek values and onFontSizeChanged; the label shows it as a percent
     * of defaultFontSizePx.
     */
    private int fontSize;
    /**
     * Children of the seek body, looked up once by setPercentText and then reused.
     */
    private FrameLayout seekIncreaseFrame;
    private FrameLayout seekDecreaseFrame;
    private TextViewAutoSize percentText;
    private float defaultFontSizePx;
    private Book book;
    private ListenerBright brightListener;
    private int readMode;

    /**
     * A mode of 1 makes the language toggle start enabled; layoutMode should be MODE_SINGLE,
     * MODE_DOUBLE or 0.
     */
    public WindowReadFont(Context context, Book reader, int mode, int layoutMode) {
        super(context);
        book = reader;
        readMode = mode;
        this.layoutMode = layoutMode;
    }

    private Line_Aliquots_Seek fontSizeSeek;
    /**
     * onSizeChanging only refreshes the label while the size is moving; onSizeChanged stores the
     * size and passes it on.
     */
    FontSizeListener fontSizeListener = new FontSizeListener() {
        @Override
        public void onSizeChanged(int index, int total, int newSize) {

            /*字体大小调整行为*/
            if (book != null && book.getBookItem() != null && book.getBookItem().mBookID > 0 ) {
                // Compares with the previous fontSize before it is overwritten below; an unchanged
                // size sends no event.
                if (newSize > fontSize) {
                    BEvent.gaEvent("Activity_BookBrowser_TXT", "change_type", "change_type_up", null);
                } else if (newSize < fontSize) {
                    BEvent.gaEvent("Activity_BookBrowser_TXT", "change_type", "change_type_down", null);
                }
            }

            // Stored before the helper is told, so fontSize already holds the new size when
            // onFontSizeChanged runs.
            fontSize = newSize;
            setPercentText(newSize);
            if (readStyleHelper != null)
                readStyleHelper.onFontSizeChanged(fontSize);
        }

        @Override
        public void onSizeChanging(int index, int total, int newSize) {
            setPercentText(newSize);
        }
    };

    @Override
    public void build(int flag) {
        // Inflates the menu, sets up the seek bar, toggles and slider, fills both tile rows from
        // the maps, then adds the menu and scrolls both rows to their selected tiles.
        super.build(flag);
        enableAnimation();
        ViewGroup menu = (ViewGroup) mInflater.inflate(R.layout.pop_font_setting, null);
        // Seek widths are set in inches per device type and converted to pixels; unknown types use
        // the phone values.
        int seekHalfWidth = 0;// seek条的使用空间
        int seekWidth = 0;

        switch (DeviceInfor.deviceType) {

            case PHONE:
                seekHalfWidth =  Util.inToPixel(APP.getAppContext(), 0.08f);
                seekWidth =  Util.inToPixel(APP.getAppContext(), 0.3f);
                break;

            case PAD:
                seekHalfWidth = Util.inToPixel(APP.getAppContext(), 0.15f);
                seekWidth =  Util.inToPixel(APP.getAppContext(), 0.4f);
                break;

            default:
                seekHalfWidth = Util.inToPixel(APP.getAppContext(), 0.08f);
                seekWidth =  Util.inToPixel(APP.getAppContext(), 0.3f);
                break;
        }

        // The default font size from the read config goes through the same inch-to-pixel
        // conversion and is the 100% reference for the label.
        defaultFontSizePx = Util.inToPixel(APP.getAppContext(), ConfigMgr.getInstance().getReadConfig().mDefaultFontSize);

        fontSizeSeek = menu.findViewById(R.id.font_size_id);

        // Half width minus 5, but never below 5: a half width of 48 gives 43, and 3 gives 5.
        int minPadding = seekHalfWidth - 5 > 0 ? seekHalfWidth - 5 : 5;

        // Starts at the fontSize given to setFontSizeAndStyleHelper, and the label is filled at
        // once so it is right before any drag.
        fontSizeSeek.init(IMenu.initAliquotFont(), seekWidth, minPadding, fontSize);
        setPercentText(fontSize);
        fontSizeSeek.setListenerAliquot_Seek(fontSizeListener);

        // Only readMode 1 starts with the vertical-text option on.
        languageEnabled =  readMode == 1;

        languageButton = menu.findViewById(R.id.read_style_language);
        languageButton.setOnClickListener(languageClickListener);
        if (languageEnabled) {
            languageButton.setBackgroundResource(R.drawable.read_style_language_bg2);
            languageButton.setTextColor(getResources().getColor(R.color.color_font_Subject_Selector));
        } else {
            languageButton.setBackgroundResource(R.drawable.read_style_language_bg1);
            languageButton.setTextColor(Color.parseColor("#999999"));
        }

        hvLayoutButton = menu.findViewById(R.id.read_style_h_v_layout);
        // Both toggle buttons share one listener, which tells them apart by view id.
        hvLayoutButton.setOnClickListener(languageClickListener);

        // No content description is set in this branch, unlike the other two.
        if (layoutMode == 0) { //异常情况
            hvLayoutButton.setBackgroundResource(R.drawable.read_style_language_bg3);
            hvLayoutButton.setTextColor(Color.parseColor("#2a2a2a"));
        }else if(layoutMode == MODE_SINGLE){  //单页模式
            hvLayoutButton.setBackgroundResource(R.drawable.read_style_language_bg1);
            hvLayoutButton.setTextColor(Color.parseColor("#999999"));
            Util.setContentDesc(hvLayoutButton, "close");
        } else {    //双页模式
            hvLayoutButton.setBackgroundResource(R.drawable.read_style_language_bg2);
            hvLayoutButton.setTextColor(getResources().getColor(R.color.color_font_Subject_Selector));
            Util.setContentDesc(hvLayoutButton, "open");
        }

        //仅中文环境允许竖版处理
        if (!"zh-cn".equals(LanguageUtil.getLanguageCode()) && !"zh-tw".equals(LanguageUtil.getLanguageCode())) {
            //非中文环境屏蔽竖版处理
            languageButton.setVisibility(View.GONE);
            //非中文环境屏蔽双页
            hvLayoutButton.setVisibility(View.GONE);
        }

        themeLayout = menu.findViewById(R.id.read_Theme);
        styleLayout = menu.findViewById(R.id.read_Style);
        themeMoreIcon = menu.findViewById(R.id.read_Theme_more);
        styleMoreIcon = menu.findViewById(R.id.read_style_more);

        brightSlider = menu.findViewById(R.id.read_bright_adjust_group_id);
        brightIcon = menu.findViewById(R.id.bright_left_icon);
        /******自动亮度适配，图标更换**********/
        if (ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness) {
            brightIcon.setImageResource(R.drawable.icon_adjust_bright_small);
            brightSlider.setEnabled(false);
        } else {
            brightIcon.setImageResource(R.drawable.menu_light_icon1);
            brightSlider.setEnabled(true);
        }

        // The range from setBrightParams is applied before the position is set.
        brightSlider.setValueRange(brightMin, brightMax);

        brightSlider.setValue(brightValue, false);
        brightSlider.setOnPositionChangeListener(brightChangeListener);
        brightIcon.setOnClickListener(brightIconClickListener);
        themeLayout.setOrientation(LinearLayout.HORIZONTAL);

        // One params object gives every tile wrapper in both rows vertical centering and 10dp side
        // margins.
        LinearLayout.LayoutParams lpView = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpView.gravity = Gravity.CENTER_VERTICAL;

        Context context = getContext();
        lpView.leftMargin = lpView.rightMargin = Util.dipToPixel(context, 10);

        if (themeMap != null) {
            // Counts only tiles actually added, so it matches the child index used by
            // scrollToSelectedTheme and updateThemeSelection.
            int i = 0;
            for (Map.Entry<String, OrderedItem> entry : themeMap.entrySet()) {
                OrderedItem summary = entry.getValue();
                LOG.I("LOG", "summary:" + summary.url + " " + summary.filePath);
                boolean selected = summary.filePath.equals(selectedThemeKey);

                // Entries with an empty filePath get no view at all.
                if (!TextUtils.isEmpty(summary.filePath)) {
                    // A user theme gets no tile; the fixed more icon takes its item as tag and
                    // shows its selection.
                    if (summary.filePath.startsWith("theme_user")) {
                        themeMoreIcon.setTag(summary);
                        themeMoreIcon.setSelected(selected);
                        themeMoreIcon.setBackgroundResource(selected ? R.drawable.menu_read_style_bg2 : R.drawable.menu_read_style_bg1);
                        themeMoreIcon.setOnClickListener(themeClickListener);
                    } else {
                        ImageViewStyle setStyle = new ImageViewStyle(context);
                        DayThemeSettings theme = DayThemeSettings.load(summary.filePath);
                        Drawable drawableBg = null;
                        // Background lookup order: the cached bitmap named by label, then the
                        // theme's color, or its background image with the color as fallback. For
                        // example, useBgImage true with no cached image gives a ColorDrawable of
                        // bgColor.
                        Bitmap bitmapBg = StringUtil.isEmpty(summary.label) ? null : VolleyLoader.getInstance().get(APP.getAppContext(), summary.label);
                        if (bitmapBg == null) {
                            if (!theme.useBgImage) {
                                drawableBg = new ColorDrawable(theme.bgColor);
                            } else {
                                bitmapBg = VolleyLoader.getInstance().get(APP.getAppContext(), theme.bgImagePath);
                                drawableBg = bitmapBg != null ? null : new ColorDrawable(theme.bgColor);
                            }
                        }
                        // A loaded bitmap from either source replaces any color drawable.
                        if (bitmapBg != null)
                            drawableBg = new BitmapDrawable(bitmapBg);
                        setStyle.setDrawable(drawableBg);
                        setStyle.setDrawBorder(selected);

                        if (selected)
                            selectedThemeIndex = i;


                        i++;
                        // The theme's name and font color are drawn on the tile, with the shared
                        // selector color for the selected border.
                        DayThemeSettings dt = DayThemeSettings.load(summary.filePath);
                        setStyle.initPaints(APP.mITheme.loadColor(R.color.color_font_Subject_Selector), dt.themeName, dt.fontColor);

                        // A 50dp square tile inside a wrapper that holds the tag and click
                        // listener; updateThemeSelection reads the tile back as the wrapper's
                        // first child.
                        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                                Util.dipToPixel(getContext(), 50),
                                Util.dipToPixel(getContext(), 50));
                        layoutParam.gravity = Gravity.CENTER;
                        LinearLayout linearLayout = new LinearLayout(context);
                        linearLayout.addView(setStyle, layoutParam);
                        linearLayout.setTag(summary);
                        linearLayout.setOnClickListener(themeClickListener);
                        themeLayout.addView(linearLayout, lpView);
                    }
                }
            }
        }

        if (styleMap != null) {
            int i = 0;

            for (Map.Entry<String, OrderedItem> entry : styleMap.entrySet()) {
                OrderedItem summary = entry.getValue();

                // Inverted flag: the selected style's tile is disabled and all others are enabled.
                boolean enable = !summary.filePath.equals(selectedStyleKey);
                LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                        Util.dipToPixel(getContext(), 45),
                        Util.dipToPixel(getContext(), 45));
                layoutParam.gravity = Gravity.CENTER;

                // The title resolves from summary.url, falling back to the default string, and is
                // matched against the localized names to pick the icon.
                String title = APP.resolveString(summary.url, APP.getString(R.string.def));

                if (summary.filePath.startsWith("theme_user")) {
                    styleMoreIcon.setTag(summary);
                    styleMoreIcon.setSelected(!enable);
                    styleMoreIcon.setBackgroundResource(!enable ? R.drawable.menu_read_style_bg2 : R.drawable.menu_read_style_bg1);
                    styleMoreIcon.setOnClickListener(styleClickListener);
                } else {
                    // A title matching none of the four names leaves setStyle null, so the wrapper
                    // stays empty yet is still counted and clickable.
                    ImageViewStyle setStyle = null;
                    if (title.equals(APP.getString(R.string.publish))) {
                        setStyle = new ImageViewStyle(getContext());
                        setStyle.setImageResource(R.drawable.read_style_jingpin_selector);
                    } else if (title.equals(APP.getString(R.string.web))) {
                        setStyle = new ImageViewStyle(getContext());
                        setStyle.setImageResource(R.drawable.read_style_wangwen_selector);
                    } else if (title.equals(APP.getString(R.string.fresh))) {
                        setStyle = new ImageViewStyle(getContext());
                        setStyle.setImageResource(R.drawable.read_style_qingshuang_selector);
                    } else if (title.equals(APP.getString(R.string.def))) {
                        setStyle = new ImageViewStyle(getContext());
                        setStyle.setImageResource(R.drawable.read_style_def_selector);
                    }
                    LinearLayout linearLayout = new LinearLayout(context);
                    if (setStyle != null) {
                        linearLayout.addView(setStyle, layoutParam);
                        setStyle.setEnabled(enable);
                    }
                    if (!enable) {
                        selectedStyleIndex = i;
                    }

                    i++;

                    linearLayout.setOnClickListener(styleClickListener);
                    linearLayout.setTag(summary);

                    LOG.I("LOG", "mStyleMap summary:" + summary.url + " " + summary.filePath + "  " + title);
                    styleLayout.addView(linearLayout, lpView);
                }

            }
        }

        // Layout entries are only logged here, but layoutMap has to be set because it is iterated
        // without a null check.
        for (Map.Entry<String, OrderedItem> entry : layoutMap.entrySet()) {
            OrderedItem summary = entry.getValue();

            LOG.I("LOG", "mLayoutMap:" + summary.url + " " + summary.filePath + " " + entry.getKey());
        }

        addButtom(menu);
        // Runs after both rows are filled so the saved indexes point at existing children.
        scrollToSelectedTheme();
        scrollToSelectedStyle();

    }


    private View.OnClickListener styleClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the OrderedItem set on the wrapper or more icon in build.
            OrderedItem summary = (OrderedItem) v.getTag();
            updateStyleSelection(summary);
            // Style picks are reported with type 2, theme picks with type 1.
            if (styleListener != null)
                styleListener.onStyleSelected(summary, 2);
        }
    };
    private View.OnClickListener themeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            OrderedItem summary = (OrderedItem) v.getTag();

            updateThemeSelection(summary);

            if (styleListener != null)
                styleListener.onStyleSelected(summary, 1);
        }
    };
    private View.OnClickListener languageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Nothing happens without a helper. With one, the flag flips first, and the button
            // restyles only when the helper reports success.
            if (view.getId() == R.id.read_style_language) {
                if (readStyleHelper != null) {
                    if (languageEnabled) {
                        languageEnabled = false;
                        if (readStyleHelper.onLanguageSwitch(false)) {
                            languageButton.setTextColor(Color.parseColor("#999999"));
                            languageButton.setBackgroundResource(R.drawable.read_style_language_bg1);

                        }
                    } else {
                        languageEnabled = true;
                        if (readStyleHelper.onLanguageSwitch(true)) {
                            languageButton.setTextColor(getResources().getColor(R.color.color_font_Subject_Selector));
                            languageButton.setBackgroundResource(R.drawable.read_style_language_bg2);
                        }
                    }
                }


            } else if (view.getId() == R.id.read_style_h_v_layout) {
                if (readStyleHelper != null) {
                    // In mode 0 the click is ignored; otherwise 1 switches to 2 (double page,
                    // true) and 2 switches to 1 (false).
                    if (layoutMode != 0) {
                        if (layoutMode == 1) {
                            layoutMode = 2;
                            if (readStyleHelper.onLayoutSwitch(true)) {
                                hvLayoutButton.setTextColor(getResources().getColor(R.color.color_font_Subject_Selector));
                                hvLayoutButton.setBackgroundResource(R.drawable.read_style_language_bg2);
                                Util.setContentDesc(hvLayoutButton, "open");

                                /*行为：开启双页阅读每次都发送*/
                                if (book != null && book.getBookItem() != null && book.getBookItem().mBookID > 0) {
                                    BEvent.gaEvent("Activity_BookBrowser_TXT", "change_y", "change_y_on", null);
                                }
                            }
                        } else {
                            layoutMode = 1;
                            if (readStyleHelper.onLayoutSwitch(false)) {
                                hvLayoutButton.setTextColor(Color.parseColor("#999999"));
                                hvLayoutButton.setBackgroundResource(R.drawable.read_style_language_bg1);
                                Util.setContentDesc(hvLayoutButton, "close");

                                /*行为：关闭双页阅读每次都发送*/
                                if (book != null && book.getBookItem() != null && book.getBookItem().mBookID > 0) {
                                    BEvent.gaEvent("Activity_BookBrowser_TXT", "change_y", "change_y_off", null);
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onCloseAnimation() {
        super.onCloseAnimation();
        AlphaAnimation am = new AlphaAnimation(1, 0);
        am.setFillAfter(true);
        am.setDuration(200);

    }

    @Override
    public void onEnterAnimation() {
        super.onEnterAnimation();
        // A 200 ms fade-in that holds its final opacity, kept in a field.
        enterAnimation = new AlphaAnimation(0, 1);
        enterAnimation.setFillAfter(true);
        enterAnimation.setDuration(200);

    }


    private Slider.OnPositionChangeListener brightChangeListener = new Slider.OnPositionChangeListener() {

        @Override
        public void onPositionChanged(Slider slider, boolean fromUser,
                                      float oldPercent, float newPercent, int oldPos, int newPos) {
            // Only drags by the user are passed on, so values set in code do not come back as
            // brightness changes.
            if (!fromUser)
                return;
            // Stored so a later build puts the slider back at this position.
            brightValue = newPos;
            if (brightListener != null)
                brightListener.onChangeBright(brightValue);
        }

    };

    public void setListenerBright(ListenerBright l) {
        brightListener = l;
    }

    public void setListenerStyleItem(StyleSelectListener l) {
        styleListener = l;
    }

    private View.OnClickListener brightIconClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Flips the flag, tells the listener, then updates the icon and slider to match.
            sysBright = !sysBright;
            brightListener.onSwitchSys(sysBright);
            setSysBrightEnabled(sysBright);
        }
    };

    /**
     * max comes before min in the arguments; build reads these when it sets up the slider.
     */
    public void setBrightParams(int max, int min, int current, int step, boolean sysBright) {
        brightMax = max;
        brightValue = current;
        brightStep = step;
        brightMin = min;
        this.sysBright = sysBright;
    }

    // 选择系统亮度改变前端显示
    public void setSysBrightEnabled(boolean enable) {
        // Enabling system brightness disables the slider and shows a tip once; the shown-once flag
        // is kept in SPHelperTemp under is_sys_bright_tip.
        if (enable) {
            brightIcon.setImageResource(R.drawable.icon_adjust_bright_small);
            brightSlider.setEnabled(false);
            if (!SPHelperTemp.getInstance().getBoolean("is_sys_bright_tip", false)) {
                APP.showToast(R.string.change_sys_bright_tip);
                SPHelperTemp.getInstance().setBoolean("is_sys_bright_tip", true);
            }
        } else {
            brightIcon.setImageResource(R.drawable.menu_light_icon1);
            brightSlider.setEnabled(true);
        }
    }

    public void scrollToSelectedTheme() {
        // Expects the row's parent to be a HorizontalScrollView; requestChildFocus asks it to
        // bring the selected tile into view.
        LinearLayout child = (LinearLayout) themeLayout.getChildAt(selectedThemeIndex);
        ((HorizontalScrollView) themeLayout.getParent()).requestChildFocus(themeLayout, child);
    }

    public WindowReadFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowReadFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * value is in the same units the seek bar reports to fontSizeListener.
     */
    public void setFontSizeAndStyleHelper(int value,
                                          FontStyleListener readStyleHelper) {
        this.fontSize = value;
        this.readStyleHelper = readStyleHelper;
    }

    private void setPercentText(int newSize) {
        try {
            if (fontSizeSeek != null) {
                // The seek body is read lazily and must have exactly three children: the decrease
                // frame, a group whose first child is the label, and the increase frame.
                if (seekIncreaseFrame == null || seekDecreaseFrame == null || percentText == null) {
                    LinearLayout seekBody = fontSizeSeek.getBody();
                    if (seekBody != null && seekBody.getChildCount() == 3) {
                        seekDecreaseFrame = (FrameLayout) seekBody.getChildAt(0);
                        seekIncreaseFrame = (FrameLayout) seekBody.getChildAt(2);
                        percentText = (TextViewAutoSize) ((ViewGroup) seekBody.getChildAt(1)).getChildAt(0);
                    }
                }
                // While both step buttons are pressed, the label is left as it is.
                if (seekDecreaseFrame.isPressed() && seekIncreaseFrame.isPressed())
                    return;
                // Truncated percent of the default size: 48 with a default of 40.0 gives 120%, and
                // 47 gives 117.5, shown as 117%.
                String percent = (int) (newSize * 100 / defaultFontSizePx) + "%";
                percentText.setAutoSizeText(percent, 22);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Argument order is themes, styles, layouts.
     */
    public void setThemeMaps(Map<String, OrderedItem> map, Map<String, OrderedItem> sMap, Map<String, OrderedItem> layMap) {
        styleMap = sMap;
        themeMap = map;
        layoutMap = layMap;
    }

    /**
     * Linear search by filePath that returns the first match or null; layoutName must not be null.
     */
    public OrderedItem findLayoutByKey(String layoutName) {
        for (Map.Entry<String, OrderedItem> entry : layoutMap.entrySet()) {
            OrderedItem summary = entry.getValue();

            if (layoutName.equals(summary.filePath))
                return summary;
        }
        return null;
    }

    /**
     * Read only by build, so these must be set before it runs to mark the right tiles.
     */
    public void setSelectedKeys(String themeName, String layoutName, String styleName) {
        selectedStyleKey = styleName;
        selectedLayoutKey = layoutName;
        selectedThemeKey = themeName;
    }

    /**
     * Moves the border to the tile whose filePath matches and records its index; the more icon is
     * marked only for user themes.
     */
    private void updateThemeSelection(OrderedItem summary) {
        if (summary == null)
            return;
        // With no theme row, the loop is skipped.
        int cntEach = themeLayout == null ? 0 : themeLayout.getChildCount();
        for (int i = 0; i < cntEach; i++) {
            LinearLayout childAt = (LinearLayout) themeLayout.getChildAt(i);
            OrderedItem child = (OrderedItem) childAt.getTag();

            ImageViewStyle image = (ImageViewStyle) childAt.getChildAt(0);
            boolean enable = summary.filePath.equals(child.filePath);
            image.setDrawBorder(enable);

            if (enable)
                selectedThemeIndex = i;
            image.postInvalidate();
        }
        themeMoreIcon.setSelected(summary.filePath.startsWith("theme_user"));
        themeMoreIcon.setBackgroundResource(summary.filePath.startsWith("theme_user") ? R.drawable.menu_read_style_bg2 : R.drawable.menu_read_style_bg1);
    }

    /**
     * Disables the matching style tile and enables all others, the reverse of what its flag name
     * suggests.
     */
    private void updateStyleSelection(OrderedItem summary) {
        if (summary == null)
            return;

        int cntEach = styleLayout == null ? 0 : styleLayout.getChildCount();

        for (int i = 0; i < cntEach; i++) {
            LinearLayout childAt = (LinearLayout) styleLayout.getChildAt(i);
            OrderedItem child = (OrderedItem) childAt.getTag();
            View view = childAt.getChildAt(0);
            boolean enable = !summary.filePath.equals(child.filePath);

            // Wrappers built without an icon have no child, so they are skipped.
            if (view != null) {
                view.setEnabled(enable);
                view.postInvalidate();
            }
        }
        styleMoreIcon.setSelected(summary.filePath.startsWith("theme_user"));
        styleMoreIcon.setBackgroundResource(summary.filePath.startsWith("theme_user") ? R.drawable.menu_read_style_bg2 : R.drawable.menu_read_style_bg1);
    }

    public void scrollToSelectedStyle() {
        // Same scroll as for themes, using the style row and selectedStyleIndex.
        LinearLayout child = (LinearLayout) styleLayout.getChildAt(selectedStyleIndex);
        ((HorizontalScrollView) styleLayout.getParent()).requestChildFocus(styleLayout, child);

    }


}
