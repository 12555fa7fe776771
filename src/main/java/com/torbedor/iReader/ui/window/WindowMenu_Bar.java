/*
 * Builds the reader's top menu bar from a layout and wires the back, search, subscription and more
 * icons to one click listener, which reports each icon's integer tag and position to a
 * ListenerMenuBar. It also adds a floating day/night button at the bottom right. That button stays
 * hidden until the enter animation finishes with mNightViewShow set. Tapping it reports the new
 * mode to a ListenerBright, then slides the button down, swaps its icon and slides it back.
 * mAniming keeps enter and close animations from starting twice. setNightCheck must come before
 * build for the button's first icon to match.
 */
package com.torbedor.iReader.ui.window;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torbedor.utils.Util;
import com.torbedor.read.R;

public class WindowMenu_Bar extends WindowMenu {
    public boolean mHiddenFlag = false;
    /**
     * Set when a close, or an enter with the night view, starts. The enter path clears it in its
     * own listener; the close path hands its animation to mAnimationListener.
     */
    public boolean mAniming = false;

    public ListenerBright mListenerBright;
    public ListenerMenuBar mListenerMenuBar;

    public ImageView mBack;
    public ImageView mSearch;
    public ImageView mMore;
    public ImageView mTTs;

    public ImageView mPackageOrder;//包月订阅icon
    //夜间和日间切换
    public boolean mNightViewShow = false;
    /**
     * True means night mode is on, so the button shows the day icon and offers the switch back.
     * build reads it once, so set it through setNightCheck first.
     */
    public boolean mNightCheck;
    public ImageView mNight;

    /**
     * Only the top padding takes the given pixel value; left, right and bottom are reset to 0.
     */
    public void setBarPadding(int paddingTop) {
        mTitleBarLayout.setPadding(0, paddingTop, 0, 0);
    }

    public interface MenuImageListener {
        void onImageAction(int index, ImageView icon);
    }

    public WindowMenu_Bar(Activity context) {
        super(context);
    }

    public WindowMenu_Bar(Activity context, boolean isFixedItem) {
        super(context);
    }

    public WindowMenu_Bar(Activity context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowMenu_Bar(Activity context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void build(int style) {
        super.build(style);
        ViewGroup mainView = null;
        mainView = (ViewGroup) mInflater.inflate(R.layout.read_menu_head, null);
        mBack = (ImageView) mainView.findViewById(R.id.read_back);
        mSearch = (ImageView) mainView.findViewById(R.id.title_search_id);
        mMore = (ImageView) mainView.findViewById(R.id.title_more_id);
        mTTs = (ImageView) mainView.findViewById(R.id.menu_head_item_tts);
        mPackageOrder = (ImageView) mainView.findViewById(R.id.menu_head_item_packageOrder);
        mBack.setOnClickListener(menuClickListener);
        mSearch.setOnClickListener(menuClickListener);
        mPackageOrder.setOnClickListener(menuClickListener);
        mMore.setOnClickListener(menuClickListener);
        // These tags are the indexes menuClickListener reports: back 1, search 2, subscription 6,
        // more 4. The TTS icon gets neither a tag nor this listener.
        mBack.setTag(1);
        mSearch.setTag(2);
        mPackageOrder.setTag(6);
        mMore.setTag(4);
        addTitleBar(mainView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

        //日夜间模式
        mNight = new ImageView(getContext());
        // mNightCheck is read here once; calling setNightCheck after build leaves the icon
        // unchanged until the button is tapped.
        if (mNightCheck) {
            mNight.setImageResource(R.drawable.menu_day_icon);
        } else {
            mNight.setImageResource(R.drawable.menu_night_icon);
        }
        mNight.setOnClickListener(mNightToggleListener);
        // A 45dp square pinned to the bottom right with a 10dp right margin and a 170dp bottom
        // margin. The 170dp equals the distance the toggle and enter animations slide the button,
        // so a slide moves its bottom edge to the parent's bottom.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Util.dipToPixel(getContext(), 45), Util.dipToPixel(getContext(), 45));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = Util.dipToPixel(getContext(), 10);
        params.bottomMargin = Util.dipToPixel(getContext(), 170);
        // Index 0 puts the button first among this window's children, so children added later draw
        // over it.
        addView(mNight, 0, params);

        // The button stays hidden until onEnterAnimation's slide ends with mNightViewShow true.
        mNight.setVisibility(View.GONE);

    }

    /**
     * mPackageOrder is null before build, so an earlier call does nothing.
     */
    public void showPackageOrderIcon() {
        if (mPackageOrder != null) {
            mPackageOrder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Forwards a tap as (window id, tag, x, y), where x is the icon's left edge within its parent
     * and y is the title bar's bottom edge, both in pixels. The Integer cast depends on the tags
     * set in build.
     */
    public OnClickListener menuClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            int index = (Integer) view.getTag();
            int y = mTitleBarLayout.getBottom();
            int x = view.getLeft();
            if (mListenerMenuBar != null) {
                mListenerMenuBar.onMenuBar(getId(), index, x, y);
            }
        }
    };

    @Override
    public void onCloseAnimation() {
        // A close already in progress is not restarted, and a second call returns before any
        // animation is loaded.
        if (mAniming) {
            return;
        }
        mAniming = true;
        Animation close = AnimationUtils.loadAnimation(getContext(),
                R.anim.slide_out_top);
        super.onCloseAnimation();
        close.setAnimationListener(mAnimationListener);
        onCloseTitleAnimation(close);

        // The night button plays its exit animation only when the night view is enabled.
        // Fill-after holds the button at the animation's end state instead of snapping it back.
        if (mNightViewShow) {
            if (mNight != null) {
                Animation night = AnimationUtils.loadAnimation(getContext(),
                        R.anim.anim_menu_night_out);
                night.setFillAfter(true);
                mNight.startAnimation(night);
            }
            if (mNight != null) {
                Animation night = AnimationUtils.loadAnimation(getContext(),
                        R.anim.anim_menu_night_out);
                night.setFillAfter(true);
                mNight.startAnimation(night);
            }
        }
    }

    public void setEyeProctectBg(int imageId) {
    }

    @Override
    public void onEnterAnimation() {
        // The title always slides in. The mAniming guard and the night-button listener apply only
        // when mNightViewShow is set; otherwise mAniming is neither checked nor set here.
        Animation enter = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_top);
        if (mNightViewShow) {
            if (mAniming) {
                return;
            }
            mAniming = true;
            enter.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clears the guard set above, then shows the button 170dp below its place and
                    // slides it up over 500ms with an overshoot of tension 2.
                    mAniming = false;
                    mNight.setVisibility(View.VISIBLE);
                    Animation night = new TranslateAnimation(0, 0, Util.dipToPixel(getContext(), 170), 0);
                    night.setInterpolator(new OvershootInterpolator(2.f));
                    night.setDuration(500);
                    mNight.startAnimation(night);
                }
            });
        }

        super.onEnterAnimation();
        onStartTitleAnimation(enter);
    }

    public void setListenerBright(ListenerBright bright) {
        mListenerBright = bright;
    }

    public void setListenerMenuBar(ListenerMenuBar menuBar) {
        mListenerMenuBar = menuBar;
    }

    public void setNightCheck(boolean nChecked) {
        mNightCheck = nChecked;
    }

    public void setNightViewShow(boolean isShow) {
        mNightViewShow = isShow;
    }

    /**
     * Reports the target mode, !mNightCheck, before flipping the field, so the listener receives
     * the value mNightCheck is about to hold. It then plays two stages: a 500ms slide 170dp down
     * with anticipate-overshoot, held at the end by fill-after. When that ends, the icon and
     * description switch to match, and a 500ms overshoot slide brings the button back.
     */
    public OnClickListener mNightToggleListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mNight != null) {
                if (mListenerBright != null) {
                    mListenerBright.onSwitchNight(!mNightCheck);
                }
                mNightCheck = !mNightCheck;
                Animation night = new TranslateAnimation(0, 0, 0, Util.dipToPixel(getContext(), 170));
                night.setInterpolator(new AnticipateOvershootInterpolator(2.f));
                night.setFillAfter(true);
                night.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Taps are ignored from the start of the outgoing slide until the return
                        // slide ends, so a second tap cannot restart the sequence part way
                        // through.
                        mNight.setEnabled(false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // mNightCheck was flipped before the animation began, so true here means
                        // night mode is now on and the button offers day mode.
                        if (mNightCheck) {
                            mNight.setImageResource(R.drawable.menu_day_icon);
                            Util.setContentDesc(mNight, "daylight_mode_button");
                        } else {
                            mNight.setImageResource(R.drawable.menu_night_icon);
                            Util.setContentDesc(mNight, "night_mode_button");
                        }
                        Animation night = new TranslateAnimation(0, 0, Util.dipToPixel(getContext(), 170), 0);
                        night.setInterpolator(new OvershootInterpolator(2.f));
                        night.setDuration(500);
                        night.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                mNight.setEnabled(true);
                            }
                        });
                        mNight.startAnimation(night);
                    }
                });
                night.setDuration(500);
                mNight.startAnimation(night);
            }

        }
    };

    /**
     * Each hide method does nothing before build, while its icon field is still null. GONE also
     * removes the icon's space from the bar's layout.
     */
    public void hideSearchIcon() {
        if (mSearch != null) {
            mSearch.setVisibility(View.GONE);
        }
    }

    public void hideTtsIcon() {
        if (mTTs != null) {
            mTTs.setVisibility(View.GONE);
        }
    }

    public void hideMoreIcon() {
        if (mMore != null) {
            mMore.setVisibility(View.GONE);
        }
    }

    public void hidePackageOrderIcon() {
        if (mPackageOrder != null) {
            mPackageOrder.setVisibility(View.GONE);
        }
    }

    public void onThemeChanged() {

    }
}
