/*
 * Reports the selected item count; constants name single and multi modes.
 */
package app.ui.adapter;

/**
 * 列表项选择监听接口
 */
public interface ItemSelectListener {

    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTI = 2;

    public void onItemSelected(int selectedCount);

}
