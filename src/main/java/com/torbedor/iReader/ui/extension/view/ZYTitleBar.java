/*
 * Builds a horizontal title bar in code: a back icon on the left, a single-line title that takes
 * the spare width, and a right-hand container that callers fill with image, text or custom items.
 * init, run from both constructors, reads the title colour from the style, builds the shared
 * LayoutParams and adds the three children in a fixed order, so the other methods rely on
 * leftIconView, titleView and rightContainer already existing. Most setters return the bar for
 * chaining. The image and text item overloads funnel into addRightImageWith or addRightTextWith,
 * which return either the bar or the new view depending on whether an id was given.
 */
package com.torbedor.iReader.ui.extension.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

/**
 * 标题栏
 */
public class ZYTitleBar extends LinearLayout {
	// layout
	public LinearLayout.LayoutParams iconParams; // 右边图片
	/**
	 * Built in init with wrap_content width and the shared item height; addRightTextWith uses it
	 * when no custom params are passed.
	 */
	public LinearLayout.LayoutParams buttonParams;// 右边文字
	/**
	 * Weight 0, so the title's weight of 1 takes all remaining width and the container keeps only
	 * its content width.
	 */
	public LinearLayout.LayoutParams rightContainerParams; // 右边view容器
	/**
	 * Vertically centred wrap_content params, used by setRightView.
	 */
	public LinearLayout.LayoutParams wrapParams; // wrap_content
	/**
	 * Left and right padding that createTextButton gives every text button.
	 */
	public int horizontalPadding;// 默认title文字左右拉边
	// views
	public TextView titleView = null; // 中间的标题文字
	public ImageView leftIconView = null; // 左边图标
	public LinearLayout rightContainer = null; // 右边的Button容器
	/**
	 * Both margins are set to 0 in init before applyMargins copies them into iconParams and
	 * buttonParams; changing them afterwards does not alter those params.
	 */
	public int itemMarginHorizontal; // 右侧按钮之间的距离——左右
	public int itemMarginVertical;   // 右侧按钮之间的距离——上下
	/**
	 * Read at the start of init, before createTitleView runs, so the title starts in this colour;
	 * applyDefaultStyle later switches the title to white.
	 */
	public int textColor;            // 标题文字颜色

	/**
	 * Code-only constructor; init receives null attrs, so the style lookup finds no value and the
	 * default colour is used.
	 */
	public ZYTitleBar(Context context) {
		super(context);
		init(context, null);
	}

	public ZYTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Inflates the shared right-item layout, whose root must be an ImageView, and gives it the
	 * fixed id title_iv_back. The finish-on-click listener is attached only when the context is an
	 * Activity; otherwise a click does nothing until setIconOnClickListener sets one.
	 */
	private ImageView createBackButton() {
		ImageView btnBack = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.iv_top_right_md, null);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setId(R.id.title_iv_back);
		btnBack.setImageResource(R.drawable.store_return_button);
		btnBack.setBackgroundResource(R.drawable.online_title_bar_item_bg_sel);
		if (getContext() != null && getContext() instanceof Activity) {
			btnBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((Activity) getContext()).finish();
				}
			});
		}
		return btnBack;
	}

	/**
	 * If creating the view with this view's context throws, the application context is used
	 * instead. Text size is applied in raw pixels because getDimension has already converted the
	 * dimension, so it is not scaled a second time.
	 */
	private TextView createTitleView() {
		TextView textView = null;
		try {
			textView = new TextView(getContext());
		} catch (Exception e) {
			textView = new TextView(APP.getAppContext());
			e.printStackTrace();
		}
		textView.setTextColor(textColor);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.top_text_size));
		textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		textView.setBackgroundDrawable(null);
		textView.setPadding(Util.dipToPixel(getContext(), 4), 0, 0, 0);
		textView.setSingleLine();
		return textView;
	}

	/**
	 * Must run before any other method, because it creates the three children and the shared
	 * params. textColor is read first so that createTitleView can use it.
	 */
	public void init(Context context, AttributeSet attrs) {
		// reading from style
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.plugin_attr);
		// Index 2 of the plugin_attr styleable overrides the title colour; without it the
		// bookshelf text colour is used.
		if (typedArray.hasValue(2)) {
			textColor = typedArray.getColor(2, getContext().getResources().getColor(R.color.bookshelf_text_color));
		} else {
			textColor = getResources().getColor(R.color.bookshelf_text_color);
		}
		// The TypedArray is recycled right after reading, and nothing reads it later.
		typedArray.recycle();

		this.setOrientation(LinearLayout.HORIZONTAL);
		wrapParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		wrapParams.gravity = Gravity.CENTER_VERTICAL;

		horizontalPadding = getResources().getDimensionPixelSize(R.dimen.title_common_textview_left_right);

		// init padding
		float dpi = getResources().getDimension(R.dimen.top_padding);
		// The same top_padding dimension, truncated to int, is applied to all four sides.
		this.setPadding((int) dpi, (int) dpi, (int) dpi, (int) dpi);

		// One square size shared by the icons (width and height) and the text buttons (height
		// only).
		int itemHeightWidth = getContext().getResources().getDimensionPixelSize(R.dimen.default_public_top_right_size);
		itemMarginHorizontal = 0;
		itemMarginVertical = 0;
		// add icon layout params
		iconParams = new LayoutParams(itemHeightWidth, itemHeightWidth);
		iconParams.gravity = Gravity.CENTER_VERTICAL;
		applyMargins(iconParams);
		// add button layout params
		buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, itemHeightWidth);
		buttonParams.gravity = Gravity.CENTER_VERTICAL;
		applyMargins(buttonParams);

		rightContainerParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f);
		rightContainerParams.gravity = Gravity.CENTER_VERTICAL;

		// 中间textview的布局参数
		LayoutParams titleparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f);
		titleparams.gravity = Gravity.CENTER_VERTICAL;
		/* 添加基本组件 */
		this.leftIconView = createBackButton();
		this.titleView = createTitleView();
		this.rightContainer = new LinearLayout(context);
		this.rightContainer.setOrientation(LinearLayout.HORIZONTAL);
		this.rightContainer.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		this.rightContainer.setPadding(0, 0, 0, 0);
		this.rightContainer.setHorizontalGravity(Gravity.RIGHT);

		// Added in this order, so the children are back icon at 0, title at 1 and container at 2;
		// setLeftView puts its replacement back at index 0.
		this.addView(this.leftIconView, 0, iconParams);
		this.addView(this.titleView, titleparams);
		this.addView(this.rightContainer, rightContainerParams);
	}

	/**
	 * The store pages' look: top-bar background, white title, back button shown.
	 */
	public ZYTitleBar applyDefaultStyle() {
		setBackgroundColor(getResources().getColor(R.color.bookshelf_top_bg));
		titleView.setTextColor(getResources().getColor(R.color.public_white));
		leftIconView.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * Under a translucent status bar: the bar grows by the status bar's height.
	 */
	public void fitStatusBar() {
		// The status bar height is added to the top padding. The layout height grows as well only
		// when it is a fixed positive value, since WRAP_CONTENT and MATCH_PARENT are negative
		// constants; e.g. 48px plus a 24px bar gives 72px. Each call adds the height again.
		int statusBarHeight = Util.getStatusBarHeight(getContext());
		setPadding(getPaddingLeft(), getPaddingTop() + statusBarHeight, getPaddingRight(), getPaddingBottom());
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp != null && lp.height > 0) {
			lp.height += statusBarHeight;
			setLayoutParams(lp);
		}
	}

	/**
	 * 设置标题图标
	 */
	public ZYTitleBar setLeftIcon(int drawableId, int backupId) {
		leftIconView.setVisibility(View.VISIBLE);
		// backupId becomes the background and drawableId is drawn over it as the image.
		leftIconView.setBackgroundResource(backupId);
		leftIconView.setImageResource(drawableId);
		return this;
	}

	public ZYTitleBar removeLeftIcon() {
		// leftIconView still refers to the removed view afterwards, so later calls on it change
		// nothing on screen.
		this.removeView(leftIconView);
		return this;
	}

	public ImageView getLeftIconView() {
		return leftIconView;
	}

	/**
	 * 获取标题
	 */
	public TextView getTitleView() {
		return titleView;
	}

	/**
	 * 设置title图标
	 */
	public void setIcon(Drawable icon) {
		leftIconView.setVisibility(View.VISIBLE);
		// Only the background changes; any image already set through setImageResource stays drawn
		// on top.
		leftIconView.setBackgroundDrawable(icon);
	}

	/**
	 * 标题图标添加回调
	 */
	public void setIconOnClickListener(OnClickListener listener) {
		leftIconView.setOnClickListener(listener);
	}

	/**
	 * 设置左边的View
	 */
	public void setLeftView(View leftView) {
		// Swaps the back icon at index 0 for leftView with iconParams, so the new view gets the
		// same square size; a null leftView is ignored, and leftIconView keeps referring to the
		// removed icon.
		if (leftIconView != null && leftView != null) {
			this.removeView(leftIconView);
			this.addView(leftView, 0, iconParams);
		}
	}

	/**
	 * 设置标题
	 */
	public ZYTitleBar setTitleText(String aTitle) {
		titleView.setText(aTitle);
		return this;
	}

	public void setTitleTextColor(int aColor) {
		titleView.setTextColor(aColor);
	}

	/**
	 * 设置标题
	 */
	public ZYTitleBar setTitleRes(int aTitle) {
		// The int is resolved as a string resource id by TextView.setText.
		titleView.setText(aTitle);
		return this;
	}

	public ZYTitleBar setTitleText(int aTitle) {
		return setTitleRes(aTitle);
	}

	/**
	 * 使用此方法添加文字按钮
	 */
	public ZYTitleBar addTextButton(int buttonId, int aStringId, OnClickListener listener) {
		// The string resource is resolved here; buttonId also becomes the view id that getItemView
		// looks up.
		return addRightTextWith(buttonId, getResources().getString(aStringId), listener, null);
	}

	/**
	 * 添加文字按钮（文字直接给出）
	 */
	public ZYTitleBar addTextItem(int buttonId, String text, OnClickListener listener) {
		return addRightTextWith(buttonId, text, listener, null);
	}

	/** The item added under this id. */
	public View getItemView(int itemId) {
		// Searches the whole bar, including rightContainer, so any item added with an id can be
		// found; an unknown id gives null.
		return findViewById(itemId);
	}

	public void setIcon(int resID) {
		leftIconView.setVisibility(View.VISIBLE);
		leftIconView.setBackgroundResource(resID);
	}

	/**
	 * 创建右边的ImageView
	 */
	private ImageView createRightImageView(int aIconId, int aResourceID) {
		// An id of -1 means no id is set, so the view keeps whatever id the inflated layout gave
		// it. Resource failures are printed, and the partly set-up view is still returned.
		ImageView iv = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.iv_top_right_md, null);
		try {
			/* 设置id */
			if (aIconId != -1)
				iv.setId(aIconId);
			iv.setImageResource(aResourceID);
			iv.setBackgroundResource(R.drawable.online_title_bar_item_bg_sel);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return iv;
	}

	/**
	 * 向右边添加ImageView
	 */
	public ZYTitleBar addRightImage(int aIconId, int aResourceID, OnClickListener listener) {
		return addRightImageWith(aIconId, aResourceID, listener, null);
	}

	/**
	 * 按id查找子View
	 */
	@SuppressWarnings("unchecked")
	public <T> T findChildView(int id) {
		return (T) findViewById(id);
	}

	/**
	 * 向右边添加ImageView，不设置点击事件
	 */
	public ZYTitleBar addRightImage(int aIconId, int aResourceID) {
		return addRightImageWith(aIconId, aResourceID, null, null);
	}

	/**
	 * 向右边添加ImageView，不传id，直接添加图片
	 */
	public ImageView addRightImage(int aResourceID, OnClickListener listener) {
		// Passing -1 makes addRightImageWith return the new ImageView instead of the bar.
		return (ImageView) addRightImageWith(-1, aResourceID, listener, null);
	}

	/**
	 * 向右边添加带提示点的ImageView
	 */
	public DotImageView addDotImage(int aIconId, int aResourceID, OnClickListener listener) {

		// Same setup as createRightImageView but with the dot layout. Unlike addRightImageWith, it
		// always returns the new view, whatever the id.
		DotImageView iv = (DotImageView) LayoutInflater.from(getContext()).inflate(R.layout.iv_top_right_md_dot, null);
		try {
			/* 设置id */
			if (aIconId != -1)
				iv.setId(aIconId);
			iv.setImageResource(aResourceID);
			iv.setBackgroundResource(R.drawable.online_title_bar_item_bg_sel);
		} catch (Exception e) {
			e.printStackTrace();
		}

		/* 设置 Listener */
		iv.setOnClickListener(listener);
		/* 添加到容器中 */
		rightContainer.addView(iv, iconParams);
		return iv;
	}

	/**
	 * @param p 自定义的图片布局
	 */
	public ZYTitleBar addRightImage(int aIconId, int aResourceID, LayoutParams p) {
		return addRightImageWith(aIconId, aResourceID, null, p);
	}

	/**
	 * Shared path of the image overloads; custom params p take precedence over iconParams. The
	 * generic return gives the bar when an id is given and the new ImageView when the id is -1,
	 * and the caller's target type must match that choice. For example, addRightImage(5, res, l)
	 * yields the bar, while addRightImage(res, l) passes -1 and gets the view.
	 */
	@SuppressWarnings("unchecked")
	public <T> T addRightImageWith(int aIconId, int aResourceID, OnClickListener listener, LayoutParams p) {
		/* 设置ImageView */
		ImageView iv = createRightImageView(aIconId, aResourceID);
		// 设置Click事件
		iv.setOnClickListener(listener);
		/* 添加到容器中 */
		if (p != null)
			rightContainer.addView(iv, p);
		else
			rightContainer.addView(iv, iconParams);
		// 指定了id时返回标题栏本身，否则返回新建的View
		return (T) (aIconId != -1 ? this : iv);
	}

	public ZYTitleBar addRightText(int aStringId) {
		// An empty name leaves the button's text unset in createTextButton.
		return addRightText(aStringId, "");
	}

	public ZYTitleBar addRightText(int aStringId, String buttonName) {
		return addRightTextWith(aStringId, buttonName, null, null);
	}

	/**
	 * button 的内容是任意的
	 */
	public TextView addRightText(String buttonName, OnClickListener listener) {
		return (TextView) addRightTextWith(-1, buttonName, listener, null);
	}

	public ZYTitleBar addRightText(int aStringId, String aButtonName, OnClickListener listener) {
		return addRightTextWith(aStringId, aButtonName, listener, null);
	}

	/**
	 * @param p 自定义的布局
	 */
	public ZYTitleBar addRightText(int aStringId, String aButtonName, LayoutParams p) {
		return addRightTextWith(aStringId, aButtonName, null, p);
	}

	/**
	 * 向右边添加TextView
	 */
	@SuppressWarnings("unchecked")
	public <T> T addRightTextWith(int aStringId, String aButtonName, OnClickListener listener, LayoutParams p) {
		/* 创建Button */
		Button iv = createTextButton(aStringId, aButtonName);
		// 设置Click事件
		iv.setOnClickListener(listener);
		/* 添加到容器中 */
		if (p != null)
			rightContainer.addView(iv, p);
		else
			rightContainer.addView(iv, buttonParams);
		// As for images: a real id returns the bar for chaining, and -1 returns the new Button.
		return (T) (aStringId != -1 ? this : iv);
	}

	/**
	 * Text is set only when the name is non-empty, and the id is set only when it is not -1. The
	 * size is applied in raw pixels from the dimension, with white text and horizontalPadding on
	 * both sides.
	 */
	private Button createTextButton(int aStringId, String aButtonName) {
		Button iv = new Button(getContext());
		if (!TextUtils.isEmpty(aButtonName)) {
			iv.setText(aButtonName);
		}
		try {
			iv.setBackgroundResource(R.drawable.online_title_bar_item_bg_sel);
			iv.setGravity(Gravity.CENTER);
			/* 设置id */
			if (aStringId != -1)
				iv.setId(aStringId);
			iv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.top_text_size));
			iv.setTextColor(getResources().getColor(R.color.public_white));
			iv.setPadding(horizontalPadding, 0, horizontalPadding, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return iv;
	}

	public void addRightView(int width, int height, int leftMargin, int rightMargin, View view) {
		// A height of zero or less becomes FILL_PARENT so the view fills the container's height;
		// the width is used as given.
		if (height <= 0)
			height = LayoutParams.FILL_PARENT;
		LayoutParams p = new LayoutParams(width, height);
		p.leftMargin = leftMargin;
		p.rightMargin = rightMargin;
		// The container is made visible in case it had been hidden.
		rightContainer.setVisibility(View.VISIBLE);
		rightContainer.addView(view, p);
	}

	/**
	 * 适配沉浸式状态栏，增加状态栏高度及padding
	 */
	public void adjustForStatusBar() {
		// Applies only on KitKat and later: the layout height grows by IMenu.MENU_HEAD_HEI and the
		// top padding by IMenu.getIMenuHeadHei(). It reads getLayoutParams, so it needs the bar to
		// have layout params already.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			ViewGroup.LayoutParams params = this.getLayoutParams();
			params.height = params.height + IMenu.MENU_HEAD_HEI;
			this.setPadding(this.getPaddingLeft(), this.getPaddingTop() + IMenu.getIMenuHeadHei(), this.getPaddingRight(), this.getPaddingBottom());
			this.setLayoutParams(params);
		}
	}

	/**
	 * 设置右侧按钮的上下、左右边距
	 */
	private void applyMargins(ViewGroup.MarginLayoutParams p) {
		// The same horizontal margin goes on both sides, and the same vertical margin on top and
		// bottom.
		p.rightMargin = p.leftMargin = itemMarginHorizontal;
		p.bottomMargin = p.topMargin = itemMarginVertical;
	}

	public ZYTitleBar hideLeftIcon() {
		// GONE rather than INVISIBLE, so the title shifts left into the freed space.
		leftIconView.setVisibility(View.GONE);
		return this;
	}

	public void setRightView(View view) {
		rightContainer.setVisibility(View.VISIBLE);
		// Every existing right item is dropped, including ones added by the addRight methods,
		// before the single view is added.
		rightContainer.removeAllViews();
		rightContainer.addView(view, wrapParams);
	}
}
