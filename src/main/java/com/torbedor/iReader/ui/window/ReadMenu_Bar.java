/*
 * Builds the top bar of the reading page and the views floating with it: a night-mode toggle
 * button, the head layout with its action buttons, and a jump-reminder panel. setNightCheck should
 * come before build, which picks the toggle's icon from nightMode. Taps on head buttons go to
 * ListenerMenuBar as an action code taken from the view's tag, plus a position; the toggle reports
 * the new mode to ListenerBright. Opening and closing call the MenuOpenCloseListener first, so it
 * must be set by then, and the animating flag blocks a second animation while one is set.
 */
package com.torbedor.iReader.ui.window;

import com.torbedor.component.reader.core.LayoutCore;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.utils.Util;
import com.torbedor.read.R;

/**
 * 阅读页顶部菜单栏
 *
 */
public class ReadMenu_Bar extends WindowReadMenu {

	private ImageView backButton;
	private ImageView ttsButton;
	private ImageView bbsButton;
	private ImageView shareButton;
	private ImageView moreButton;
	private AlphaAnimation remindAnimation;
	public ImageView searchButton;
	public View orderButton;
	public Button magazineHistoryButton;
	public ImageView nightModeButton;
	private LinearLayout titleBarLayout;
	private boolean nightMode;
	private View jumpRemindView;
	ListenerMenuBar menuBarListener;
	ListenerBright brightListener;
	private MenuOpenCloseListener menuOpenCloseListener;
	private WindowMenu_Bar.MenuImageListener redPointListener;

	public ReadMenu_Bar(Activity context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReadMenu_Bar(Activity context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ReadMenu_Bar(Activity context) {
		super(context);
	}

	public ReadMenu_Bar(Activity context, boolean flag) {
		super(context);
	}

	public void setContentDescriptions() {
		Util.setContentDesc(backButton, "back_button");
		Util.setContentDesc(orderButton, "order");
		Util.setContentDesc(ttsButton, "TTS");
		Util.setContentDesc(bbsButton, "BBS");
		Util.setContentDesc(moreButton, "more_button");
		Util.setContentDesc(titleBarLayout, "window_title_bar");
	}


	private static final int TRANSLATION_ANIMATION_DUR = 500;
	/**
	 * Flips nightMode, reports the new value to brightListener (which must be set), and plays a
	 * drop-and-return animation that swaps the icon while the button is lowered.
	 */
	public View.OnClickListener nightClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (nightModeButton != null) {
				// The listener gets !nightMode before the flip, that is, the mode being switched
				// to.
				brightListener.onSwitchNight(!nightMode);
				nightMode = !nightMode;
				final Animation animationDown = new TranslateAnimation(0, 0, 0, Util.dipToPixel(getContext(),170));
				animationDown.setInterpolator(new AnticipateOvershootInterpolator(2));
				// fillAfter keeps the button at the lowered spot, 170 dp down, until the up
				// animation starts from that same offset.
				animationDown.setFillAfter(true);
				animationDown.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						// The button stays disabled for the whole down-and-up run, so taps during
						// it do nothing.
						nightModeButton.setEnabled(false);
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// nightMode already holds the new mode here: in night mode the button
						// shows the day icon, and the reverse.
						if (nightMode) {
							nightModeButton.setImageResource(R.drawable.menu_day_icon);
							Util.setContentDesc(nightModeButton, "daylight_mode_button");
						} else {
							nightModeButton.setImageResource(R.drawable.menu_night_icon);
							Util.setContentDesc(nightModeButton, "night_mode_button");
						}

						Animation animationUp = new TranslateAnimation(0, 0, Util.dipToPixel(getContext(),170), 0);
						animationUp.setInterpolator(new OvershootInterpolator(2));
						animationUp.setDuration(TRANSLATION_ANIMATION_DUR);
						animationUp.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								nightModeButton.setEnabled(true);
							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}
						});
						nightModeButton.startAnimation(animationUp);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
				animationDown.setDuration(TRANSLATION_ANIMATION_DUR);
				nightModeButton.startAnimation(animationDown);
			}
		}
	};

	@Override
	public void build(int titleHeight) {
		// Created before super.build and added as child 0, so later children are drawn over it; it
		// stays hidden until the enter animation ends.
		nightModeButton = new ImageView(getContext());
		if (nightMode) {
			nightModeButton.setImageResource(R.drawable.menu_day_icon);
			Util.setContentDesc(nightModeButton, "daylight_mode_button");
		} else {
			nightModeButton.setImageResource(R.drawable.menu_night_icon);
			Util.setContentDesc(nightModeButton, "night_mode_button");
		}
		nightModeButton.setOnClickListener(nightClickListener);
		// A 45 dp square at the bottom right, 10 dp from the right edge and 140 dp above the
		// bottom.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Util.dipToPixel(getContext(),45), Util.dipToPixel(getContext(),45));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.rightMargin = Util.dipToPixel(getContext(),10);
		params.bottomMargin = Util.dipToPixel(getContext(),140);
		addView(nightModeButton, 0, params);
		nightModeButton.setVisibility(GONE);

		super.build(titleHeight);
		ViewGroup menu = (ViewGroup) mInflater.inflate(R.layout.read_menu_head, null);
		backButton = (ImageView) menu.findViewById(R.id.read_back);
		searchButton = (ImageView) menu.findViewById(R.id.title_search_id);
		shareButton = (ImageView) menu.findViewById(R.id.title_share_id);
		shareButton.setVisibility(GONE);
		searchButton.setVisibility(GONE);
		orderButton = menu.findViewById(R.id.menu_head_item_packageOrder);
		magazineHistoryButton = (Button) menu.findViewById(R.id.menu_head_magazine_history);
		ttsButton = (ImageView) menu.findViewById(R.id.menu_head_item_tts);
		bbsButton = (ImageView) menu.findViewById(R.id.menu_head_item_bbs);
		bbsButton.setVisibility(View.VISIBLE);
		moreButton = (ImageView) menu.findViewById(R.id.title_more_id);
		titleBarLayout = (LinearLayout) menu.findViewById(R.id.layoutRoot);

		setContentDescriptions();

		backButton.setOnClickListener(menuBarClickListener);
		searchButton.setOnClickListener(menuBarClickListener);
		shareButton.setOnClickListener(menuBarClickListener);
		orderButton.setOnClickListener(menuBarClickListener);
		magazineHistoryButton.setOnClickListener(menuBarClickListener);
		ttsButton.setOnClickListener(menuBarClickListener);
		bbsButton.setOnClickListener(menuBarClickListener);
		moreButton.setOnClickListener(menuBarClickListener);

		// These are the action codes read back by menuBarClickListener; any view given that
		// listener needs an Integer tag, or the cast in onClick fails.
		backButton.setTag(1);
		searchButton.setTag(2);
		shareButton.setTag(19);
		orderButton.setTag(6);
		magazineHistoryButton.setTag(16);
		ttsButton.setTag(9);
		bbsButton.setTag(8);
		moreButton.setTag(4);

		super.addTitleBar(menu, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		// Any failure while setting up the reminder is swallowed, so the rest of the bar still
		// builds; setRemindVisible checks jumpRemindView for null.
		try {// 跳转提醒
			jumpRemindView = View.inflate(getContext(), R.layout.read_jump_remind, null);
			jumpRemindView.setVisibility(View.GONE);
			ImageView resetView = (ImageView) jumpRemindView.findViewById(R.id.read_jump_reset);
			TextView currJumpView = (TextView) jumpRemindView.findViewById(R.id.read_chap_currJump);
			TextView chapterNameView = (TextView) jumpRemindView.findViewById(R.id.read_chap_Name);
			bindViews(jumpRemindView, resetView, chapterNameView, currJumpView);
			// 200 dp wide, centred, and 180 dp above the bottom.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					Util.dipToPixel(getContext(),200),
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp.bottomMargin = Util.dipToPixel(getContext(),180);
			addView(jumpRemindView, lp);
			Util.setContentDesc(resetView, "progress_restore_button");
		} catch (Throwable e) {
		}
	}

	private View.OnClickListener menuBarClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int action = (Integer) v.getTag();

			// The listener gets the bar's id, the tag's action code, the tapped view's left edge
			// and the bottom of the title bar.
			int y = mTitleBarLayout.getBottom();
			int x = v.getLeft();
			if (menuBarListener != null) {
				menuBarListener.onMenuBar(getId(), action, x, y);
			}
		}
	};

	/** Set by the reader before the bar opens: the page on show already holds a bookmark. */
	public boolean menuHidden;

	/** The progress slider's book, mode and steps; before build. */
	public void initSeekBar(LayoutCore layoutCore, boolean isPageMode, int minValue, int stepValue) {
		initReader(layoutCore, isPageMode, minValue, stepValue);
	}

	/** How far page dividing has got (0..99); shown once the bar is built. */
	public void setDividePercent(int percent) {
		// Needs slider, seekBar and reader all set; otherwise the percent is dropped, not kept for
		// later.
		if (slider != null && seekBar != null && reader != null) {
			refreshProgress(percent);
		}
	}

	public void hideTtsButton() {
		if (ttsButton != null) {
			ttsButton.setVisibility(GONE);
		}
	}

	public void setListenerMenuBar(ListenerMenuBar listener) {
		menuBarListener = listener;
	}

	public void setListenerBright(ListenerBright listener) {
		brightListener = listener;
	}

	public void setNightCheck(boolean isNightMode) {
		nightMode = isNightMode;
	}

	public void setRemindVisible(int visible) {
		// The fade-in plays only on a change from GONE to VISIBLE, using the animation made in
		// onEnterAnimation.
		if (jumpRemindView != null && jumpRemindView.getVisibility() == GONE
				&& visible == View.VISIBLE) {
			jumpRemindView.startAnimation(remindAnimation);
		}
		if (jumpRemindView != null) {
			jumpRemindView.setVisibility(visible);
		}
	}

	public void setIRedPointListener(WindowMenu_Bar.MenuImageListener listener) {
		redPointListener = listener;
	}


	private boolean animating = false;

	/**
	 * Calls menuOpenCloseListener, slides the title bar out through the base class with its
	 * mAnimationListener attached, fades the reminder out over 200 ms, and plays the night
	 * button's exit animation; fillAfter keeps both the reminder and the button at their end
	 * state.
	 */
	@Override
	public void onCloseAnimation() {
		if (animating) {
			return;
		}
		animating = true;
		menuOpenCloseListener.onClose();
		Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_top);
		super.onCloseAnimation();
		animation.setAnimationListener(mAnimationListener);
		onCloseTitleAnimation(animation);
		// 跳转提醒
		AlphaAnimation a = new AlphaAnimation(1.0f, 0.0f);
		a.setFillAfter(true);
		a.setDuration(200);
		onCloseAnimation(jumpRemindView, a);
		if (nightModeButton != null) {
			Animation anim = AnimationUtils.loadAnimation(getContext(),R.anim.anim_menu_night_out);
			anim.setFillAfter(true);
			nightModeButton.startAnimation(anim);
		}
	}

	@Override
	public void onEnterAnimation() {
		if (animating) {
			return;
		}
		animating = true;
		menuOpenCloseListener.onOpen();
		Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_top);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animating = false;
				nightModeButton.setVisibility(VISIBLE);
				Animation animationUp = new TranslateAnimation(0, 0, Util.dipToPixel(getContext(),170), 0);
				animationUp.setInterpolator(new OvershootInterpolator(2));
				animationUp.setDuration(TRANSLATION_ANIMATION_DUR);
				nightModeButton.startAnimation(animationUp);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		super.onEnterAnimation();
		onStartTitleAnimation(animation);
		// 跳转提醒
		remindAnimation = new AlphaAnimation(0.0f, 1.0f);
		remindAnimation.setFillAfter(true);
		remindAnimation.setDuration(200);
		jumpRemindView.setVisibility(View.GONE);
	}

	public void showOrderButton() {
		if (orderButton != null) {
			orderButton.setVisibility(View.VISIBLE);
		}
	}

	public void hideBbsButton() {
		if (bbsButton != null) {
			bbsButton.setVisibility(View.GONE);
		}
	}

	public void hideOrderButton() {
		if (orderButton != null) {
			orderButton.setVisibility(View.GONE);
		}
	}
	
	public void hideMagazineHistory(boolean show) {
		if (magazineHistoryButton == null) {
			return;
		}
		magazineHistoryButton.setVisibility(View.GONE);
	}
	
	public void hideSearchButton() {
		if (searchButton != null) {
			searchButton.setVisibility(View.GONE);
		}
	}

	public void setBarPadding(int paddingTop) {
		// Pads only the top of the base class's title bar; the other three sides are set to 0.
		mTitleBarLayout.setPadding(0, paddingTop, 0, 0);
	}

	public void setMenuOpenCloseListener(
			MenuOpenCloseListener menuOpenCloseListener) {
		this.menuOpenCloseListener = menuOpenCloseListener;
	}


	/**
	 * onOpen is called at the start of each enter animation and onClose at the start of each
	 * close, before any animation runs; calls skipped because the animating flag is set never
	 * reach it.
	 */
	public interface MenuOpenCloseListener {
		void onClose();
		void onOpen();
	}
}
