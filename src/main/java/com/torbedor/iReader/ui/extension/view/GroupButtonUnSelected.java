/*
 * Builds a row of compound buttons from a string list and reports clicks to a change listener
 * without leaving any button checked. setItems inflates one button per item and gives it a text
 * color, id and background from the colors and resource ids set beforehand. It then places the
 * button in buttonContainer, or in headerContainer for the first of three or more items. Color and
 * background setters must run before setItems or populateFromRes, because both read those fields
 * only while creating buttons. itemClickListener maps the clicked view back to an index and
 * forwards the matching item.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;
import com.torbedor.read.R;

import app.stats.LanguageUtil;

public class GroupButtonUnSelected extends GroupButtonCompound {
   
    /**
     * Marks a background id that has not been set; setItems and populateFromRes fall back to
     * built-in selectors while a field holds it.
     */
    public static final int UNSET = -1 * 100;
    public int          leftBgResId   = UNSET;
    public int          rightBgResId  = UNSET;
    public int          middleBgResId = UNSET;
    public LayoutInflater inflater;
    public LinearLayout.LayoutParams bottomLeftLp;
    public LinearLayout.LayoutParams bottomRightLp;
    public LinearLayout.LayoutParams defaultLp;
    public int          btnMinWidth;

    public GroupButtonUnSelected(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Full width with weight 1, so buttons sharing the row split it evenly; the same instance
        // is shared by every button that falls back to it.
        defaultLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        defaultLp.weight = 1.0f;
    }

    public GroupButtonUnSelected(Context context) {
        this(context, null);
    }

    public void setButtonLayoutParams(LinearLayout.LayoutParams left, LinearLayout.LayoutParams right) {
        bottomLeftLp = left;
        bottomRightLp = right;
    }

    /**
     * Returns the params given to setButtonLayoutParams, or defaultLp when none was given, so this
     * and getBottomRightLp never return null.
     */
    public LinearLayout.LayoutParams getBottomLeftLp() {
        return bottomLeftLp == null ? defaultLp : bottomLeftLp;
    }

    public LinearLayout.LayoutParams getBottomRightLp() {
        return bottomRightLp == null ? defaultLp : bottomRightLp;
    }

    /** The row the buttons stand in, in their order. */
    public LinearLayout getLayout() {
        return buttonContainer;
    }

    public void setBtnMinWidth(int width) {
        btnMinWidth = width;
    }

    public void setBgResIds(int left, int right, int middle) {
        leftBgResId = left;
        rightBgResId = right;
        middleBgResId = middle;
    }
    
    @Override
    public void setItemBackgrounds(int left, int right, int middle) {
        super.setItemBackgrounds(left, right, middle);
        // The ids are also kept here because this class's own setItems and populateFromRes read
        // leftBgResId, rightBgResId and middleBgResId.
        setBgResIds(left, right, middle);
    }

    /**
     * 多个按钮左右排列时需要resId在string-array中配置资源
     */
    @Override
    public void setItemsRes(int resId) {
        // The texts come from a string-array resource, so resId must name one.
        CharSequence[] items = APP.getResources().getTextArray(resId);
        setItems(items);
    }
    
    @Override
    public void setItems(CharSequence[] items) {
        this.items = items;
        int itemsLength = items.length;
        // With three or more items the first button goes to headerContainer, which is made visible
        // here; with fewer items its visibility is left as it was.
        if (itemsLength >= 3) {
            headerContainer.setVisibility(View.VISIBLE);
        }
        
        boolean mIsRussianVertical = false;
        // Only a two-item list whose system language code starts with "ru-" switches to the
        // vertical, reversed layout.
        if (itemsLength == 2) {
            String code = LanguageUtil.resolveSystemLanguage();
            if (code.startsWith("ru-")) {
                mIsRussianVertical = true;
            }
        }
        
        // The orientation change and the swap of the two buttonViews entries also require
        // buttonViews to hold exactly two entries; the reversed loop below does not.
        if (mIsRussianVertical && this.buttonViews.length == 2) {
            buttonContainer.setOrientation(LinearLayout.VERTICAL);
            Object[] views = this.buttonViews;
            Object tmpBtn = views[0];
            views[0] = views[1];
            views[1] = tmpBtn;
        }
        
        // 本地化语言显示两个按钮 是需要反转顺序 
        int i = mIsRussianVertical ? itemsLength - 1 : 0;
        while (mIsRussianVertical ? i >= 0 : i < itemsLength) {
            CompoundButton_EX compound = (CompoundButton_EX) inflater.inflate(R.layout.default_compound_btn, null);

            // The first item gets firstTextColor and dialog_bottom_left, the last gets
            // lastTextColor and dialog_bottom_right, and others get middleTextColor; a lone item
            // is treated as the last. A color of 0 passes to the next branch, ending with the
            // theme color or the default.
            if (firstTextColor != 0 && i == 0) {
                if (itemsLength == 1) {
                    compound.setTextColor(lastTextColor);
                    compound.setId(R.id.dialog_bottom_right);
                } else {
                    compound.setTextColor(firstTextColor);
                    compound.setId(R.id.dialog_bottom_left);
                }
            } else if (lastTextColor != 0 && i == itemsLength - 1) {
                compound.setTextColor(lastTextColor);
                compound.setId(R.id.dialog_bottom_right);
            } else if (middleTextColor != 0) {
                compound.setTextColor(middleTextColor);
                compound.setId(R.id.dialog_bottom_middle);
            } else {
                if (themeColorRes != 0) {
                    compound.setTextColor(APP.mITheme.loadColor(themeColorRes));
                } else {
                    compound.setDefaultTextColor();
                }
            }
            compound.setOnClickListener(itemClickListener);

            // A lone item gets rightBgResId or common_buttons_selector, the last gets rightBgResId
            // or btn_right_selector, the first gets leftBgResId or btn_left_selector, and a middle
            // one gets middleBgResId or btn_right_selector.
            if (this.items.length == 1) {
                compound.setBackgroundResourceId(rightBgResId == UNSET ? R.drawable.common_buttons_selector : rightBgResId);
            } else if (this.items.length - 1 == i) {
                compound.setBackgroundResourceId(rightBgResId == UNSET ? R.drawable.btn_right_selector : rightBgResId);
            } else if (i == 0) {
                compound.setBackgroundResourceId(leftBgResId == UNSET ? R.drawable.btn_left_selector : leftBgResId);
            } else {
                compound.setBackgroundResourceId(middleBgResId == UNSET ? R.drawable.btn_right_selector : middleBgResId);
            }

            compound.setText(this.items[i]);
            // Because getBottomLeftLp never returns null, every button gets btnMinWidth as its
            // minimum width, which stays 0 until setBtnMinWidth is called.
            if (getBottomLeftLp() != null) {
                compound.setMinimumWidth(btnMinWidth);
            }

            // With three items, index 0 goes to headerContainer, index 1 to buttonContainer with
            // the left params, and index 2 with the right params. With two items, index 0 takes
            // the left params and index 1 the right. A single item takes the right params.
            // Existing children are not removed first.
            if (i == 0 && itemsLength >= 3) {
                headerContainer.addView(compound, getBottomLeftLp());
            } else if (i < itemsLength - 1) {
                buttonContainer.addView(compound, getBottomLeftLp());
            } else {
                buttonContainer.addView(compound, getBottomRightLp());
            }

            if (mIsRussianVertical) {
                i--;
            } else {
                i++;
            }
        }
    }
    
    /**
     * 填充Container 1对多
     */
    public void populateFromRes(int resId, boolean isSave) {
        CharSequence[] items = APP.getResources().getTextArray(resId);
        this.items = items;

        // All buttons share one WRAP_CONTENT params object with weight 1, centered, with 10-pixel
        // side margins. Unlike setItems, this sets no ids and never uses headerContainer.
        LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        btnLp.weight = 1.0f;
        btnLp.gravity = Gravity.CENTER;
        btnLp.leftMargin = 10;
        btnLp.rightMargin = 10;
        int itemsLength = items.length;
        for (int i = 0; i < itemsLength; i++) {
            CompoundButton_EX temp;
            temp = new CompoundButton_EX(APP.getAppContext(), items[i].toString());
            if (firstTextColor != 0 && i == 0) {
                temp.setTextColor(firstTextColor);
            } else if (lastTextColor != 0 && i == itemsLength - 1) {
                temp.setTextColor(lastTextColor);
            } else if (middleTextColor != 0) {
                temp.setTextColor(middleTextColor);
            } else {
                if (themeColorRes != 0) {
                    temp.setTextColor(APP.mITheme.loadColor(themeColorRes));
                } else {
                    temp.setDefaultTextColor();
                }
            }
            temp.setGravity(Gravity.CENTER);
            temp.setOnClickListener(itemClickListener);
            temp.setText(items[i]);
            // While middleBgResId is UNSET every button gets common_buttons_selector; otherwise
            // the first uses leftBgResId, the last uses rightBgResId and the rest use
            // middleBgResId.
            int defaultBgResId = R.drawable.common_buttons_selector;
            if (i == 0) {
                temp.setBackgroundResourceId(middleBgResId == UNSET ? defaultBgResId
                        : leftBgResId);
            } else if (i == itemsLength - 1) {
                temp.setBackgroundResourceId(middleBgResId == UNSET ? defaultBgResId
                        : rightBgResId);
            } else {
                temp.setBackgroundResourceId(middleBgResId == UNSET ? defaultBgResId
                        : middleBgResId);
            }
            buttonContainer.addView(temp, btnLp);
        }

    }

    public OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // position is the clicked view's index among buttonContainer's children. A view not
            // found there, such as the header button, gives -1 and is reported with items[0] as
            // the selected text.
            int position = uncheckAllAndFind(v);
            if (position < 0) {
                position = -1;
                selectedIndex = 0;
            } else {
                selectedIndex = position;
            }
            if (changeListener != null) {
                changeListener.onCompoundChangeListener(
                        GroupButtonUnSelected.this, items[selectedIndex],
                        position, getSelectedValue());
            }
        }
    };

    /**
     * 取消其他直接找到被选中的 
     */
    @Override
    public int uncheckAllAndFind(View v) {
        // Every child, the clicked one included, is left unchecked; only the index of v is kept,
        // or -1 when v is not a direct child. Every child must be a CompoundButton_EX or the cast
        // fails.
        int selectedIndex = -1;
        for (int i = 0; i < buttonContainer.getChildCount(); i++) {
            CompoundButton_EX temp = (CompoundButton_EX) buttonContainer.getChildAt(i);
            if (v == temp) {
                temp.setChecked(false);
                selectedIndex = i;
            } else {
                temp.setChecked(false);
            }
        }
        return selectedIndex;
    }
}
