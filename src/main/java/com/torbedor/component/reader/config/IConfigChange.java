package com.torbedor.component.reader.config;

import com.torbedor.component.reader.browser.control.bean.LayoutBean;
import com.torbedor.component.reader.browser.control.bean.StyleBean;
import com.torbedor.component.reader.browser.control.bean.ThemeBean;

/**
 * The reader setting changes a config changer applies.
 */
public interface IConfigChange {
    void enableRealBook(boolean enable);

    void enableShowInfoBar(boolean enable);

    void enableShowSysBar(boolean enable);

    void paddingLRTo(int padding);

    void paddingTopTo(int padding);

    void paddingBottomTo(int padding);

    void sectSpaceTo(float sectSpace);

    void sizeTo(int size);

    void sizeOut();

    void sizeIn();

    void fontColorTo(int color);

    void sizeToLevel(int level);

    void fontFamilyTo(String font, int isEnglish);

    void lineSpaceTo(float space);

    void bgColorTo(int color);

    void bgImgTo(String imgPath);

    void themeTo(ThemeBean readTheme);

    void neightBrightnessTo(float brightness);

    void layoutTo(LayoutBean layout);

    void styleTo(StyleBean style);
}
