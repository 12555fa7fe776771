/*
 * Shows a popup with two text options, "open" and "close". Each constructor calls the base popup's
 * constructor and then initView, which finds the two TextViews and attaches one shared click
 * listener to both. That listener passes clicks on to whatever SwitchClickListener has been set.
 * The two highlight methods swap the background shade between the options, and handleTouch
 * dismisses the popup when a press lands outside its bounds.
 */
package ui.adapter;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torbedor.read.R;

import popup.BasePopupWindow2;

/**
 * 切换打开、关闭状态的popupwindow
 */

public class SwitchPopupWindow extends BasePopupWindow2 {

    /**
     * Both views are set by initView and stay null until it has run.
     */
    public TextView openTv;
    public TextView closeTv;

    public SwitchPopupWindow(View contentView) {
        super(contentView);
        initView(contentView);
    }

    public SwitchPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        initView(contentView);
    }

    public SwitchPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        initView(contentView);
    }

    /**
     * 初始化view
     *
     * @param view
     */
    @Override
    public void initView(View view) {
        // This needs a content view that contains both ids; if either view is missing, the
        // setOnClickListener calls below throw NullPointerException.
        openTv = (TextView) view.findViewById(R.id.switch_open_tv);
        closeTv = (TextView) view.findViewById(R.id.switch_close_tv);
        // clickListener is a field initializer, so it has already run by the time the constructor
        // body calls initView, and both views get a non-null listener.
        openTv.setOnClickListener(clickListener);
        closeTv.setOnClickListener(clickListener);
    }

    /**
     * 设置显示选中高亮状态
     */
    public void showOpenHighlight() {
        // The selected option gets the more transparent black (alpha 0x66) and the other option
        // gets the darker one (alpha 0xaa). showCloseHighlight swaps the two.
        openTv.setBackgroundColor(Color.parseColor("#66000000"));
        closeTv.setBackgroundColor(Color.parseColor("#aa000000"));
    }
    /**
     * 设置显示选中高亮状态
     */
    public void showCloseHighlight() {
        openTv.setBackgroundColor(Color.parseColor("#aa000000"));
        closeTv.setBackgroundColor(Color.parseColor("#66000000"));
    }

    @Override
    public void refresh() {

    }

    @Override
    public void handleTouch(View v, MotionEvent event) {
        // Touches are ignored while the popup is hidden, and only ACTION_DOWN counts, so a move or
        // an up event never dismisses it.
        if (this.isShowing() && event.getAction() == MotionEvent.ACTION_DOWN) { // 只有当菜单显示时，监听才有效
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (isOutside(x, y)) {
                dismiss();
            }
        }
    }

    public boolean isOutside(int x, int y) {
        // The popup's own size is used as the bounds and the edges count as inside. For example,
        // with a width of 300, x = 300 is inside while x = 301 or -1 is outside.
        if (y < 0 || x < 0 || y > this.getHeight() || x > this.getWidth()) {
            return true;
        } else {
            return false;
        }
    }

    public void setOpenText(String text) {
        openTv.setText(text);
    }

    public void setCloseText(String text) {
        closeTv.setText(text);
    }

    public TextView getCloseTv() {
        return closeTv;
    }

    public TextView getOpenTv() {
        return openTv;
    }

    public SwitchClickListener listener;

    public void setClickListener(SwitchClickListener listener) {
        this.listener = listener;
    }

    public interface SwitchClickListener {
        void onClick(View v);
    }


    /**
     * The listener field is read when the click happens, not when this object is created, so
     * setClickListener can be called after construction or changed later. Clicks are ignored while
     * it is null.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onClick(view);
            }
        }
    };


}
