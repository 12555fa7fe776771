/*
 * A pop-up highlight menu for a reader page: a row of pen, four colour, eraser, note and share
 * buttons plus a scrollable dictionary area, anchored to a text selection. Callers construct it
 * and set the listener, dictionary listener, eraser flag and paint colour before build(), since
 * build() reads them once while inflating the layout. setParams() must follow build(); it waits
 * for the dictionary area to be laid out, sizes the menu, picks top, bottom or middle placement,
 * and only then makes the menu visible with an animation. Button taps are reported as MENU_ID_*
 * codes to the OnHighlightClickListener.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.guide.DictHighlightLinearLayout;
import com.torbedor.iReader.JNI.highlight.TwoPointF;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

public class WindowReadHighlight extends AbsWindow {
	/**
	 * Receives the button code of a tapped menu item; the clickHandler only ever sends pan, the
	 * four colours, rubber, note or share.
	 */
	public interface OnHighlightClickListener {
		int MENU_ID_PAN = 0;
		int MENU_ID_COLOR_ORGANGE = 1;
		int MENU_ID_COLOR_GREEN = 2;
		int MENU_ID_COLOR_BLUE = 3;
		int MENU_ID_COLOR_PURPLE = 4;
		int MENU_ID_RUBBER = 5;
		int MENU_ID_NOTE = 6;
		int MENU_ID_COPY = 7;
		int MENU_ID_ERROR = 8;
		int MENU_ID_SHARE = 9;
		int MENU_ID_DICT = 10;

		void onClick(int id);
	}

	/**
	 * Placement codes kept in position and passed to midLayout.setPosition; they also choose which
	 * open animation updatePosition loads.
	 */
	public static final int SHOW_WINDOW_POS_TOP = 0;
	public static final int SHOW_WINDOW_POS_BOTTOM = 1;
	public static final int SHOW_WINDOW_POS_MIDDLE = 2;
	/**
	 * DICT_BAIDU_FLAG is set as the tag of baiduView so a shared dictListener can tell which
	 * button was pressed.
	 */
	public static final int DICT_BAIDU_FLAG = 3;
	public static final int DICT_ICIBA_FLAG = 4;

	/**
	 * Final pixel margins and size of the menu, recomputed by setParams once the dictionary layout
	 * has been measured.
	 */
	public int leftMargin;
	public int topMargin;
	public int dictWidth;
	public int dictHeight;
	/** View */
	public View menuView;
	public ImageView panView;
	public ImageView orangeView;
	public ImageView greenView;
	public ImageView blueView;
	public ImageView purpleView;
	public ImageView clearView;
	public ImageView noteView;
	public ImageView shareView;
	public LinearLayout dictLayout;
	public ImageView baiduView;
	public DictHighlightLinearLayout midLayout;

	/**
	 * Initial size and offset used by build(); anchorX and anchorY also act as the right and lower
	 * limits during placement in setParams.
	 */
	public int menuWidth;
	public int menuHeight;
	public int anchorX;
	public int anchorY;
	public boolean dictEnabled;
	public boolean showRubber;
	public boolean dictGuide;
	public boolean autoDismiss;
	public int position;

	/** Interface */
	public OnHighlightClickListener highlightListener;
	public View.OnClickListener dictListener;

	/** Data */
	public TwoPointF selection;
	/**
	 * Current highlight colour; updateColors marks the matching button, so the value must equal
	 * one of the four colour constants used in clickHandler to mark anything other than orange.
	 */
	public int paintColor;

	public ScrollView dictScroll;
	/**
	 * Replaced by updatePosition, so the animation started in setParams matches the final
	 * placement.
	 */
	public Animation animation;

	/**
	 * Same as the full constructor with autoDismiss set to true.
	 */
	public WindowReadHighlight(Context context, TwoPointF selection, int anchorX, int anchorY, int menuWidth, int menuHeight, int topMargin, boolean dictEnabled) {
		this(context, selection, anchorX, anchorY, menuWidth, menuHeight, topMargin, dictEnabled, true);
	}

	public WindowReadHighlight(Context context, TwoPointF selection, int anchorX, int anchorY, int menuWidth, int menuHeight, int topMargin, boolean dictEnabled,
			boolean autoDismiss) {
		super(context);
		this.selection = selection;
		this.anchorX = anchorX;
		this.anchorY = anchorY;
		this.menuWidth = menuWidth;
		this.menuHeight = menuHeight;
		this.topMargin = topMargin;
		this.dictEnabled = dictEnabled;
		this.autoDismiss = autoDismiss;
	}

	@Override
	public void onEnterAnimation() {
	}

	@Override
	public void onCloseAnimation() {
	}

	/**
	 * Inflates the menu hidden and wires its buttons; the menu stays INVISIBLE until setParams
	 * finishes placing it. dictListener and showRubber are read only here, so setting them
	 * afterwards has no effect on this menu.
	 */
	@Override
	public void build(int style) {
		super.build(style);
		animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_dict_pop_open_top);
		animation.setDuration(300);
		disableAnimation();
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(menuWidth, menuHeight);
		lp.leftMargin = anchorX;
		lp.topMargin = anchorY;
		menuView = RelativeLayout.inflate(getContext(), R.layout.read_highlight_menu, null);
		menuView.setVisibility(View.INVISIBLE);
		menuView.setLayoutParams(lp);

		panView = menuView.findViewById(R.id.tex_read_highlight_pan);
		orangeView = menuView.findViewById(R.id.tex_read_highlight_orange);
		greenView = menuView.findViewById(R.id.tex_read_highlight_green);
		blueView = menuView.findViewById(R.id.tex_read_highlight_blue);
		purpleView = menuView.findViewById(R.id.tex_read_highlight_purple);
		clearView = menuView.findViewById(R.id.img_read_highlight_clear);
		noteView = menuView.findViewById(R.id.tex_read_highlight_note);
		shareView = menuView.findViewById(R.id.tex_read_highlight_share);
		midLayout = menuView.findViewById(R.id.layout_read_hight_mid);
		midLayout.setTwoPointF(selection);
		dictScroll = menuView.findViewById(R.id.dict_scroll);
		dictLayout = menuView.findViewById(R.id.layout_dict);
		baiduView = menuView.findViewById(R.id.dict_baidu);
		// The tag is how dictListener identifies this view.
		baiduView.setTag(DICT_BAIDU_FLAG);
		if (dictListener != null)
			baiduView.setOnClickListener(dictListener);
		// When erasing is offered the pen button is removed; otherwise the eraser stays visible
		// but disabled.
		if (showRubber) {
			clearView.setEnabled(true);
			panView.setVisibility(View.GONE);
		} else {
			clearView.setEnabled(false);
		}
		updateColors();
		updatePosition();
		setContentDescriptions();

		panView.setOnClickListener(clickHandler);
		orangeView.setOnClickListener(clickHandler);
		greenView.setOnClickListener(clickHandler);
		blueView.setOnClickListener(clickHandler);
		purpleView.setOnClickListener(clickHandler);
		clearView.setOnClickListener(clickHandler);
		noteView.setOnClickListener(clickHandler);
		shareView.setOnClickListener(clickHandler);

		addRoot(menuView);
	}

	/**
	 * Maps the tapped view to a MENU_ID_* code and forwards it; colour taps also update paintColor
	 * and the selection marks first. highlightListener has to be set before any tap reaches here.
	 */
	public View.OnClickListener clickHandler = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A view that matches no branch is reported as 0, which is also MENU_ID_PAN.
			int which = 0;
			if (v.getId() == R.id.tex_read_highlight_pan) {
				which = OnHighlightClickListener.MENU_ID_PAN;
			} else if (v.getId() == R.id.tex_read_highlight_orange) {
				paintColor = -36352;
				updateColors();
				which = OnHighlightClickListener.MENU_ID_COLOR_ORGANGE;
			} else if (v.getId() == R.id.tex_read_highlight_green) {
				paintColor = -11093194;
				updateColors();
				which = OnHighlightClickListener.MENU_ID_COLOR_GREEN;
			} else if (v.getId() == R.id.tex_read_highlight_blue) {
				paintColor = -12408335;
				updateColors();
				which = OnHighlightClickListener.MENU_ID_COLOR_BLUE;
			} else if (v.getId() == R.id.tex_read_highlight_purple) {
				paintColor = -6004769;
				updateColors();
				which = OnHighlightClickListener.MENU_ID_COLOR_PURPLE;
			} else if (v.getId() == R.id.img_read_highlight_clear) {
				which = OnHighlightClickListener.MENU_ID_RUBBER;
			} else if (v.getId() == R.id.tex_read_highlight_note) {
				which = OnHighlightClickListener.MENU_ID_NOTE;
			} else if (v.getId() == R.id.tex_read_highlight_share) {
				which = OnHighlightClickListener.MENU_ID_SHARE;
			}
			highlightListener.onClick(which);

		}
	};

	/**
	 * Hit test against the menu's current bounds in its parent's coordinates; x and y are
	 * truncated to int before the check.
	 */
	@Override
	public boolean contains(float x, float y) {
		Rect rect = new Rect(menuView.getLeft(), menuView.getTop(), menuView.getRight(), menuView.getBottom());
		if (rect.contains((int) x, (int) y))
			return true;
		return false;

	}

	/**
	 * Passing false also records the "guideDict" flag as true in the temporary preferences.
	 */
	public void setDictGuide(boolean dictGuide) {
		if (!dictGuide) {
			SPHelperTemp.getInstance().setBoolean("guideDict", true);
		}
		this.dictGuide = dictGuide;
	}

	public void setDictListener(View.OnClickListener dictListener) {
		this.dictListener = dictListener;
	}

	public void setListener(OnHighlightClickListener highlightListener) {
		this.highlightListener = highlightListener;
	}

	public void setPaintColor(int paintColor) {
		this.paintColor = paintColor;
	}

	/**
	 * Needs build() first, because dictLayout and dictScroll are only assigned there.
	 */
	public void setParams(final int topMargin, final int leftMargin, final int width, final int height,
			final TwoPointF selection, final int anchorX, final int anchorY, final int position,
			final int menuHeight, final int screenHeight) {
		this.leftMargin = topMargin;
		this.topMargin = leftMargin;
		this.dictWidth = width;
		this.dictHeight = height;
		this.position = position;

		// The listener removes itself on the first layout pass so placement runs once, then posts
		// the work to the application handler so the measured heights are final.
		dictLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				dictLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				IreaderApplication.getInstance().getHandler().post(new Runnable() {

					@Override
					public void run() {
						// Caps the dictionary area at 140dp; a taller result is shown inside
						// dictScroll at that height, and dictHeight grows by the capped or real
						// height.
						int heightWant = Util.dipToPixel(getContext(), 140);
						if (dictLayout.getHeight() > heightWant) {
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dictWidth, heightWant);
							lp.height = heightWant;
							dictScroll.setLayoutParams(lp);
							dictScroll.invalidate();
							dictHeight = dictHeight + heightWant;
						} else {
							dictHeight = dictHeight + dictLayout.getHeight();
						}

						// Width is adjusted only when it is wider than anchorX.
						int w = dictWidth;
						if (w > anchorX) {
							w = anchorX - screenHeight;
						}
						dictWidth = w;

						// Top placement is chosen when the space above the selection is enough:
						// with mPoint1.y 800, dictHeight 300, screenHeight 100 and menuHeight 50,
						// y is 500, which is over 150, so topMargin becomes 450.
						float y;
						// Check top position
						if ((y = selection.mPoint1.y - dictHeight) > screenHeight + menuHeight) {
							y = y - menuHeight;
							WindowReadHighlight.this.topMargin = (int) y;
							WindowReadHighlight.this.position = SHOW_WINDOW_POS_TOP;
						} else {
							// Otherwise the menu goes below the selection if it fits above
							// anchorY, and failing both it is centred vertically at (anchorY -
							// dictHeight) / 2.
							if (anchorY - screenHeight - menuHeight > selection.mPoint2.y + dictHeight) {
								y = selection.mPoint2.y + dictHeight;
								WindowReadHighlight.this.topMargin = (int) (y - dictHeight + menuHeight);
								WindowReadHighlight.this.position = SHOW_WINDOW_POS_BOTTOM;
							} else {
								WindowReadHighlight.this.topMargin = (anchorY - dictHeight) / 2;
								WindowReadHighlight.this.position = SHOW_WINDOW_POS_MIDDLE;
							}
						}

						// Centres the menu on the midpoint of the selection: mPoint1.x 100 and
						// mPoint2.x 300 give x 200, and with dictWidth 600 the margin is -100.
						float x = selection.mPoint1.x + (selection.mPoint2.x - selection.mPoint1.x) / 2.0f;
						WindowReadHighlight.this.leftMargin = (int) (x - dictWidth / 2);
						// Check left
						int viewEdge = Util.dipToPixel(getContext(), 5);
						int left = anchorX - dictWidth - viewEdge;
						// Clamps the left margin between a 5dp edge and anchorX minus width and
						// edge; the -100 above becomes 5dp.
						if (WindowReadHighlight.this.leftMargin < viewEdge) {
							WindowReadHighlight.this.leftMargin = viewEdge;
						} else {
							if (WindowReadHighlight.this.leftMargin > (left)) {
								WindowReadHighlight.this.leftMargin = left;
							}
						}

						// The mid layout is told the final left margin and the animation is
						// reloaded for the final position before the menu is shown.
						midLayout.setParamsLeft(WindowReadHighlight.this.leftMargin);
						updatePosition();
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dictWidth, dictHeight);
						lp.leftMargin = WindowReadHighlight.this.leftMargin;
						lp.topMargin = WindowReadHighlight.this.topMargin;
						// menuView is null only if build() never ran, in which case nothing is
						// shown.
						if (menuView != null) {
							menuView.setLayoutParams(lp);
							menuView.setVisibility(View.VISIBLE);
							menuView.startAnimation(animation);
						}
					}

				});

			}
		});
	}

	public void setShowRubber(boolean showRubber) {
		this.showRubber = showRubber;
	}

	/**
	 * Resets all four colour buttons to the plain background, then marks the one matching
	 * paintColor.
	 */
	private void updateColors() {
		orangeView.setBackgroundResource(R.drawable.img_color_btn_blank_bg_selector);
		greenView.setBackgroundResource(R.drawable.img_color_btn_blank_bg_selector);
		blueView.setBackgroundResource(R.drawable.img_color_btn_blank_bg_selector);
		purpleView.setBackgroundResource(R.drawable.img_color_btn_blank_bg_selector);

		switch (paintColor) {
		case -36352:
			orangeView.setBackgroundResource(R.drawable.img_color_white);
			break;
		case -11093194:
			greenView.setBackgroundResource(R.drawable.img_color_white);
			break;
		case -12408335:
			blueView.setBackgroundResource(R.drawable.img_color_white);
			break;
		case -6004769:
			purpleView.setBackgroundResource(R.drawable.img_color_white);
			break;
		// Any unknown colour, including 0 before a colour is set, marks orange.
		default: {
			orangeView.setBackgroundResource(R.drawable.img_color_white);
			break;
		}
		}
	}

	/**
	 * A menu placed above the selection opens with the bottom animation and one placed below with
	 * the top animation; middle keeps whatever animation was already loaded.
	 */
	private void updatePosition() {

		midLayout.setPosition(position);
		switch (position) {
		case SHOW_WINDOW_POS_TOP: {
			animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_dict_pop_open_bottom);
			animation.setDuration(300);
			break;
		}
		case SHOW_WINDOW_POS_BOTTOM: {
			animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_dict_pop_open_top);
			animation.setDuration(300);
			break;
		}
		default: {
			break;
		}
		}
	}

	/**
	 * Labels the menu views by the given keys; one key is shared by all four colour buttons.
	 */
	private void setContentDescriptions() {
		Util.setContentDesc(midLayout, "highlight_menu_items");
		Util.setContentDesc(orangeView, "highlight_color");
		Util.setContentDesc(greenView, "highlight_color");
		Util.setContentDesc(blueView, "highlight_color");
		Util.setContentDesc(purpleView, "highlight_color");
		Util.setContentDesc(clearView, "highlight_delete_button");
		Util.setContentDesc(noteView, "note_button");
		Util.setContentDesc(shareView, "share_button");
		Util.setContentDesc(baiduView, "plugin_button");
	}

}
