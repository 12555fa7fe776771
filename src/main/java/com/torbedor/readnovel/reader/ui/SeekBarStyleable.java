package com.torbedor.readnovel.reader.ui;

import com.torbedor.readnovel.R;

// Styleable attribute ids of SeekBarView and ExpandableTextView.
public abstract class SeekBarStyleable {
    public static int[] SeekBarView = R.styleable.DetailSeekBarView;
    public static int bgColor = R.styleable.DetailSeekBarView_detail_bgColor;
    public static int bgAlpha = R.styleable.DetailSeekBarView_detail_bgAlpha;
    public static int bgHeight = R.styleable.DetailSeekBarView_detail_bgHeight;
    public static int fgColor = R.styleable.DetailSeekBarView_detail_fgColor;
    public static int fgAlpha = R.styleable.DetailSeekBarView_detail_fgAlpha;
    public static int fgHeight = R.styleable.DetailSeekBarView_detail_fgHeight;
    public static int startPointColor = R.styleable.DetailSeekBarView_detail_startPointColor;
    public static int startPointAlpha = R.styleable.DetailSeekBarView_detail_startPointAlpha;
    public static int thumbStrokeColor = R.styleable.DetailSeekBarView_detail_thumbStrokeColor;
    public static int thumbStrokeAlpha = R.styleable.DetailSeekBarView_detail_thumbStrokeAlpha;
    public static int thumbStrokeWidth = R.styleable.DetailSeekBarView_detail_thumbStrokeWidth;
    public static int thumbOverlayColor = R.styleable.DetailSeekBarView_detail_thumbOverlayColor;
    public static int thumbOverlayAlpha = R.styleable.DetailSeekBarView_detail_thumbOverlayAlpha;
    public static int thumbShadowColor = R.styleable.DetailSeekBarView_detail_thumbShadowColor;
    public static int thumbShadowAlpha = R.styleable.DetailSeekBarView_detail_thumbShadowAlpha;
    public static int showThumbText = R.styleable.DetailSeekBarView_detail_showThumbText;
    public static int[] ExpandableTextView = R.styleable.DetailExpandableTextView;
    public static int ExpandableTextView_text = R.styleable.DetailExpandableTextView_android_text;
    public static int ExpandableTextView_textColor = R.styleable.DetailExpandableTextView_android_textColor;
    public static int ExpandableTextView_textSize = R.styleable.DetailExpandableTextView_android_textSize;
    public static int ExpandableTextView_maxLines = R.styleable.DetailExpandableTextView_android_maxLines;
    public static int ExpandableTextView_expanded = R.styleable.DetailExpandableTextView_detail_expanded;
    public static int ExpandableTextView_collapseDrawable = R.styleable.DetailExpandableTextView_detail_collapseDrawable;
    public static int ExpandableTextView_expandDrawable = R.styleable.DetailExpandableTextView_detail_expandDrawable;
}
