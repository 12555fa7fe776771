/*
 * Carries the reader's layout and typography settings as public fields with simple accessors,
 * built on the component's base RenderConfig: colours, font, spacing, title, indent, page size,
 * padding, scrolling and style. Most accessors only read or write their own field. The exceptions
 * are getLetterSpacing, which checks letterSpacingEnabled; setPaddingTop, which goes through the
 * base class; and the background-image and info-bar getters, which forward to base-class methods
 * with slightly different names.
 */
package com.torbedor.iReader.read.Core;

public class RenderConfig extends com.torbedor.component.reader.config.RenderConfig {

	/**
	 * Colours are packed ARGB ints; the defaults are an opaque white background and opaque black
	 * text.
	 */
	public int backgroundColor = 0xFFFFFFFF;

	public int fontSize = 24;
	public int fontColor = 0xFF000000;
	public int lineSpacing;
	public float lineSpaceScale = 0.2f;//行间距 字体倍数
	public float paragraphSpaceScale = 0.5f;//段间距 字体倍数
	/**
	 * This raw value is kept even while letterSpacingEnabled is false; getLetterSpacing decides
	 * whether it is used.
	 */
	public float letterSpacing = 2; //文字间距

	public int titleSize = 24;
	public float titleHeight = 20;
	public boolean boldText = false;
	//是否支持阴影
	public boolean shadowEnabled;
	public int indentWidth;
	public int indentHeight;
	public int pageWidth;
	public int pageHeight;
	/**
	 * Only paddingTop goes through the base class (see setPaddingTop); left, right and bottom are
	 * plain fields held here.
	 */
	public int paddingLeft;
	public int paddingRight;
	public int paddingTop;
	public int paddingBottom;

	public boolean verticalScroll;
	public boolean showTitle;
	//翻页动画
	public boolean pageTurnAnimation = true;
	//是否是上下滚屏方式
	public boolean verticalLayout = false;
	//是否可以滚动
	public boolean scrollEnabled = true;
	//字间距
	public boolean letterSpacingEnabled = true;

	/**
	 * Set only together by setStyle, which has no separate setters, so the index and name always
	 * change as a pair.
	 */
	public int styleIndex;
	public String styleName;

	public String typefaceName;
	public String fontPath;
	public String themePath;


	public boolean isShowTitle() {
		return showTitle;
	}

	public void setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
	}

	public void setPageTurnAnimation(boolean b) {
		pageTurnAnimation = b;
	}

	public boolean isPageTurnAnimation() {
		return pageTurnAnimation;
	}

	public boolean isVerticalLayout() {
		return this.verticalLayout;
	}

	public void setVerticalLayout(boolean verticalLayout) {
		this.verticalLayout = verticalLayout;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setLineSpacing(int lineSpacing) {
		this.lineSpacing = lineSpacing;
	}

	public int getLineSpacing() {
		return lineSpacing;
	}

	public float getLineSpaceScale() {
		return lineSpaceScale;
	}

	public void setLineSpaceScale(float lineSpaceScale) {
		this.lineSpaceScale = lineSpaceScale;
	}

	public float getParagraphSpaceScale() {
		return paragraphSpaceScale;
	}

	public void setParagraphSpaceScale(float paragraphSpaceScale) {
		this.paragraphSpaceScale = paragraphSpaceScale;
	}

	/**
	 * Returns 0 while spacing is disabled but leaves the stored value alone. With the default of
	 * 2, disabling gives 0 and enabling again gives 2.
	 */
	public float getLetterSpacing() {
		return letterSpacingEnabled ? letterSpacing : 0;
	}

	public void setLetterSpacing(float letterSpacing) {
		this.letterSpacing = letterSpacing;
	}

	public int getTitleSize() {
		return titleSize;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}


	public float getTitleHeight() {
		return titleHeight;
	}

	public void setTitleHeight(float titleHeight) {
		this.titleHeight = titleHeight;
	}

	public int getFontColor() {
		return fontColor;
	}

	public void setFontColor(int fontColor) {
		this.fontColor = fontColor;
	}

	public boolean isBoldText() {
		return boldText;
	}

	public void setBoldText(boolean b) {
		boldText = b;
	}

	public void setShadowEnabled(boolean b) {
		shadowEnabled = b;
	}

	public boolean isShadowEnabled() {
		return shadowEnabled;
	}

	public int getIndentWidth() {
		return indentWidth;
	}

	public void setIndentWidth(int indentWidth) {
		this.indentWidth = indentWidth;
	}

	public int getIndentHeight() {
		return indentHeight;
	}

	public void setIndentHeight(int indentHeight) {
		this.indentHeight = indentHeight;
	}

	public int getPageWidth() {
		return pageWidth;
	}

	public void setPageWidth(int pageWidth) {
		this.pageWidth = pageWidth;
	}

	public void setPageHeight(int pageHeight) {
		this.pageHeight = pageHeight;
	}

	public int getPageHeight() {
		return pageHeight;
	}

	public int getPaddingLeft() {
		return paddingLeft;
	}

	public void setPaddingLeft(int paddingLeft) {
		this.paddingLeft = paddingLeft;
	}

	public int getPaddingRight() {
		return paddingRight;
	}

	public void setPaddingRight(int paddingRight) {
		this.paddingRight = paddingRight;
	}

	public int getPaddingTop() {
		return paddingTop;
	}

	/** Keeps the raised minimum the base class applies on screens with a cutout. */
	public void setPaddingTop(int paddingTop) {
		super.setPaddingTop(paddingTop);
		// Reads the value back from super after the call, so this field holds whatever the base
		// class kept, which may differ from the argument.
		this.paddingTop = super.getPaddingTop();
	}

	public int getPaddingBottom() {
		return paddingBottom;
	}

	public void setPaddingBottom(int paddingBottom) {
		this.paddingBottom = paddingBottom;
	}

	public boolean isVerticalScroll() {
		return verticalScroll;
	}

	public void setVerticalScroll(boolean verticalScroll) {
		this.verticalScroll = verticalScroll;
	}


	public void setStyle(int styleIndex, String styleName) {
		this.styleIndex = styleIndex;
		this.styleName = styleName;
	}

	public String getStyleName() {
		return styleName;
	}

	public int getStyleIndex() {
		return styleIndex;
	}

	public String getFontPath() {
		return fontPath;
	}

	public void setFontPath(String fontPath) {
		this.fontPath = fontPath;
	}

	public String getTypefaceName() {
		return typefaceName;
	}

	public void setTypefaceName(String typefaceName) {
		this.typefaceName = typefaceName;
	}

	/**
	 * Only changes what getLetterSpacing returns; letterSpacing itself is left untouched.
	 */
	public void setLetterSpacingEnabled(boolean letterSpacingEnabled) {
		this.letterSpacingEnabled = letterSpacingEnabled;
	}

	public String getThemePath() {
		return themePath;
	}

	public void setThemePath(String themePath) {
		this.themePath = themePath;
	}

	public boolean getScrollEnabled() {
		return this.scrollEnabled;
	}

	public void setScrollEnabled(boolean isScrollEnabled) {
		scrollEnabled = isScrollEnabled;
	}

	/**
	 * Forwards to the base-class getter under a slightly different name (Img vs Image) and returns
	 * its result unchanged.
	 */
	public String getBgImagePath() {
		return getBgImgPath();
	}

	public boolean isUseBgImage() {
		return isUseBgImgPath();
	}

	/**
	 * Forwards to the base-class getInfoBarHeight and returns its result unchanged.
	 */
	public int getInfobarHeight() {
		return getInfoBarHeight();
	}
}
