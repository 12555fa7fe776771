/*
 * Builds the reader's settings popup as three pager pages: a brightness and background-theme page,
 * a font page (size, style, traditional Chinese, vertical layout, more fonts) and an
 * auto-page-turn and orientation page. The outer window holds the theme maps and the current theme
 * and style, and the inner tab objects read them when they inflate their views. Callers must
 * create the three tabs (createFontTab, setupViewPager, setupTabLayout) and set the maps, theme
 * info and tab parameters before getViewpagerViews runs, because the view builders use all of
 * them. The font, style and layout changes, plus theme picks and the auto-turn and orientation
 * rows, are reported to listener objects. Brightness, auto-turn and screen direction are also
 * written to read config from here.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.setting.ui.ActivitySettingProtectEyes;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.ImageViewStyle;
import com.torbedor.iReader.ui.extension.view.Slider;
import com.torbedor.iReader.ui.extension.view.Slider.OnPositionChangeListener;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import app.book.Book;
import reader.settings.FontStyleListener;
import app.stats.LanguageUtil;
import reader.settings.StyleSelectListener;
import reader.settings.DayThemeSettings;
import reader.settings.OrderedItem;
import reader.settings.ReaderLayoutHelper;
import util.StringUtil;

/**
 * Supplies the tab icons and page views to BaseReadTabWindow; mInflater, mViewPager and
 * mTabContainer used below come from that base class.
 */
public class WindowReadSettingView extends BaseReadTabWindow {
    /**
     * Indexes into the icon list from getTabsResource: 0 to 2 are the plain icons and 3 to 5 the
     * selected icons of the same three tabs, in the same order.
     */
    public static final int TAB_LIGHT = 0;
    public static final int TAB_FONT = 1;
    public static final int TAB_STYLE = 2;
    public static final int TAB_LIGHT_SELECT = 3;
    public static final int TAB_FONT_SELECT = 4;
    public static final int TAB_STYLE_SELECT = 5;
    /**
     * Each tab holder stays null until its create method runs; getViewpagerViews and onTabsReady
     * dereference all three.
     */
    public FontTab fontTab;
    public AutoTurnTab autoTurnTab;
    public BrightnessTab lightTab;
    /**
     * themeMap feeds the background tiles in BrightnessTab, styleMap feeds the style buttons in
     * FontTab, and themeByName is only searched by findStyleByName.
     */
    public Map<String, OrderedItem> themeMap;
    public Map<String, OrderedItem> styleMap;
    public Map<String, OrderedItem> themeByName;
    /**
     * currentTheme is compared with the filePath of themeMap items and currentFontStyle with the
     * filePath of styleMap items to decide which entry starts highlighted.
     */
    public String themeId;
    public String currentTheme;
    public String currentFontStyle;
    /**
     * Used for getBookItem, which gates analytics events to books with a positive mBookID, and for
     * isChapterBased, which locks the orientation switch.
     */
    public Book listener;
    public boolean enabled = true;
    public List<Integer> tabIcons;
    public List<Integer> tabResource;

    /**
     * Only stores the book; tabs, maps and theme info are supplied later through the setters and
     * create methods.
     */
    public WindowReadSettingView(Context context, Book activity) {
        super(context);
        this.listener = activity;
    }

    @Override
    public void build(int animation) {
        super.build(animation);
        // Runs after the base build so the tab container already exists when padding is applied
        // for the current screen direction.
        ReaderLayoutHelper.applyViewPadding(mTabContainer, ReaderLayoutHelper.getScreenDirection());
    }

    @Override
    public void close() {
        super.close();
    }

    /**
     * The given size is kept as initialFontSize; the slider position comes from the fontSize field
     * set by setFontSizeAndListener.
     */
    public FontTab createFontTab(int fontSize, int layoutMode) {
        fontTab = new FontTab(fontSize, layoutMode);
        return fontTab;
    }

    @Override
    public List<Integer> getTabResource() {
        // Returns a new, empty list on every call and replaces the stored one.
        tabResource = new ArrayList<Integer>();
        return tabResource;
    }

    @Override
    public List<Integer> getTabsResource() {
        // Order must match the TAB_ constants: three plain icons, then the three selected icons in
        // the same order.
        tabIcons = new ArrayList<Integer>();

        tabIcons.add(R.drawable.icon_setting_tab_light);
        tabIcons.add(R.drawable.icon_setting_tab_font);
        tabIcons.add(R.drawable.icon_setting_tab_style);
        tabIcons.add(R.drawable.icon_setting_tab_light_select);
        tabIcons.add(R.drawable.icon_setting_tab_font_select);
        tabIcons.add(R.drawable.icon_setting_tab_style_select);

        return tabIcons;
    }

    @Override
    public List<View> getViewpagerViews() {
        // Each call inflates fresh views. Page order is light, font, auto, so page index 1, which
        // onTabsReady and createFontView jump to, is the font page.
        View fontView = fontTab.createFontView();
        View lightView = lightTab.createLightView();
        View autoTurnView = autoTurnTab.createView();

        ArrayList<View> list = new ArrayList<View>();
        list.add(lightView);
        list.add(fontView);
        list.add(autoTurnView);

        return list;
    }

    @Override
    public void setupTabs() {
    }

    /**
     * Creates and stores the AutoTurnTab; its view is built later by getViewpagerViews.
     */
    public AutoTurnTab setupTabLayout() {
        autoTurnTab = new AutoTurnTab();
        return autoTurnTab;
    }

    /**
     * Creates and stores the BrightnessTab; setBrightParams should be called on it before its view
     * is built.
     */
    public BrightnessTab setupViewPager() {
        lightTab = new BrightnessTab();
        return lightTab;
    }

    @Override
    public void onTabsReady() {

        // One-shot listener: after the pager's first layout it shows page 1 without animation,
        // then removes itself so later layouts do not pull the user back to that page.
        mViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                mViewPager.setCurrentItem(1, false);
                mViewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // Needs createView to have run. Unchecking fires the checkbox listener only if the box was
        // checked, which then writes false for auto-turn to the read config.
        autoTurnTab.resetAutoTurn();
        // Needs createFontView to have run, since refreshMargins walks styleContainer.
        fontTab.refreshMargins();
    }

    /**
     * Must be called before getViewpagerViews; with null maps the style and theme rows are left
     * empty.
     */
    public void setThemeMaps(Map<String, OrderedItem> themeMap, Map<String, OrderedItem> styleMap, Map<String, OrderedItem> themeByName) {
        this.styleMap = styleMap;
        this.themeMap = themeMap;
        this.themeByName = themeByName;
    }

    /**
     * currentTheme and currentfontStyle decide the initial highlight; themeId is only stored here.
     */
    public void setThemeInfo(String currentTheme, String themeId, String currentfontStyle) {
        this.currentFontStyle = currentfontStyle;
        this.themeId = themeId;
        this.currentTheme = currentTheme;
    }

    /**
     * Font page: inflates the size slider, language and layout toggles and style buttons. Size
     * changes go to styleListener through a debounced handler; style picks go to
     * themeSelectListener with type 2.
     */
    public class FontTab {
        public static final int DEFAULT_FONT_MODE = 2;
        /**
         * Receives font size, language, layout and more-fonts callbacks; the more-fonts button
         * calls it without a null check.
         */
        public FontStyleListener styleListener;
        /** 字号大小*/
        public int fontSize;
        public int initialFontSize;
        /** 字号比例*/
        public float fontScale;
        public Slider fontSlider;

        public StyleSelectListener themeSelectListener;
        public int selectedStyleIndex;
        public LinearLayout styleContainer;
        public boolean traditional = false;
        public ImageView layoutIcon;
        public int layoutMode = 1;
        public ImageView langIcon;
        public View fontButton;

        /**
         * Handler built with the no-argument constructor, so it runs on the looper of the thread
         * creating the tab. Each message carries a size under "value", which becomes fontSize. It
         * is passed on only while the current activity is a live Activity_BookBrowser_TXT.
         */
        public Handler fontHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                fontSize = msg.getData().getInt("value");

                if (styleListener != null && APP.getCurrActivity() != null && APP.getCurrActivity() instanceof Activity_BookBrowser_TXT && !APP.getCurrActivity().isFinishing()) {
                    styleListener.onFontSizeChanged(fontSize);
                }
            }

        };

        public FontTab(int fontSize, int layoutMode) {
            this.initialFontSize = fontSize;
            this.layoutMode = layoutMode;
        }

        /**
         * Gap between style buttons. When the current activity requests exactly
         * SCREEN_ORIENTATION_LANDSCAPE it is (display width minus 40dp) / 3, for example (1920 -
         * 120) / 3 = 600 px at a density of 3. Any other orientation value gets a fixed 20dp.
         */
        private int getStyleMargin() {
            if (APP.getCurrActivity() != null && APP.getCurrActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                return (DeviceInfor.DisplayWidth() - Util.dipToPixel(getContext(), 40)) / 3;
            } else {
                return Util.dipToPixel(getContext(), 20);
            }
        }

        /**
         * Recomputes the gaps after an orientation change. The loop starts at child 1 because the
         * first button is laid out without a left margin.
         */
        public void refreshMargins() {

            for (int i = 1; i < styleContainer.getChildCount(); i++) {
                // Assumes each button's layout params are margin params, which holds for the
                // LinearLayout.LayoutParams added in createFontView.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) styleContainer.getChildAt(i).getLayoutParams();
                params.leftMargin = getStyleMargin();
                styleContainer.getChildAt(i).setLayoutParams(params);
            }
        }

        /**
         * Must precede createFontView, which uses fontSize as the slider's starting value and
         * needs styleListener for the toggles to do anything.
         */
        public void setFontSizeAndListener(int fontSize, FontStyleListener styleListener) {
            this.fontSize = fontSize;
            this.styleListener = styleListener;
        }

        public View createFontView() {
            ViewGroup viewLayout = (ViewGroup) mInflater.inflate(R.layout.window_read_setting_font, null);
            int valueFont = 0;
            int rangeFont = 0;
            // The bounds come from Util.inToPixel with larger inch values on PAD than on PHONE;
            // any other device type gets the phone values.
            switch (DeviceInfor.deviceType) {
                case PHONE:
                    valueFont = Util.inToPixel(APP.getAppContext(), 0.08f);
                    rangeFont = Util.inToPixel(APP.getAppContext(), 0.3f);
                    break;
                case PAD:
                    valueFont = Util.inToPixel(APP.getAppContext(), 0.15f);
                    rangeFont = Util.inToPixel(APP.getAppContext(), 0.4f);
                    break;
                default:
                    valueFont = Util.inToPixel(APP.getAppContext(), 0.08f);
                    rangeFont = Util.inToPixel(APP.getAppContext(), 0.3f);
                    break;
            }

            fontSlider = (Slider) viewLayout.findViewById(R.id.slider_font_size);
            fontSlider.setValueRange(valueFont, rangeFont, false);
            // The false flags match the other Slider calls in this class; with them the bounds and
            // starting value are applied.
            fontSlider.setValue(fontSize, false);

            fontSlider.setOnPositionChangeListener(new OnPositionChangeListener() {

                public void onPositionChanged(Slider slider, boolean trigger, float start, float end, int index, int value) {
                    // Up or down is judged against fontSize, the last value the handler applied.
                    // During a quick drag several events can therefore compare against the same
                    // older size.
                    if (listener != null && listener.getBookItem() != null && listener.getBookItem().mBookID > 0) {
                        if (value > fontSize) {
                            BEvent.gaEvent("Activity_BookBrowser_TXT", "change_type", "change_type_up", null);
                        } else if (value < fontSize) {
                            BEvent.gaEvent("Activity_BookBrowser_TXT", "change_type", "change_type_down", null);
                        }
                    }

                    // 统一用handler 避免停止滑动改变后的重复加载
                    Message msg = fontHandler.obtainMessage();
                    // Every size message uses what = 1, so removeMessages(1) below cancels the one
                    // still pending. Only the value that stays unchanged for 30 ms reaches the
                    // handler.
                    msg.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putInt("value", value);
                    msg.setData(bundle);
                    fontHandler.removeMessages(1);
                    fontHandler.sendMessageDelayed(msg, 30);
                }
            });

            ImageView font_sub = (ImageView) viewLayout.findViewById(R.id.slider_font_sub);
            ImageView font_add = (ImageView) viewLayout.findViewById(R.id.slider_font_add);
            OptionUtils.initSeekBarIcon(font_sub, font_add, fontSlider);

            // The traditional-Chinese toggle starts on only when initialFontSize equals 1.
            traditional = initialFontSize == 1;
            langIcon = (ImageView) viewLayout.findViewById(R.id.read_style_language);
            langIcon.setOnClickListener(langLayoutClickListener);

            if (traditional) {
                langIcon.setImageResource(R.drawable.icon_fan_select);
                Util.setContentDesc(langIcon, "traditional_chinese" + "/on");
            } else {
                langIcon.setImageResource(R.drawable.icon_fan);
                Util.setContentDesc(langIcon, "traditional_chinese" + "/off");
            }

            layoutIcon = (ImageView) viewLayout.findViewById(R.id.read_style_h_v_layout);
            layoutIcon.setOnClickListener(langLayoutClickListener);

            // Modes 0 and 1 both show the horizontal icon and mode 2 the vertical one. Mode 0 also
            // blocks switching in langLayoutClickListener, which shows a toast instead.
            if (layoutMode == 0) {
                layoutIcon.setImageResource(R.drawable.icon_shu);
                Util.setContentDesc(layoutIcon, "vertical_layout" + "/off");
            } else if (layoutMode == 1) {
                layoutIcon.setImageResource(R.drawable.icon_shu);
                Util.setContentDesc(layoutIcon, "vertical_layout" + "/off");
            } else {
                layoutIcon.setImageResource(R.drawable.icon_shu_select);
                Util.setContentDesc(layoutIcon, "vertical_layout" + "/on");
            }

            String language = LanguageUtil.getLanguageCode();
            // Both toggles are hidden unless the language code is exactly zh-cn or zh-tw.
            if (!"zh-cn".equals(language) && !"zh-tw".equals(language)) {
                langIcon.setVisibility(View.GONE);
                layoutIcon.setVisibility(View.GONE);
            }

            View styleView;
            LinearLayout.LayoutParams styleParams;
            OrderedItem item;
            int count = 0;
            styleContainer = (LinearLayout) viewLayout.findViewById(R.id.read_Style);
            // Each styleMap entry becomes at most one button, in the map's iteration order. Items
            // whose text equals the web string or whose filePath starts with theme_user are
            // skipped before count advances.
            if (styleMap != null) {
                for (Entry<String, OrderedItem> entry : styleMap.entrySet()) {
                    item = entry.getValue();
                    // isSelected is true when the item is not the current style. The current style
                    // is the one marked by a disabled button and the "on" content description.
                    boolean isSelected = !item.filePath.equals(currentFontStyle);
                    String itemText = APP.resolveString(item.url, APP.getString(R.string.def));
                    if (itemText.equals(APP.getString(R.string.web))) {
                        continue;
                    } else if (item.filePath.startsWith("theme_user")) {
                        continue;
                    }
                    // Zero width with weight 1 shares the row equally among the buttons at 35dp
                    // high. Every button after the first gets the orientation-dependent gap that
                    // refreshMargins later recomputes.
                    styleParams = new LinearLayout.LayoutParams(0, Util.dipToPixel(getContext(), 35));
                    styleParams.weight = 1;
                    styleParams.gravity = Gravity.CENTER_VERTICAL;
                    if (count != 0)
                        styleParams.leftMargin = getStyleMargin();

                    ImageViewStyle selector = null;
                    if (itemText.equals(APP.getString(R.string.publish))) {
                        selector = new ImageViewStyle(getContext());
                        selector.setImageResource(R.drawable.read_style_jingpin_selector);
                    } else if (itemText.equals(APP.getString(R.string.web))) {

                    } else if (itemText.equals(APP.getString(R.string.fresh))) {
                        selector = new ImageViewStyle(getContext());
                        selector.setImageResource(R.drawable.read_style_qingshuang_selector);
                    } else if (itemText.equals(APP.getString(R.string.def))) {
                        selector = new ImageViewStyle(getContext());
                        selector.setImageResource(R.drawable.read_style_def_selector);
                    }

                    // A disabled button marks the current style; highlightStyle keeps the same
                    // rule after a tap.
                    if (!isSelected) {
                        selectedStyleIndex = count;
                        if (selector != null)
                            selector.setEnabled(false);
                    }

                    // count advances even when the text matches none of the three labels and no
                    // button is added.
                    count++;
                    styleView = selector;
                    LOG.I("LOG", "mStyleMap summary:" + item.url + " " + item.filePath + "  " + itemText);
                    if (styleView == null)
                        continue;

                    styleView.setBackgroundResource(R.drawable.read_style_bg_selector);
                    styleView.setOnClickListener(styleClickListener);
                    // The OrderedItem tag is what styleClickListener and highlightStyle read back.
                    styleView.setTag(item);
                    if (isSelected)
                        Util.setContentDesc(styleView, "horizontal_spacing_" + count + "/" + "off");
                    else
                        Util.setContentDesc(styleView, "horizontal_spacing_" + count + "/" + "on");
                    styleContainer.addView(styleView, styleParams);
                }
            }

            fontButton = viewLayout.findViewById(R.id.read_setting_font);
            fontButton.setOnClickListener(langLayoutClickListener);
            TextView fontDecs = (TextView) viewLayout.findViewById(R.id.read_setting_font_desc);
            String sysLanguage = LanguageUtil.resolveSystemLanguage();
            // The font description line is shown only when the system language code starts with
            // "th-".
            if (sysLanguage.startsWith("th-")) {
                fontDecs.setVisibility(View.VISIBLE);
                fontDecs.setText(R.string.read_font_settings_desc);
            }
            // Second one-shot page selection: after the next layout the pager shows the font page,
            // then the listener removes itself.
            mViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    mViewPager.setCurrentItem(1, false);
                    mViewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
            Util.setContentDesc(fontSlider, "font_size_seekbar");
            Util.setContentDesc(font_sub, "smaller_font_button");
            Util.setContentDesc(font_add, "bigger_font_button");
            Util.setContentDesc(fontButton, "read_setting_font");
            return viewLayout;
        }

        /**
         * Reads the item from the tapped button's tag, updates the highlight, then reports it with
         * type 2; BrightnessTab reports the same callback with type 1.
         */
        public OnClickListener styleClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderedItem item = (OrderedItem) v.getTag();
                highlightStyle(item);
                if (themeSelectListener != null) {
                    themeSelectListener.onStyleSelected(item, 2);
                }
            }
        };

        /**
         * Linear scan of themeByName matching on filePath, not on the map key. Returns the first
         * match or null, and needs themeByName and itemName to be non-null.
         */
        public OrderedItem findStyleByName(String itemName) {
            for (Entry<String, OrderedItem> entry : themeByName.entrySet()) {
                OrderedItem item = entry.getValue();
                if (itemName.equals(item.filePath)) {
                    return item;
                }
            }

            return null;
        }

        /**
         * Disables the button whose tag has the same filePath as item and enables every other one.
         * The content description index here is the child position, starting from 0.
         */
        private void highlightStyle(OrderedItem item) {
            if (item == null) {
                return;
            }

            int childCount = styleContainer == null ? 0 : styleContainer.getChildCount();
            OrderedItem originalItem = null;
            for (int i = 0; i < childCount; i++) {
                View child = styleContainer.getChildAt(i);
                originalItem = (OrderedItem) child.getTag();
                boolean isEqual = item.filePath.equals(originalItem.filePath);
                child.setEnabled(!isEqual);
                Util.setContentDesc(child, "horizontal_spacing_" + i + "/" + (isEqual ? "on" : "off"));
                child.postInvalidate();
            }
        }

        /** 字体 语言和横竖屏*/
        public OnClickListener langLayoutClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The language flag and content description flip whenever styleListener exists.
                // The icon changes only when onLanguageSwitch returns true.
                if (v.getId() == R.id.read_style_language) {
                    if (styleListener != null) {
                        if (traditional) {
                            traditional = false;
                            if (styleListener.onLanguageSwitch(false)) {
                                langIcon.setImageResource(R.drawable.icon_fan);
                            }
                            Util.setContentDesc(langIcon, "traditional_chinese" + "/off");
                        } else {
                            traditional = true;
                            if (styleListener.onLanguageSwitch(true)) {
                                langIcon.setImageResource(R.drawable.icon_fan_select);
                            }
                            Util.setContentDesc(langIcon, "traditional_chinese" + "/on");
                        }
                    }
                } else if (v.getId() == R.id.read_style_h_v_layout) {
                    // Mode 1 switches to 2 (vertical) and 2 back to 1. layoutMode changes before
                    // the listener answers; a false answer leaves the icon, description and
                    // analytics untouched. With no styleListener, or in mode 0, a toast is shown
                    // instead.
                    if (styleListener != null && layoutMode != 0) {
                        if (layoutMode == 1) {
                            layoutMode = 2;
                            if (styleListener.onLayoutSwitch(true)) {
                                layoutIcon.setImageResource(R.drawable.icon_shu_select);
                                Util.setContentDesc(layoutIcon, "vertical_layout" + "/on");
                                if (listener != null && listener.getBookItem() != null && listener.getBookItem().mBookID > 0) {
                                    BEvent.gaEvent("Activity_BookBrowser_TXT", "change_y", "change_y_on", null);
                                }
                            }
                        } else {
                            layoutMode = 1;
                            if (styleListener.onLayoutSwitch(false)) {
                                layoutIcon.setImageResource(R.drawable.icon_shu);
                                Util.setContentDesc(layoutIcon, "vertical_layout" + "/off");
                                if (listener != null && listener.getBookItem() != null && listener.getBookItem().mBookID > 0) {
                                    BEvent.gaEvent("Activity_BookBrowser_TXT", "change_y", "change_y_off", null);
                                }
                            }
                        }

                    } else {
                        APP.showToast(R.string.book_forbiden_layout_type_change);
                    }
                } else if (v.getId() == R.id.read_setting_font) {
                    // Calls styleListener without a null check, so it must be set before the font
                    // button can be tapped.
                    styleListener.onMoreFonts();
                }
            }
        };

        public void setThemeSelectListener(StyleSelectListener listener) {
            this.themeSelectListener = listener;
        }

    }

    /**
     * Brightness and background page: a brightness slider with a system-brightness toggle, a row
     * of theme tiles, a button for theme_user entries and a link to the eye-protection screen.
     * Changes go to brightListener and themeSelectListener.
     */
    public class BrightnessTab {
        public static final int DEFAULT_BRIGHT_STEP = 1;
        public Slider brightSlider;
        public ImageView themeMoreButton;
        public StyleSelectListener themeSelectListener;
        public LinearLayout themeContainer;
        public ImageView sysBrightIcon;
        public ImageView brightIcon;
        /**
         * Called without a null check by sysBrightClickListener, so it must be set before the
         * system-brightness icon can be tapped.
         */
        public ListenerBright brightListener;

        public int brightMin;
        public int brightness;
        public int brightMax;
        public int brightRange;
        public boolean sysBrightOn;
        /**
         * Index of the highlighted tile among the added tiles; it is set at build time and by
         * highlightTheme.
         */
        public int selectedThemeIndex;

        /**
         * Must run before createLightView, which uses range, min and brightness for the slider.
         * sysBrightOn is the state the toggle click flips; the initial icon is taken from read
         * config instead.
         */
        public void setBrightParams(int min, int range, int brightness, int max, boolean sysBrightOn) {
            this.brightMin = min;
            this.brightness = brightness;
            this.brightMax = max;
            this.brightRange = range;
            this.sysBrightOn = sysBrightOn;
        }

        public BrightnessTab() {
        }

        public void setThemeSelectListener(StyleSelectListener listener) {
            this.themeSelectListener = listener;
        }

        /**
         * Writes the outer window's currentTheme, which createLightView compares with each item's
         * filePath.
         */
        public void setCurrentTheme(String currentTheme) {
            WindowReadSettingView.this.currentTheme = currentTheme;
        }

        public void setBrightListener(ListenerBright brightListener) {
            this.brightListener = brightListener;
        }

        public View createLightView() {
            ViewGroup viewLayout = (ViewGroup) mInflater.inflate(R.layout.window_read_setting_light, null);
            themeMoreButton = (ImageView) viewLayout.findViewById(R.id.read_Theme_more);
            themeContainer = (LinearLayout) viewLayout.findViewById(R.id.read_Theme);
            brightSlider = (Slider) viewLayout.findViewById(R.id.read_bright_adjust_group_id);
            sysBrightIcon = (ImageView) viewLayout.findViewById(R.id.bright_left_icon);
            brightIcon = (ImageView) viewLayout.findViewById(R.id.bright_right_icon);
            View rmiText = viewLayout.findViewById(R.id.tv_read_more_info);
            // The initial icon and slider state come from the config's auto-brightness flag; while
            // it is on, the slider is disabled.
            if (ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness) {
                sysBrightIcon.setImageResource(R.drawable.icon_adjust_bright_small);
                Util.setContentDesc(sysBrightIcon, "system_lightness_icon");
                brightSlider.setEnabled(false);
            } else {
                sysBrightIcon.setImageResource(R.drawable.menu_light_icon1);
                Util.setContentDesc(sysBrightIcon, "adjust_lightness_icon");
                brightSlider.setEnabled(true);
            }

            // Range is passed before min, the argument order this Slider overload takes here.
            brightSlider.setValueRange(brightRange, brightMin);
            brightSlider.setValue(brightness, false);
            brightSlider.setOnPositionChangeListener(brightChangeListener);

            sysBrightIcon.setOnClickListener(sysBrightClickListener);

            LinearLayout.LayoutParams params;
            themeContainer.setOrientation(LinearLayout.HORIZONTAL);
            // One params object is shared by every tile wrapper: wrap content, vertically centred,
            // 10dp on each side.
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            params.leftMargin = params.rightMargin = Util.dipToPixel(getContext(), 10);
            if (themeMap != null) {
                int count = 0;
                ImageViewStyle imageViewStyle;
                OrderedItem item;
                Drawable drawable = null;
                Bitmap bitmap = null;
                VolleyLoader loader = VolleyLoader.getInstance();
                for (Entry<String, OrderedItem> entry : themeMap.entrySet()) {
                    item = entry.getValue();
                    LOG.I("LOG", "summary:" + item.url + " " + item.filePath);
                    // Empty paths are skipped. A path starting with theme_user gets no tile; its
                    // item is bound to the more button, which shows the selected background when
                    // it is the current theme.
                    boolean isSelected = item.filePath.equals(currentTheme);
                    if (TextUtils.isEmpty(item.filePath))
                        continue;
                    else if (item.filePath.startsWith("theme_user")) {
                        themeMoreButton.setTag(item);
                        themeMoreButton.setSelected(isSelected);
                        themeMoreButton.setBackgroundResource(isSelected ? R.drawable.menu_read_style_bg2 : R.drawable.menu_read_style_bg1);
                        themeMoreButton.setOnClickListener(themeClickListener);
                        if (isSelected) {
                            Util.setContentDesc(themeMoreButton, "bgcolor_" + count);
                        } else {
                            Util.setContentDesc(themeMoreButton, "bgcolor_" + count);
                        }
                        continue;
                    }

                    imageViewStyle = new ImageViewStyle(getContext());
                    DayThemeSettings themeSettings = DayThemeSettings.load(item.filePath);

                    // Preview lookup order: the bitmap for item.label; else a solid bgColor when
                    // the theme has no background image; else the bitmap at bgImagePath, falling
                    // back to bgColor when that lookup returns null.
                    if (!StringUtil.isEmpty(item.label)) {
                        bitmap = loader.get(APP.getAppContext(), item.label);
                    }
                    if (bitmap == null) {
                        if (!themeSettings.useBgImage) {
                            drawable = new ColorDrawable(themeSettings.bgColor);
                        } else {
                            bitmap = loader.get(APP.getAppContext(), themeSettings.bgImagePath);
                            if (bitmap == null) {
                                drawable = new ColorDrawable(themeSettings.bgColor);
                            }
                        }
                    }

                    // Any loaded bitmap wins over the colour; bitmap is reset to null at the end
                    // of each pass so one item's image cannot carry into the next.
                    if (bitmap != null) {
                        drawable = new BitmapDrawable(bitmap);
                    }
                    imageViewStyle.setDrawable(drawable);
                    imageViewStyle.setDrawBorder(isSelected);
                    // selectedThemeIndex takes count before it is incremented (0-based), while the
                    // content description uses count after the increment (1-based).
                    if (isSelected)
                        selectedThemeIndex = count;
                    count++;
                    if (isSelected) {
                        Util.setContentDesc(imageViewStyle, "bgcolor_" + count);
                    } else {
                        Util.setContentDesc(imageViewStyle, "bgcolor_" + count);
                    }
                    DayThemeSettings settings = DayThemeSettings.load(item.filePath);
                    // The tile's paint uses the theme's name and font colour with a selector
                    // colour from the current app theme.
                    imageViewStyle.initPaints(APP.mITheme.loadColor(R.color.color_font_Subject_Selector), settings.themeName, settings.fontColor);
                    // Each 50dp tile sits in its own LinearLayout that carries the tag and the
                    // click listener. highlightTheme depends on this shape: the wrapper holds the
                    // item and child 0 is the ImageViewStyle.
                    LinearLayout.LayoutParams tileParams = new LinearLayout.LayoutParams(Util.dipToPixel(getContext(), 50), Util.dipToPixel(getContext(), 50));
                    tileParams.gravity = Gravity.CENTER;
                    LinearLayout tileLayout = new LinearLayout(getContext());
                    tileLayout.addView(imageViewStyle, tileParams);
                    tileLayout.setTag(item);
                    tileLayout.setOnClickListener(themeClickListener);
                    themeContainer.addView(tileLayout, params);
                    bitmap = null;
                }
                // Opens the eye-protection settings for result code 17, passing the current
                // requested orientation and turning off the transition animation; nothing happens
                // when there is no current activity.
                rmiText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (APP.getCurrActivity() == null)
                            return;
                        Intent intent = new Intent(APP.getCurrActivity(), ActivitySettingProtectEyes.class);
                        intent.putExtra("orientation", APP.getCurrActivity().getRequestedOrientation());
                        APP.getCurrActivity().startActivityForResult(intent, 17);
                        Util.overridePendingTransition(APP.getCurrActivity(), 0, 0);
                    }
                });
            }
            Util.setContentDesc(rmiText, "show_info");
            Util.setContentDesc(brightSlider, "read_bright_seekbar");
            Util.setContentDesc(brightIcon, "enhance_lightness_button");
            Util.setContentDesc(themeMoreButton, "more_color_settings");
            return viewLayout;
        }

        /**
         * The tag comes from a tile wrapper or from the more button. The tile highlight is updated
         * before the item is reported with type 1.
         */
        public OnClickListener themeClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderedItem item = (OrderedItem) v.getTag();
                highlightTheme(item);
                if (themeSelectListener != null) {
                    themeSelectListener.onStyleSelected(item, 1);
                }
            }
        };

        /**
         * Draws a border only on the tile whose filePath matches and records its child index. If
         * none match, selectedThemeIndex keeps its old value. The more button is selected exactly
         * when the picked path starts with theme_user.
         */
        private void highlightTheme(OrderedItem item) {
            if (item == null) {
                return;
            }

            int childCount = themeContainer == null ? 0 : themeContainer.getChildCount();
            OrderedItem originalItem = null;
            for (int i = 0; i < childCount; i++) {
                // Assumes every child of themeContainer is a wrapper added by createLightView.
                LinearLayout layout = (LinearLayout) themeContainer.getChildAt(i);
                originalItem = (OrderedItem) layout.getTag();

                ImageViewStyle selectedView = (ImageViewStyle) layout.getChildAt(0);
                boolean isEqual = item.filePath.equals(originalItem.filePath);
                selectedView.setDrawBorder(isEqual);

                if (isEqual) {
                    Util.setContentDesc(selectedView, "bgcolor_" + i);
                } else {
                    Util.setContentDesc(selectedView, "bgcolor_" + i);

                }
                if (isEqual)
                    selectedThemeIndex = i;
                selectedView.postInvalidate();
            }
            themeMoreButton.setSelected(item.filePath.startsWith("theme_user"));
            themeMoreButton.setBackgroundResource(item.filePath.startsWith("theme_user") ? R.drawable.menu_read_style_bg2
                    : R.drawable.menu_read_style_bg1);
        }

        /**
         * Flips sysBrightOn, tells brightListener, then updates the icon, slider and one-time tip
         * to match.
         */
        public OnClickListener sysBrightClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                sysBrightOn = !sysBrightOn;
                brightListener.onSwitchSys(sysBrightOn);
                updateSysBright(sysBrightOn);
            }
        };

        public Slider.OnPositionChangeListener brightChangeListener = new OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider slider, boolean trigger, float start, float end, int index, int value) {
                // Only calls with trigger true update brightness and notify brightListener.
                if (trigger == false)
                    return;
                brightness = value;
                if (brightListener != null) {
                    brightListener.onChangeBright(brightness);
                }
            }
        };

        /**
         * When system brightness is on, the slider is disabled. The tip toast appears only while
         * the is_sys_bright_tip flag in SPHelperTemp is false, and the flag is set right after, so
         * it shows at most once.
         */
        public void updateSysBright(boolean sysOn) {
            if (sysOn) {
                sysBrightIcon.setImageResource(R.drawable.icon_adjust_bright_small);
                brightSlider.setEnabled(false);
                boolean isShow = SPHelperTemp.getInstance().getBoolean("is_sys_bright_tip", false);
                if (isShow == false) {
                    APP.showToast(R.string.change_sys_bright_tip);
                    SPHelperTemp.getInstance().setBoolean("is_sys_bright_tip", true);
                }
                Util.setContentDesc(sysBrightIcon, "system_lightness_icon");
            } else {
                sysBrightIcon.setImageResource(R.drawable.menu_light_icon1);
                brightSlider.setEnabled(true);
                Util.setContentDesc(sysBrightIcon, "adjust_lightness_icon");
            }
        }
    }

    /**
     * Auto page-turn and orientation page: rows toggle checkboxes, and checkbox changes write read
     * config and notify flipListener or orientationListener.
     */
    public class AutoTurnTab {
        public CheckBox autoTurnCheck;
        public OnClickListener flipListener;
        public OnClickListener orientationListener;

        public AutoTurnTab() {
        }

        public View createView() {
            ViewGroup viewLayout = (ViewGroup) mInflater.inflate(R.layout.window_read_setting_auto, null);
            final View autoScrollRow = (View) viewLayout.findViewById(R.id.window_read_setting_auto_screen_check_content);
            final View autoOrientationRow = (View) viewLayout.findViewById(R.id.window_read_setting_screen_mode_content);
            final CheckBox modeSwitch = (CheckBox) viewLayout.findViewById(R.id.window_read_setting_screen_mode);
            final View readModeRow = viewLayout.findViewById(R.id.window_read_setting_read_mode);

            autoTurnCheck = (CheckBox) viewLayout.findViewById(R.id.window_read_setting_auto_screen_check);
            // Initial states are set before the change listeners are attached below, so building
            // the view writes no config and fires no callbacks.
            autoTurnCheck.setChecked(ConfigMgr.getInstance().getReadConfig().mAutoTurnPage);

            // For chapter-based books the orientation switch is not loaded from config and keeps
            // its layout default.
            if (!listener.isChapterBased()) {
                modeSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mScreenDirection == 1);
            }

            Util.setContentDesc(autoScrollRow, "auto_paging");
            if (modeSwitch.isChecked()) {
                Util.setContentDesc(autoOrientationRow, "horizontal_screen_button/on");
            } else {
                Util.setContentDesc(autoOrientationRow, "horizontal_screen_button/off");
            }

            Util.setContentDesc(readModeRow, "paging_mode");

            final ConfigChanger configChanger = new ConfigChanger();

            // Tapping a row toggles its checkbox, which goes through onCheckedChanged. The
            // orientation row is refused with a toast for chapter-based books, and any other row,
            // the read mode row, goes to flipListener.
            final OnClickListener rowClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v == autoScrollRow) {
                        autoTurnCheck.setChecked(!autoTurnCheck.isChecked());
                    } else if (v == autoOrientationRow) {
                        if (!listener.isChapterBased()) {
                            modeSwitch.setChecked(!modeSwitch.isChecked());
                            if (modeSwitch.isChecked()) {
                                Util.setContentDesc(autoOrientationRow, "horizontal_screen_button/on");
                            } else {
                                Util.setContentDesc(autoOrientationRow, "horizontal_screen_button/off");
                            }
                        } else {
                            APP.showToast(R.string.tip_read_screendir_limit);
                        }
                    } else {
                        flipListener.onClick(v);
                    }
                }
            };

            CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Auto-turn is written to config both ways, but flipListener and analytics run
                    // only when it is turned on.
                    if (buttonView == autoTurnCheck) {
                        ConfigMgr.getInstance().getReadConfig().setEnableAutoTurnPage(isChecked);
                        if (isChecked) {
                            flipListener.onClick(buttonView);
                            BEvent.gaEvent("ActivitySettingDefault", "button_press", "read_flip_zd", null);
                        }
                    } else {
                        // In multi-window mode the change is undone; the listener is detached
                        // around setChecked so the revert does not re-enter this handler, then
                        // reattached.
                        if(APP.isInMultiWindow()){
                            APP.showToast(R.string.not_support_switch_in_multi_screen);
                            buttonView.setOnCheckedChangeListener(null);
                            buttonView.setChecked(!isChecked);
                            buttonView.setOnCheckedChangeListener(this);
                            return;
                        }
                        // Checked stores screen direction 1 and unchecked 0; either way the
                        // activity is then asked for SCREEN_ORIENTATION_LANDSCAPE and
                        // orientationListener is called.
                        if (isChecked) {
                            configChanger.setScreenDirection(1);
                            BEvent.gaEvent("ActivitySettingDefault", "button_press", "read_flip_hp", null);
                        } else {
                            configChanger.setScreenDirection(0);
                        }
                        APP.getCurrActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        orientationListener.onClick(buttonView);
                    }
                }
            };

            autoScrollRow.setOnClickListener(rowClickListener);
            autoOrientationRow.setOnClickListener(rowClickListener);
            readModeRow.setOnClickListener(rowClickListener);

            autoTurnCheck.setOnCheckedChangeListener(onCheckedChangeListener);
            modeSwitch.setOnCheckedChangeListener(onCheckedChangeListener);

            return viewLayout;
        }

        /**
         * Needs createView to have run; see onTabsReady for what the uncheck triggers.
         */
        public void resetAutoTurn() {
            autoTurnCheck.setChecked(false);
        }

        /**
         * Both listeners are called without null checks, so set them before the user can touch the
         * page.
         */
        public void setOrientationListener(OnClickListener listener) {
            this.orientationListener = listener;
        }

        public void setFlipListener(OnClickListener listener) {
            this.flipListener = listener;
        }
    }

}
