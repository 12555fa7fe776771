/*
 * A custom colour popup with two tabs, font colours and background colours, each a grid of
 * swatches on its own page of a horizontal scroller. The tab strip and scroller stay in step both
 * ways: choosing a tab scrolls to its page, and scrolling selects the tab. Tapping a swatch marks
 * it as selected and reports its colour to the ColorListener, with kind 1 for font and 0 for
 * background. Each grid's ColorAdapter builds all its cells up front. At first, every swatch equal
 * to the current theme colour is marked.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.torbedor.iReader.View.box.HLineSwitchAnimation;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.animation.ScrollerFullScreenHorizontal;
import com.torbedor.iReader.ui.extension.pop.item.GalleryDrawableItem;
import com.torbedor.iReader.ui.extension.view.LineSwitchHLinearLayout;
import com.torbedor.read.R;

import reader.settings.ReaderLayoutHelper;

import listener.ViewChangeListener;

import reader.endpanel.ColorListener;

public class WindowReadCustom extends WindowBase {
    /**
     * These values also serve as the colorType passed to ColorAdapter, where they choose each
     * swatch's content description.
     */
    public static final int FONT_TAB = 1;
    public static final int BG_TAB = 2;
    public HLineSwitchAnimation mTab;
    public ScrollerFullScreenHorizontal mScroller;
    public GridView mBgGridView;
    public GridView mFontGridView;
    public ColorAdapter mAdapterBg;
    public ColorAdapter mAdapterFont;
    public ColorListener mListener;

    /**
     * The last tapped position in either grid. Both grids share it, and build resets it to -1.
     */
    public int mSelectedIndex = -1;
    /**
     * Equals FONT_TAB, and mBgColorType equals BG_TAB, so setCellDescription labels the two grids
     * differently.
     */
    public int mFontColorType = 1;
    public int mBgColorType = 2;

    public void setListener_ColorCustom(ColorListener listener) {
        mListener = listener;
    }

    public WindowReadCustom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WindowReadCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowReadCustom(Context context) {
        super(context);
    }

    @Override
    public void build(int style) {
        super.build(style);
        enableAnimation();
        ViewGroup mainView = null;
        mainView = (ViewGroup) mInflater.inflate(R.layout.pop_read_custom_bg, null);
        ReaderLayoutHelper.applyViewPadding(mainView, ReaderLayoutHelper.getScreenDirection());

        mSelectedIndex = -1;
        mTab = (HLineSwitchAnimation) mainView.findViewById(R.id.custom_bg_layout_id);
        mTab.setLineHeight(1);
        mTab.initTabs(IMenu.initReadCustomTab(), APP.mITheme.loadColor(R.color.md_text_color));

        mScroller = (ScrollerFullScreenHorizontal) mainView
                .findViewById(R.id.setting_scroll_h);

        // Font swatches come from a resource colour array; every entry equal to the theme's
        // current font colour starts covered.
        mAdapterFont = new ColorAdapter(
                APP.getResources().getIntArray(R.array.custom_color_font_array),
                ConfigMgr.getInstance().getReadConfig().mRead_Theme.fontColor, mFontColorType);
        mFontGridView = (GridView) mainView.findViewById(R.id.gridview_label_font);
        mFontGridView.setAdapter(mAdapterFont);

        mAdapterBg = new ColorAdapter(
                APP.getResources().getIntArray(R.array.custom_color_bg_array),
                ConfigMgr.getInstance().getReadConfig().mRead_Theme.bgColor, mBgColorType);
        mBgGridView = (GridView) mainView.findViewById(R.id.gridview_label_bg);
        mBgGridView.setAdapter(mAdapterBg);

        // Both grids get the same 12dp gap between columns.
        mBgGridView.setHorizontalSpacing(Util.dipToPixel(APP.getAppContext(), 12));
        mFontGridView.setHorizontalSpacing(Util.dipToPixel(APP.getAppContext(), 12));
        mScroller.setOnChangeViewListener(new ViewChangeListener() {
            @Override
            public void onChangeView(View view) {
            }

            @Override
            public void onChangeView(int whichView, View view) {
                // whichView is the page index, used directly as the tab index, so page order and
                // tab order must match.
                mTab.selectTab(whichView);
            }
        });
        mTab.setListenerSwitchTab(new LineSwitchHLinearLayout.ListenerSwitchTab() {
            @Override
            public void onSwitchTab(int index) {
                mScroller.scrollToScreen(index);
            }
        });
        mFontGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                mSelectedIndex = position;
                mAdapterFont.setSelectedPosition(mSelectedIndex);
                // getItem returns the boxed colour at this position, hence the Integer cast; kind
                // 1 tells the listener it is a font colour.
                int color = (Integer) mAdapterFont.getItem(mSelectedIndex);
                if (mListener != null) {
                    mListener.onColorSelected(1, color);
                }
            }
        });
        mBgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                mSelectedIndex = position;
                mAdapterBg.setSelectedPosition(mSelectedIndex);
                int color = (Integer) mAdapterBg.getItem(mSelectedIndex);
                if (mListener != null) {
                    // Background picks report kind 0, not BG_TAB's value of 2.
                    mListener.onColorSelected(0, color);
                }
            }
        });
        addButtom(mainView);
    }

    public void setListenerSlideText(View.OnClickListener listener) {
    }

    public class ColorAdapter extends BaseAdapter {
        public int[] colors = null;
        public int selectedColor;
        public int colorType;
        public LinearLayout[] cells;

        /**
         * The colour table is kept as given. A null table gives a count of 0, so no cells are
         * built.
         */
        public ColorAdapter(int[] colorTable, int selColor, int type) {
            colors = colorTable;
            selectedColor = selColor;
            colorType = type;
            buildCells();
        }

        /**
         * Builds one 43dp swatch per colour, each wrapped in a vertical LinearLayout, once, so
         * getView hands back the same cell objects. Every colour equal to selectedColor starts
         * covered. For example, colours {A, B, A} with selectedColor A cover positions 0 and 2.
         */
        private void buildCells() {
            int size = getCount();
            cells = new LinearLayout[size];
            for (int i = 0; i < size; i++) {
                LinearLayout linearLayout = new LinearLayout(APP.getAppContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dipToPixel(APP.getAppContext(), 43), Util.dipToPixel(APP.getAppContext(), 43));
                params.gravity = Gravity.CENTER;
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                GalleryDrawableItem view = new GalleryDrawableItem(APP.getAppContext(), colors[i], R.drawable.pdf_thumb_border, true);
                view.setLayoutParams(params);
                view.setCover(colors[i] == selectedColor);
                view.setRectColor(Color.BLACK);
                linearLayout.addView(view);
                setCellDescription(view);
                cells[i] = linearLayout;
            }
        }

        @Override
        public int getCount() {
            return colors == null ? 0 : colors.length;
        }

        @Override
        public Object getItem(int position) {
            return colors == null ? null : colors[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored; each position always maps to its prebuilt cell.
            return cells[position];
        }

        /**
         * Covers exactly the given position and uncovers every other cell. A position outside 0 to
         * count-1, such as -1, uncovers all of them.
         */
        public void setSelectedPosition(int position) {
            int size = getCount();
            for (int i = 0; i < size; i++) {
                GalleryDrawableItem view = (GalleryDrawableItem) cells[i].getChildAt(0);
                if (i == position) {
                    view.setCover(true);
                } else {
                    view.setCover(false);
                }
                setCellDescription(view);
            }
        }

        /**
         * Any colorType other than FONT_TAB or BG_TAB leaves the view's description unchanged.
         */
        private void setCellDescription(View view) {
            if (colorType == FONT_TAB) {
                Util.setContentDesc(view, "font_color");
            } else if (colorType == BG_TAB) {
                Util.setContentDesc(view, "bgcolor");
            }
        }
    }

}
