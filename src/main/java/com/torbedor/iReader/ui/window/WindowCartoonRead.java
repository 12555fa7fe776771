/*
 * Builds and animates a comic-reading menu overlay. It has a top title bar of image buttons, a
 * bottom area with a chapter-jump slider, previous and next chapter links and a grid of menu
 * items, a floating night-mode toggle, and a reminder panel that shows the chapter name and page.
 * Callers must use the setters for columns, menus, night flag, listeners and seek range before
 * build(), because build() reads those fields directly. Clicks leave through listeners: grid items
 * close the window and go to WindowMenuListener, title buttons report an integer tag and position
 * to ListenerMenuBar, and the slider links and reset button share one OnClickListener, told apart
 * by string tags. mAnimating keeps the enter and close animations from overlapping.
 */
package com.torbedor.iReader.ui.window;

import android.app.Activity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.guide.GuideUtil;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.extension.view.ImageView_TH;
import com.torbedor.iReader.ui.extension.view.Slider;
import com.torbedor.read.R;

import java.util.ArrayList;

import com.torbedor.iReader.ui.window.WindowMenuListener;

public class WindowCartoonRead extends WindowBase
{
    public Activity        mActivity;
    public ImageView       mBbsButton;
    public ImageView       mBackButton;
    /**
     * Number of menu items per grid row. It must be set through setCol before build(), where it is
     * the divisor for the row count.
     */
    public int             mColumnCount;
    public ImageView       mDownloadButton;
    public PopupWindow      mSettingsPopup;
    public PopupWindow      mCatalogPopup;

    public ImageView       mMoreButton;
    /**
     * Menu entries laid out by build(). Each entry's position in the list becomes the id of its
     * view.
     */
    public ArrayList<MenuItem> mMenus;
    public boolean              mNightMode;
    public AlphaAnimation       mRemindAnimation;
    public View                 mRemindView;

    public Slider               mSeekSlider;
    public ImageView            mResetButton;
    public TextView             mCurrJumpView;
    public TextView             mChapNameView;
    public TextView             mPreChapView;
    public TextView             mNextChapView;
    public LinearLayout         mRowLayout;
    public ListenerMenuBar      mListenerMenuBar;
    public WindowMenuListener mIWindowMenu;
    public ImageView            mNightButton;
    public ListenerBright      mListenerBright;
    public String               mTitle;
    public TextView             mTitleView;
    /**
     * Set to true when an enter or close animation starts, so a second call returns early. The
     * enter listener clears it when the title slide-in ends.
     */
    public boolean              mAnimating = false;
    /**
     * Lower bound of the slider, already multiplied by mScale.
     */
    public int                  mMinValue;
    public int                  mMaxValue;
    /**
     * The slider works in units mScale times finer than the values callers pass. For example,
     * setProgress(7) sets the slider to 700.
     */
    public final int            mScale     = 100;
    /**
     * Stored by setSeekConfig.
     */
    public int                  mPageMode  = 1;
    /**
     * Initial slider value in scaled units. build() applies it when the slider is created.
     */
    public int                  mJumpValue = -1;
    /**
     * When this is above zero, the menu item whose mId is 1 is inflated from the red-point layout
     * instead of the plain one.
     */
    public int mRedPointCount = 0;

    /**
     * Shared listener for the chapter links and the reset button. build() attaches it, so it must
     * be set before build() runs.
     */
    public OnClickListener      mOnClickListener;
    public Slider.onPositionChangeDetailListener mSeekListener;
    public Runnable                       mGuideRunnable;

    public WindowCartoonRead(Activity context)
    {
        super(context);
        this.mActivity = context;
    }

    public WindowCartoonRead(Activity context, AttributeSet attrs)
    {
        super(context, attrs);
        this.mActivity = context;
    }

    public WindowCartoonRead(Activity context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.mActivity = context;
    }

    /**
     * Stores the reminder's reset, chapter-name and page views. It tags the reset button "Reset"
     * so the shared listener can tell it apart from "Pre" and "Next".
     */
    public void bindRemindViews(View remindView, ImageView resetView, TextView chapNameView,
                                TextView currJump)
    {
        mResetButton = resetView;
        mChapNameView = chapNameView;
        mCurrJumpView = currJump;
        mResetButton.setTag("Reset");

        mResetButton.setOnClickListener(mOnClickListener);
    }

    @Override
    public void build(int pageMode)
    {
        // Animation is switched on before the base class builds its layout.
        enableAnimation();
        super.build(pageMode);
        mNightButton = new ImageView(getContext());
        // The icon shows the mode a tap will switch to: the day icon while night mode is on, the
        // night icon otherwise.
        if(mNightMode)
        {
            mNightButton.setImageResource(R.drawable.menu_day_icon);
            Util.setContentDesc(mNightButton, "daylight_mode_button");
        }
        else
        {
            mNightButton.setImageResource(R.drawable.menu_night_icon);
            Util.setContentDesc(mNightButton, "night_mode_button");
        }
        mNightButton.setOnClickListener(mNightClickListener);
        RelativeLayout.LayoutParams night_lp = new RelativeLayout.LayoutParams(Util.dipToPixel(getContext(), 45), Util.dipToPixel(getContext(), 45));
        night_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        night_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        night_lp.rightMargin = Util.dipToPixel(getContext(), 10);
        night_lp.bottomMargin = Util.dipToPixel(getContext(), 140);
        // Added at index 0, so it is drawn beneath the other children. It stays GONE until the
        // enter animation finishes.
        addView(mNightButton, 0, night_lp);
        mNightButton.setVisibility(View.GONE);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        int padding = Util.dipToPixel(getContext(), 5);
        int menuCount = mMenus.size();
        // The row count is rounded up. For example, 5 menus in 4 columns gives 5/4 = 1, the
        // remainder of 1 adds a row, so there are 2 rows.
        int rowCount = mMenus.size() / mColumnCount;
        if (mMenus.size() % mColumnCount != 0)
        {
            rowCount++;
        }

        ViewGroup adjustGroup = (ViewGroup) mInflater.inflate(R.layout.cartoon_pop_adjust_view, null);
        mSeekSlider = (Slider) adjustGroup.findViewById(R.id.read_jump_group_id);
        // The range and start value come from setSeekConfig, which must therefore run before
        // build().
        mSeekSlider.setValueRange(mMinValue, mMaxValue);
        mSeekSlider.setValue(mJumpValue, false);
        mSeekSlider.setOnPositionChangeDetailListener(mSeekListener);
        mNextChapView = (TextView) adjustGroup.findViewById(R.id.read_next_Chap);
        mPreChapView = (TextView) adjustGroup.findViewById(R.id.read_pre_Chap);
        mNextChapView.setOnClickListener(mOnClickListener);
        mPreChapView.setOnClickListener(mOnClickListener);
        mPreChapView.setTag("Pre");
        mNextChapView.setTag("Next");
        setChapterButtonDesc();
        // The slider group takes bottom slot 0, and the menu rows take slots 1 to rowCount.
        addButtom(adjustGroup, 0);
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++)
        {
            mRowLayout = new LinearLayout(getContext());
            mRowLayout.setLayoutParams(params);
            mRowLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Every row gets top padding, but only the last row gets bottom padding.
            mRowLayout.setPadding(0, padding, 0, (rowIndex == rowCount - 1) ? padding : 0);
            // columnIndex is the overall index into mMenus. Row r covers indexes cols*r up to
            // cols*(r+1)-1, cut off at menuCount. With 5 menus and 4 columns, row 1 holds only
            // index 4.
            for (int columnIndex = mColumnCount * rowIndex; columnIndex < mColumnCount * (rowIndex + 1) && columnIndex < menuCount; columnIndex++)
            {
                View view = createMenuItemView(mMenus.get(columnIndex));
                view.setId(columnIndex);
                view.setOnClickListener(mMenuItemClickListener);
                mRowLayout.addView(view, params);
                // Only entries with mId 1, 2 or 4 get an accessibility description. Other ids get
                // none.
                switch (mMenus.get(columnIndex).mId){
                    case 1:
                        Util.setContentDesc(view, "catalogue_button");
                        break;
                    case 2:
                        Util.setContentDesc(view, "settings_button");
                        break;
                    case 4:
                        Util.setContentDesc(view, "more_settings_button");
                        break;
                }
            }
            addButtom(mRowLayout, rowIndex + 1);
        }

        ViewGroup bar_head = (ViewGroup) mInflater.inflate(R.layout.cartoon_read_menu_head, null);
        mTitleView = (TextView) bar_head.findViewById(R.id.menu_paint_title);
        mBackButton = (ImageView) bar_head.findViewById(R.id.read_back);
        mMoreButton = (ImageView) bar_head.findViewById(R.id.read_more);
        mDownloadButton = (ImageView) bar_head.findViewById(R.id.menu_head_item_download);
        mBbsButton = (ImageView) bar_head.findViewById(R.id.menu_head_item_bbs);
        mBbsButton.setVisibility(View.GONE);
        mBackButton.setOnClickListener(mMenuBarClickListener);
        mMoreButton.setOnClickListener(mMenuBarClickListener);
        mDownloadButton.setOnClickListener(mMenuBarClickListener);
        mBbsButton.setOnClickListener(mMenuBarClickListener);
        // These integer tags are what mMenuBarClickListener unboxes and passes on to
        // ListenerMenuBar.
        mBackButton.setTag(33);
        mMoreButton.setTag(36);
        mDownloadButton.setTag(34);
        mBbsButton.setTag(35);
        LinearLayout.LayoutParams paramsbar = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addTitleBar(bar_head, paramsbar);
        mRemindView = View.inflate(getContext(), R.layout.read_jump_remind, null);
        mRemindView.setVisibility(View.GONE);
        ImageView read_jump_reset = (ImageView) mRemindView.findViewById(R.id.read_jump_reset);
        TextView read_chap_currJump = (TextView) mRemindView.findViewById(R.id.read_chap_currJump);
        TextView read_chap_name = (TextView) mRemindView.findViewById(R.id.read_chap_Name);
        // Wires the reset, chapter-name and page views found in the freshly inflated reminder
        // layout.
        bindRemindViews(mRemindView, read_jump_reset, read_chap_name, read_chap_currJump);
        // The reminder is 200dp wide, centred horizontally and 180dp above the bottom edge, which
        // places it above the night button's 140dp margin.
        RelativeLayout.LayoutParams lp_chap_name = new RelativeLayout.LayoutParams(Util.dipToPixel(getContext(), 200), LayoutParams.WRAP_CONTENT);
        lp_chap_name.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp_chap_name.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp_chap_name.bottomMargin = Util.dipToPixel(getContext(), 180);
        addView(mRemindView, lp_chap_name);
        // A title set before build() is applied here. setTitle after build() updates the view
        // directly.
        if(!TextUtils.isEmpty(mTitle))
        {
            mTitleView.setText(mTitle);
        }
        // 首次进入产品引导流程
        if(GuideUtil.isNewUserVersionMatch() && CartoonHelper.shouldShowMenuGuide()){
            // Runs 500 ms later on the back button's message queue. The guide flag is recorded
            // only if showMenuGuide returns without throwing. Any exception is printed and
            // swallowed. The runnable is kept so onCloseAnimation can cancel it.
            mGuideRunnable=new Runnable() {
                @Override
                public void run() {
                    try{
                        showMenuGuide();
                        CartoonHelper.setMenuGuideFunction(true);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
            mBackButton.postDelayed(mGuideRunnable,500);
        }
    }

    @Override
    public void onCloseAnimation()
    {
        // Cancels a guide that is still pending, so it cannot fire after the menu has started
        // closing.
        if (mGuideRunnable != null) {
            mBackButton.removeCallbacks(mGuideRunnable);
        }

        // The popups are dismissed before the mAnimating guard, so they close even when an
        // animation is already running.
        if(mCatalogPopup != null)
            mCatalogPopup.dismiss();
        if(mSettingsPopup != null)
            mSettingsPopup.dismiss();
        if (mAnimating)
        {
            return;
        }
        mAnimating = true;
        // The title bar slides out to the top. Its end is reported to the base class's
        // mAnimationListener.
        Animation anim_close = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_top);
        super.onCloseAnimation();
        anim_close.setAnimationListener(mAnimationListener);
        onCloseTitleAnimation(anim_close);
        if (mNightButton != null)
        {
            Animation animation_night = AnimationUtils.loadAnimation(getContext(), R.anim.anim_menu_night_out);
            animation_night.setFillAfter(true);
            mNightButton.startAnimation(animation_night);
        }
        // The reminder fades from opaque to transparent over 200 ms. fillAfter keeps it invisible
        // after the fade.
        AlphaAnimation out_animation = new AlphaAnimation(1, 0);
        out_animation.setFillAfter(true);
        out_animation.setDuration(200);
        onCloseAnimation(mRemindView, out_animation);
        if (mNightButton != null)
        {
            Animation animation_night = AnimationUtils.loadAnimation(getContext(), R.anim.anim_menu_night_out);
            animation_night.setFillAfter(true);
            mNightButton.startAnimation(animation_night);
        }
    }

    @Override
    public void onEnterAnimation()
    {
        if (mAnimating)
        {
            return;
        }
        mAnimating = true;
        Animation anim_enter = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_top);
        anim_enter.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }

            // The night button appears only after the title has slid in. It then rises from 170dp
            // below with a strong overshoot over 500 ms.
            @Override
            public void onAnimationEnd(Animation animation)
            {
                mAnimating = false;
                mNightButton.setVisibility(View.VISIBLE);
                TranslateAnimation animation_over = new TranslateAnimation(0, 0, Util.dipToPixel(getContext(), 170), 0);
                animation_over.setInterpolator(new OvershootInterpolator(2));
                animation_over.setDuration(500);
                mNightButton.startAnimation(animation_over);
            }
        });
        super.onEnterAnimation();
        onStartTitleAnimation(anim_enter);
        // Prepares the 200 ms fade-in that setRemindVisible plays. The reminder is hidden on every
        // entry, so it must be shown again on purpose.
        mRemindAnimation = new AlphaAnimation(0, 1);
        mRemindAnimation.setFillAfter(true);
        mRemindAnimation.setDuration(200);
        mRemindView.setVisibility(View.GONE);
    }

    public void setBarPadding(int height)
    {
        mTitleBarLayout.setPadding(0, height, 0, 0);
    }

    public void setChapName(String name)
    {
        if(mChapNameView != null)
        {
            mChapNameView.setText(name);
        }
    }

    public void setCol(int col)
    {
        mColumnCount = col;
    }

    public void setIWindowMenu(WindowMenuListener mIWindowMenu)
    {
        this.mIWindowMenu = mIWindowMenu;
    }

    public void setListenerBright(ListenerBright listenerBright)
    {
        mListenerBright = listenerBright;
    }

    public void setListenerMenuBar(ListenerMenuBar listenerMenuBar)
    {
        mListenerMenuBar = listenerMenuBar;
    }

    public void setListenerSeek(Slider.onPositionChangeDetailListener OnPositionChangeDetailListener)
    {
        mSeekListener = OnPositionChangeDetailListener;
    }

    public void setMenus(ArrayList<MenuItem> menus)
    {
        mMenus = menus;
    }

    public void setNightCheck(boolean check)
    {
        mNightMode = check;
    }

    @Override
    public void setOnClickListener(OnClickListener mOnClickListener)
    {
        this.mOnClickListener = mOnClickListener;
    }

    public void setProgress(int progress)
    {
        // Scales a caller value into slider units. For example, progress 12 becomes 1200.
        mSeekSlider.setValue(progress * mScale, false);
    }

    public void setRemindVisible(int visibility)
    {
        // The fade-in plays only on a change from GONE to VISIBLE, so repeated VISIBLE calls do
        // not restart it. Other visibility values are applied without animation.
        if (mRemindView != null && mRemindView.getVisibility() == View.GONE && visibility == View.VISIBLE)
        {
            mRemindView.startAnimation(mRemindAnimation);
        }
        if (mRemindView != null)
        {
            mRemindView.setVisibility(visibility);
        }
    }

    public void setTitle(String title)
    {
        mTitle = title;
        if(mTitleView != null)
        {
            mTitleView.setText(title);
        }
    }

    private void setChapterButtonDesc(){
        Util.setContentDesc(mNextChapView, "next_chapter_button");
        Util.setContentDesc(mPreChapView, "pre_chapter_button");
    }

    public void setPageText(int pageIndex, int totalPageCount)
    {
        if (mCurrJumpView != null)
        {
            // Shown as "current/total". For example, 3 and 20 give "3/20".
            mCurrJumpView.setText(pageIndex + "/" + totalPageCount);
        }
    }

    /**
     * Unlike setSeekConfig, this changes the slider already created by build(). For example, total
     * 20, value 1 and mode 5 give a range of 100 to 2000 with the slider at 500. The mode argument
     * is used as the current value.
     */
    public void setProgressRange(int total, int value, int mode)
    {
        mMaxValue = total * mScale;
        mMinValue = value * mScale;
        mJumpValue = mode * mScale;
        mSeekSlider.setValueRange(mMinValue, mMaxValue);
        mSeekSlider.setValue(mJumpValue, true);
    }

    /**
     * Only stores values, scaled the same way as setProgressRange. build() reads them when it
     * creates the slider.
     */
    public void setSeekConfig(int total, int value, int mode, int pagemode)
    {
        mJumpValue = mode * mScale;
        mMinValue = value * mScale;
        mMaxValue = total * mScale;
        mPageMode = pagemode;
    }

    private View createMenuItemView(MenuItem v)
    {
        // A null entry gives a null view.
        if (null == v)
        {
            return null;
        }

        LinearLayout layout;
        if(v.mId == 1 && mRedPointCount >0) {
            layout = (LinearLayout) mInflater.inflate(R.layout.menu_item_red_point, null);
        }else {
            layout = (LinearLayout) mInflater.inflate(R.layout.menu_item, null);
        }
        TextView tv = (TextView) layout.findViewById(R.id.menu_item_text);
        ImageView_TH iv = (ImageView_TH) layout.findViewById(R.id.menu_item_image);
        tv.setText(v.mName);
        // The label is hidden, so each grid cell shows only its image.
        tv.setVisibility(View.GONE);

        iv.setBackgroundResource(v.mImageId);
        // The MenuItem is stored as the tag so mMenuItemClickListener can hand it to
        // WindowMenuListener.
        layout.setTag(v);
        layout.setVisibility(v.mVISIBLE);
        return layout;
    }

    public OnClickListener mNightClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (mNightButton == null)
            {
                return;
            }
            // The listener receives the new state before mNightMode flips, so it is told the mode
            // being switched to.
            mListenerBright.onSwitchNight(!mNightMode);
            mNightMode = !mNightMode;
            // The button slides 170dp down and out over 500 ms and is disabled while it moves. At
            // the end its icon is swapped to match the new mode, and it slides back in with an
            // overshoot over another 500 ms. It is enabled again only when it is back in place, so
            // a toggle cannot start mid-flight.
            TranslateAnimation animation_out = new TranslateAnimation(0, 0, 0, Util.dipToPixel(getContext(), 170));
            animation_out.setInterpolator(new AnticipateOvershootInterpolator(2));
            animation_out.setFillAfter(true);
            animation_out.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                    mNightButton.setEnabled(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    if (mNightMode)
                    {
                        mNightButton.setImageResource(R.drawable.menu_day_icon);
                        Util.setContentDesc(mNightButton, "daylight_mode_button");
                    }
                    else
                    {
                        mNightButton.setImageResource(R.drawable.menu_night_icon);
                        Util.setContentDesc(mNightButton, "night_mode_button");
                    }
                    TranslateAnimation animation_in = new TranslateAnimation(0, 0, Util.dipToPixel(getContext(), 170), 0);
                    animation_in.setInterpolator(new OvershootInterpolator(2));
                    animation_in.setDuration(500);
                    animation_in.setAnimationListener(new Animation.AnimationListener()
                    {
                        @Override
                        public void onAnimationStart(Animation animation)
                        {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation)
                        {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation)
                        {
                            mNightButton.setEnabled(true);
                        }
                    });
                    mNightButton.startAnimation(animation_in);
                }
            });
            animation_out.setDuration(500);
            mNightButton.startAnimation(animation_out);
        }
    };

    public OnClickListener mMenuBarClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The tag is unboxed as an Integer, which only holds for the four title buttons tagged
            // in build().
            int tag = (Integer) v.getTag();
            // Gives an anchor point for a popup: the bottom edge of the title bar, and the
            // button's left offset within its parent.
            int top = mTitleBarLayout.getBottom();
            int left = v.getLeft();
            if (mListenerMenuBar != null)
            {
                mListenerMenuBar.onMenuBar(getId(), tag, left, top);
            }
        }
    };

    public OnClickListener mMenuItemClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            MenuItem tag = (MenuItem) v.getTag();
            // The window closes before the item is forwarded, so the handler runs with the menu
            // already closing.
            close();
            if (mIWindowMenu != null)
            {
                mIWindowMenu.onMenuItemClick(tag, v);
            }
        }
    };

    private void showMenuGuide()
    {
    }

    /**
     * Callback pair for menu open and close events.
     */
    public interface OnMenuStateListener
    {
        void onOpen();

        void onClose();
    }
}
