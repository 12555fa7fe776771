/*
 * Bottom panel for picture-book page settings with two rows: a screen toggle and a page-turn
 * toggle, each backed by a check box. Set both click listeners before build, since build reads
 * them when wiring the rows. Once build has run, updatePageStyle shows or hides the page-turn row
 * from isCurr and the read-mode flags, then sets both check boxes.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.read.R;

/**
 * 绘本-页面设置
 *
 */
public class WindowCartoonPageStyle extends WindowBase {

    public OnClickListener onScreenClickListener, onPageStyleClickListener;
    public View adjustScreenView, menuPageView;
    public CheckBox adjustScreenCheck, menuPageCheck;

    public WindowCartoonPageStyle(Context context) {
        super(context);
    }

    public WindowCartoonPageStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowCartoonPageStyle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void updatePageStyle(boolean isCurr, int readMode) {
        // The row is shown when isCurr holds and readMode has flag 1, or when isCurr is false and
        // readMode has flag 4. Otherwise it is disabled and removed from layout.
        if ((isCurr && CartoonHelper.hasReadModeFlag(readMode, 1)) || (!isCurr && CartoonHelper.hasReadModeFlag(readMode, 4))) {
            menuPageView.setEnabled(true);
            menuPageView.setVisibility(View.VISIBLE);
        } else {
            menuPageView.setEnabled(false);
            menuPageView.setVisibility(View.GONE);
        }

        //updateScreenBtn
        if (isCurr) {
            // The screen check box is always the inverse of isCurr.
            adjustScreenCheck.setChecked(false);
        } else {
            adjustScreenCheck.setChecked(true);
        }

        //updatePageStyleBtn
        boolean currSelected = (1 == CartoonHelper.getPageTurnMode(readMode)) || (4 == CartoonHelper.getPageTurnMode(readMode));
        setPageItemSelector(currSelected);
    }

    @Override
    public void build(int animationFlag) {
        super.build(animationFlag);
        enableAnimation();
        ViewGroup root = (ViewGroup) mInflater.inflate(R.layout.cartoon_read_page_style, null);

        //横竖屏设置
        adjustScreenView = root.findViewById(R.id.adjust_screen_rl);
        adjustScreenCheck = (CheckBox) root.findViewById(R.id.adjust_screen_check);
        // Whatever listener is stored when build runs is the one used, so a later setter call has
        // no effect on these rows.
        adjustScreenView.setOnClickListener(onScreenClickListener);

        //绘本-翻页方式
        menuPageView = root.findViewById(R.id.cartoon_menu_page_h);
        menuPageCheck = (CheckBox) root.findViewById(R.id.cartoon_menu_page_check);
        menuPageView.setOnClickListener(onPageStyleClickListener);

        addButtom(root);
    }

    public void setOnPageStyleClickListener(OnClickListener onClickListener) {
        onPageStyleClickListener = onClickListener;
    }

    public void setOnScreenClickListener(OnClickListener onClickListener) {
        onScreenClickListener = onClickListener;
    }

    /**
     * Mirrors the flag onto the page-turn check box, and callers may use it on its own once build
     * has created the box.
     */
    public void setPageItemSelector(boolean isCurr) {
        if (isCurr) {
            menuPageCheck.setChecked(true);
        } else {
            menuPageCheck.setChecked(false);
        }
    }

}
