/*
 * A WebView that saves and restores scroll as fractions of the scroll range and routes URL loads.
 * A null or empty URL, or the home URL, first shows a simple centered page that displays the URL
 * text. URLs containing the home URL and not containing "b10/app" load inside the view with a
 * preset or the current zoom. Any other URL is handed to the system with ACTION_VIEW.
 */
package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;

import config.UrlConfig;

public class BookView_Web extends WebView {

    /**
     * Set by setZoom; a value of 0 or more is used once as the initial scale of the next in-view
     * load and then set to -1. It starts at 0, so the first such load calls setInitialScale(0),
     * which WebView treats as its default scale.
     */
    public int zoomLevel;

    public BookView_Web(final Context context) {
        super(context);
    }

    public BookView_Web(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookView_Web(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
    }

    /**
     * Example: scroll 300 over a range of 1200 gives 0.25; no scroll or a zero range gives 0.
     */
    public float getScrollXPercent() {
        int w = computeHorizontalScrollRange();
        int x = getScrollX();
        if (w > 0 && x > 0) {
            return (float) x / w;
        }
        return 0;
    }

    public float getScrollYPercent() {
        int y = getScrollY();
        int h = computeVerticalScrollRange();
        if (y > 0 && h > 0) {
            return (float) y / h;
        }
        return 0;
    }

    @Override
    public void loadUrl(String url) {
        UrlConfig config = UrlConfig.getInstance();
        // The home URL is compared ignoring case; a null URL shows the text "null" and returns,
        // while other URLs carry on to the routing below.
        if (url == null || url.length() < 1 || config.getHomeUrl().equalsIgnoreCase(url)) {
            loadDataWithBaseURL(
                    null,
                    "<html><body><table width='100%25' height='100%25' border=0><tr><td align=center valign=middle><b><br><br>"
                            + String.format("%s", url) + "</b></td></tr></table></body></html>", "text/html",
                    "UTF-8", null);
            if (url == null) {
                return;
            }
        }
        if (!url.toLowerCase().contains("b10/app") && url.toLowerCase().contains(config.getHomeUrl())) {
            if (zoomLevel >= 0) {
                setInitialScale(zoomLevel);
                zoomLevel = -1;
            } else {
                // Keeps the current zoom across loads; example: scale 1.5 gives an initial scale
                // of 150.
                int zoomLvl = (int) (getScale() * 100);
                setInitialScale(zoomLvl);
            }

            super.loadUrl(url);
        } else {
            // 启动系统Activity
            try {
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                getContext().startActivity(it);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void release() {
    }

    /**
     * Reverses the percent getters; example: a range of 2000 and yPercent 0.25 scroll to y=500,
     * with fractions cut off toward zero.
     */
    public void scrollToPercent(float xPercent, float yPercent) {
        int x = (int) (computeHorizontalScrollRange() * xPercent);
        int y = (int) (computeVerticalScrollRange() * yPercent);
        scrollTo(x, y);
        invalidate();
    }

    public void setZoom(int zoombyLevel) {
        this.zoomLevel = zoombyLevel;
    }

}
