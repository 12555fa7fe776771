/*
 * Shows a dialog whose bottom area holds a GroupButtonUnSelected row. The CustomDialog constructor
 * calls the overridden init, which runs setupButtons. setupButtons finds the group button inside
 * bottomLayout, sizes its buttons and fixes the dialog width. The setGroupItems methods then set
 * labels, return values, colours and backgrounds on that button, and the listener setters pass
 * selection changes to it. Each setter returns without doing anything when the button was never
 * found, which is what happens when init stopped before the layout loaded.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.GroupButtonUnSelected;
import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;
import com.torbedor.read.R;

public class AlertGroupDialog extends CustomDialog{
     /**
      * Set by setupButtons while the superclass constructor runs. It has no initializer, so the
      * value stored then is not overwritten when this class's own field initializers run
      * afterwards.
      */
     public GroupButtonUnSelected groupButton;
    /**
     * Within this class only setCompoundChangeListener assigns it. It keeps the listener even when
     * groupButton is null.
     */
    public Listener_CompoundChange compoundChangeListener;
     
     /**
      * Colours arrive in the order right, middle, left. setButtons and setGroupItemsById pass them
      * through in that same order, so callers must keep it or a colour lands on the wrong button.
      */
     public void setGroupItems(CharSequence[] arrText, Object[] values,int colorRight,int colorMiddle,int colorLeft){
         if(groupButton==null)
             return ;
         groupButton.setColor(R.color.color_font_alert_hint);
       groupButton.setItemBackgrounds(R.drawable.ripple_rect_bg, R.drawable.ripple_rect_bg, R.drawable.ripple_rect_bg);
       groupButton.setColorLeft(colorLeft);
        groupButton.setColorRight(colorRight);
        groupButton.setColorMiddle(colorMiddle);
        groupButton.setItemValue(values);
        groupButton.setItems(arrText);
     }
     
     public void setGroupItemsById(int arrResId, Object[] values,int colorRight,int colorMiddle,int colorLeft)
     {
         // The array is read through the application resources, not the dialog context. An unknown
         // arrResId therefore throws Resources.NotFoundException here, before any button is
         // changed.
         CharSequence[] arrText=APP.getResources().getTextArray(arrResId);
         setGroupItems(arrText,values,colorRight,colorMiddle,colorLeft);
     }
    
     /**
      * Uses the same hint colour as setGroupItems, but every item gets the selected title-bar
      * background. Instead of setting labels, it preselects one item by position; no labels are
      * set by this method.
      */
     public void setGroupItemsSelected(int position, Object[] values){
         if(groupButton==null)
             return ;
         groupButton.setColor(R.color.color_font_alert_hint);
         groupButton.setItemBackgrounds(R.drawable.online_title_bar_item_bg_sel,R.drawable.online_title_bar_item_bg_sel, R.drawable.online_title_bar_item_bg_sel);
         groupButton.setItemValue(values);
         groupButton.selectItem(position);
     }
     
     /**
      * 设置单选按钮的背景和位置
      * @param position 默认选中的按钮id
      * @param values 选中时的返回值
      * @param leftbg 左边按钮的背景
      * @param rightbg 右边按钮的背景
      * @param middlebg 中间按钮的背景
      */
     public void setGroupItemsAligned(int position, Object[] values, int leftbg, int rightbg, int middlebg){
         if(groupButton==null)
             return ;
         groupButton.setColor(R.color.color_font_alert_hint);
         groupButton.setItemBackgrounds(rightbg,leftbg, middlebg);
         groupButton.setItemValue(values);
         groupButton.selectItem(position);
     }
     
     /**
      * 设置多选按钮的背景
      * @param checkitems 默认选中的按钮id
      * @param values 选中的返回值
      * @param changetobgAlone 是否换背景
      */
     public void setGroupItemsChecked(int checkitems,Object[] values, boolean changetobgAlone)
     {
         if (groupButton == null) {
             return;
         }
         groupButton.setItemValue(values);
         // changetobgAlone is passed straight through. Unlike the three setters above, this one
         // sets no colour or background of its own.
         groupButton.setCheckedItems(checkitems,changetobgAlone);
     }
    
    @Override
    public void init(Context context)
    {
        // super.init builds bottomLayout, so setupButtons must come after it. Called earlier,
        // setupButtons would find no layout and leave groupButton null.
        super.init(context);
        setupButtons();
    }
    
    public void setCompoundChangeListener(
            Listener_CompoundChange compoundChangeListener)
    {
        this.compoundChangeListener=compoundChangeListener;
        // The listener is passed on only if the button exists now. A listener set while
        // groupButton is null is not applied later, because setupButtons never reads
        // compoundChangeListener.
        if(groupButton!=null)
            groupButton.setCompoundChangeListener(compoundChangeListener);
    }
    
    /**
     * 设置按钮
     * 
     * */
    public void setupButtons(){
        if (bottomLayout == null) {
            return;
        }
        // Looked up by id inside bottomLayout, so the layout loaded by init must place
        // alert_group_btn_id under that area. Otherwise the getBottomLayout call below fails on a
        // null button.
        groupButton = (GroupButtonUnSelected) bottomLayout
                .findViewById(R.id.alert_group_btn_id);
        if(groupButton.getBottomLayout()!=null)
        {
            // Right gravity moves the buttons to the trailing side of the group's own bottom row.
            groupButton.getBottomLayout().setGravity(Gravity.RIGHT);
            RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) groupButton.getBottomLayout().getLayoutParams();
            if(lp!=null)
            groupButton.getBottomLayout().setLayoutParams(lp);
        }
        int maxBTNWidth = APP.getResources().getDimensionPixelOffset(
                R.dimen.zy_dialog_btn_width);
        int maxBTNHeight = APP.getResources().getDimensionPixelOffset(
                R.dimen.zy_dialog_btn_height);
        Resources res = APP.getResources();
        // Both buttons wrap their text width and share the zy_dialog_btn_height height. Only the
        // right one gets a left margin, which puts a gap before it.
        LinearLayout.LayoutParams leftlp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, maxBTNHeight);
        LinearLayout.LayoutParams rightlp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, maxBTNHeight);
        rightlp.leftMargin = res.getDimensionPixelOffset(R.dimen.padding_margin_12);
        groupButton.setButtonLayoutParams(leftlp, rightlp);
        
        // A non-zero width makes CustomDialog.show() use it instead of WRAP_CONTENT. For example,
        // on a 1080 px wide display where Util.dipToPixel turns 50 into 150, the window is 930 px
        // wide.
        setWidth(DeviceInfor.DisplayWidth() - Util.dipToPixel(APP.getAppContext(), 50));
        
    }
    
    public GroupButtonUnSelected getGroupButton()
    {
        return groupButton;
    }
    
    /**
     * Same field as getRootLayout. It is null if init stopped before the layout views were found.
     */
    @Nullable
    public LinearLayout getRootLayout2()
    {
        return rootLayout;
    }
    
    /**
     * Null if init stopped early; in that case setupButtons also returned before finding
     * groupButton.
     */
    @Nullable
    public LinearLayout getBottomLayout2()
    {
        return bottomLayout;
    }
    
    /**
     * Uses the DialogYesDimEnabled style; every other constructor takes the theme from the caller.
     */
    public AlertGroupDialog (Context context)
    {
        super(context, R.style.DialogYesDimEnabled);
    }
    
    public AlertGroupDialog(Context context, boolean cancelable,
                            DialogInterface.OnCancelListener cancelListener, int theme)
    {
        super(context, cancelable, cancelListener, theme);
    }
    
    public AlertGroupDialog(Context context, int theme, int windowAnimations)
    {
        super(context, theme, windowAnimations);
    }
    
    public AlertGroupDialog(Context context, int theme, int windowAnimations, int gravity)
    {
        super(context, theme, windowAnimations, gravity);
    }
    
    public AlertGroupDialog (Context context, int theme)
    {
        super(context, theme);
    }

    /** Button row from a string array: values per button, then the right, middle and left colours. */
    public void setButtons(int arrResId, Object[] values, int colorRight, int colorMiddle, int colorLeft) {
        setGroupItemsById(arrResId, values, colorRight, colorMiddle, colorLeft);
    }

    /**
     * Same as setCompoundChangeListener, with the same rule: a listener given before the button
     * exists is not applied later.
     */
    public void setListenerResult(Listener_CompoundChange listener) {
        setCompoundChangeListener(listener);
    }

    /** The view takes the place of the middle area. */
    public void setCustomView(View view) {
        setCenterView(view);
    }

    /**
     * Same as setCustomView: the view replaces the whole center wrapper, not just the children of
     * centerLayout.
     */
    public void setBodyView(View view) {
        setCenterView(view);
    }
}
