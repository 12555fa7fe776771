/*
 * Lays out a bookshelf menu as a grid of item views built from a MenuItem list, with rows of
 * `columns` items split by one-pixel line views, and animates it in and out. setMenus, and setCol
 * if the default is not wanted, must run before build, since build reads the list and the column
 * count. A tap closes the window and then hands the tapped MenuItem and its view to the
 * WindowMenuListener. The animating flag keeps a second open or close animation from starting
 * while one is set, and the optional BookShelfMenuView is told when the menu opens or closes.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.extension.view.BookShelfMenuView;
import com.torbedor.iReader.ui.extension.view.ImageView_TH;
import com.torbedor.read.R;

import java.util.ArrayList;

import com.torbedor.iReader.ui.window.WindowMenuListener;

/**
 * 书架菜单
 */
public class BookShelfWindowMenu extends WindowBase {

	private WindowMenuListener iWindowMenu;
	private BookShelfMenuView menuView;
	/**
	 * Computed once, when the class loads, from the application context: 80 dp converted to
	 * pixels.
	 */
	public static final int ITEM_HEIGHT = Util.dipToPixel(APP.getAppContext(), 80);

	private ArrayList<MenuItem> menus;
	/**
	 * 每行menu个数，默认4个
	 */
	private int columns = 4;
	public BookShelfWindowMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookShelfWindowMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BookShelfWindowMenu(Context context) {
		super(context);
	}

	@Override
	public void build(int titleHeight) {
		super.build(titleHeight);
		enableAnimation();
		// The same params serve both for each row and for each item in it, so every item gets
		// weight 1.
		LinearLayout.LayoutParams lpItem = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ITEM_HEIGHT);
		lpItem.weight = 1;
		
		int count = menus.size();
		// Rows round up: 6 items in 4 columns give 6/4 = 1, plus one for the remainder of 2, so 2
		// rows. columns must be above zero here.
		int rows = menus.size()/columns;
		if (menus.size() % columns != 0) {
			rows += 1;
		}
		for (int i = 0; i < rows; i++) {
			LinearLayout lineLayout = new LinearLayout(getContext());
			lineLayout.setLayoutParams(lpItem);
			lineLayout.setOrientation(LinearLayout.HORIZONTAL);

			// Row i takes list indices from i*columns up to, but not including, the smaller of
			// (i+1)*columns and count; with 4 columns and 6 items, row 1 holds indices 4 and 5.
			for (int j = i * columns; j < (i + 1) * columns && j < count; j++) {
				View v = createItemView(menus.get(j));
				// The view id is the item's index in the list, and its tag (set in createItemView)
				// is the MenuItem that the click listener reads back.
				v.setId(j);
				v.setOnClickListener(itemClickListener);
				lineLayout.addView(v, lpItem);

				// A vertical line follows each item except the last slot of a row; in a short last
				// row holding indices 4 and 5, a line also follows index 5, since 5 < 7.
				if (j < (i + 1) * columns - 1) {
					// Each divider decodes its own bitmap and tiles it down the row's height in a
					// view 1 pixel wide.
					Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.menu_bookshelf_v_line);
					Drawable line = new BitmapDrawable(b);
					((BitmapDrawable)line).setTileModeY(Shader.TileMode.REPEAT);
					((BitmapDrawable)line).setDither(true);

					LinearLayout.LayoutParams lllpLine = new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT);
					View view = new View(getContext());
					view.setBackgroundDrawable(line);
					lineLayout.addView(view, lllpLine);
				}
			}

			addButtom(lineLayout,i);

			if (i == 1){
				Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.menu_bookshelf_h_line);

				Drawable line = new BitmapDrawable(b);
				((BitmapDrawable)line).setTileModeX(Shader.TileMode.REPEAT);
				((BitmapDrawable)line).setDither(true);
				LinearLayout.LayoutParams lllpLine = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
				View view = new View(getContext());
				view.setBackgroundDrawable(line);
				view.setLayoutParams(lllpLine);
				addButtom(view, i);
			}
		}
	}

	/**
	 * 设置IWindowMenu回调
	 */
	public void setIWindowMenu(WindowMenuListener listener) {
		iWindowMenu = listener;
	}

	/**
	 * 设置每行显示多少个menu
	 */
	public void setCol(int col) {
		this.columns = col;
	}

	public void setMenus(ArrayList<MenuItem> items) {
		menus = items;
	}

	/**
	 * Empty, so this menu sets no bottom background for any type.
	 */
	@Override
	public void setButtomBackground(int type) {
	}

	/**
	 * Inflates one item layout, fills in the name and icon, and stores the MenuItem as the view's
	 * tag; a null item gives a null view.
	 */
	private View createItemView(MenuItem item) {
		if (item == null) {
			return null;
		}

		LinearLayout llItem = (LinearLayout) mInflater.inflate(R.layout.bookshelf_menu_item, null);
		TextView tvMenu = (TextView) llItem.findViewById(R.id.menu_item_text);
		ImageView_TH ivMenu = (ImageView_TH) llItem.findViewById(R.id.menu_item_image);
		tvMenu.setText(item.mName);
		// The eye-protection entry is recognised by its display name; while the read config's
		// mProtectEyes flag is on, it shows the "on" icon and the selected text colour instead of
		// the item's own.
		if (APP.getString(R.string.menu_bookshelf_eyes).equals(item.mName) && ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
			ivMenu.setBackgroundResource(R.drawable.menu_icon_eye_on);
			tvMenu.setTextColor(getResources().getColor(R.color.color_font_box_Subject_select));
		} else {
			ivMenu.setBackgroundResource(item.mImageId);
			tvMenu.setTextColor(getResources().getColor(R.color.color_font_box_Subject));
		}
		llItem.setTag(item);
		llItem.setVisibility(item.mVISIBLE);
		return llItem;
	}

	/**
	 * Closes the window before notifying, so with no listener set a tap only closes it.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			MenuItem item = (MenuItem) v.getTag();
			close();
			if (iWindowMenu != null) {
				iWindowMenu.onMenuItemClick(item, v);
			}
		}
	};
	/**
	 * Set at the start of either animation; only the end of the enter animation clears it.
	 */
	private boolean animating = false;

	@Override
	public void onCloseAnimation() {
		if (animating)
			return;
		animating = true;
		// The resource's duration is replaced by 250 ms with an overshoot tension of 1.5, and the
		// base window runs it on the bottom part.
		Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.options_panel_exit);
		animation.setInterpolator(new OvershootInterpolator(1.5f));
		animation.setDuration(250);
		onCloseButtomAnimation(animation);
		if (menuView != null) {
			menuView.onMenuClose();
		}
	}

	@Override
	public void onEnterAnimation() {
		if(animating)
			return;
		animating = true;
		// Same timing as closing; animating is cleared when this animation ends, so the menu can
		// start closing again.
		Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.anim_bookshelf_menu_enter);
		animation.setInterpolator(new OvershootInterpolator(1.5f));
		animation.setDuration(250);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animating = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		onStartButtomAnimation(animation);
		if (menuView != null){
			menuView.onMenuOpen();
		}
	}

	/**
	 * The view given here gets onMenuOpen and onMenuClose alongside the animations; it may stay
	 * null.
	 */
	public void setMenuIpenIv(BookShelfMenuView menuView){
		this.menuView = menuView;
	}

}
