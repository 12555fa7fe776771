/*
 * Builds a popup panel with two horizontal rows of tappable tiles from maps the caller supplies:
 * one row for reading background themes and one for reading styles. setStyleData and
 * setSelectedKeys must be called before build, because build reads the maps and the selected keys
 * to create the tiles, mark the current choice and record its child index. A tap on a tile or on a
 * row's "more" text view reads the OrderedItem stored as the view's tag. It redraws the selection
 * across that row and reports the item to the StyleSelectListener with TYPE_THEME or TYPE_STYLE.
 * An entry whose filePath starts with "theme_user" gets no tile and is bound to the row's "more"
 * view instead.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.ImageViewStyle;
import com.torbedor.read.R;

import java.util.Map;

import reader.settings.StyleSelectListener;
import reader.settings.DayThemeSettings;
import reader.settings.OrderedItem;

/**
 * 阅读样式选择的子窗口
 */
public class WindowReadStyle extends WindowBase
{
	/**
	 * Passed as the second argument of onStyleSelected so the listener knows a background theme
	 * was tapped.
	 */
	public static final int TYPE_THEME = 1;

	public static final int TYPE_STYLE = 2;

	// 样式选择条目监听
	public StyleSelectListener styleListener;

	// 阅读背景主题
	public LinearLayout themeContainer;

	// 阅读样式
	public LinearLayout styleContainer;

	/**
	 * Holds the "theme_user" theme item as its tag and shares onThemeClickListener with the tiles,
	 * so tapping it reports that item.
	 */
	public TextView themeMoreView;

	public TextView styleMoreView;

	public Map<String, OrderedItem> themeMap;

	public Map<String, OrderedItem> styleMap;

	public Map<String, OrderedItem> layoutMap;

	public String selectedLayout;

	public String selectedStyle;

	public String selectedTheme;

	/**
	 * Child index in themeContainer, not position in themeMap, because "theme_user" entries add no
	 * tile and are not counted; it keeps its old value when the selected theme has no tile.
	 */
	public int selectedThemeIndex;

	public int selectedStyleIndex;

	public WindowReadStyle(Context context)
	{
		super(context);
	}

	public WindowReadStyle(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public WindowReadStyle(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public void build(int style)
	{
		super.build(style);
		super.enableAnimation();
		// The layout is inflated with no parent; addButtom attaches it to the window once both
		// rows are filled.
		ViewGroup layout = (ViewGroup) mInflater.inflate(R.layout.pop_read_style, null);
		themeContainer = (LinearLayout) layout.findViewById(R.id.read_Theme);
		styleContainer = (LinearLayout) layout.findViewById(R.id.read_Style);
		themeMoreView = (TextView) layout.findViewById(R.id.read_Theme_more);
		styleMoreView = (TextView) layout.findViewById(R.id.read_style_more);
		themeContainer.setOrientation(LinearLayout.HORIZONTAL);
		int i = 0;
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		param.gravity = Gravity.CENTER_VERTICAL;
		Context context = getContext();
		// Each tile host gets 10dp margins on both sides and is centred vertically in its row.
		param.leftMargin = param.rightMargin = Util.dipToPixel(context, 10);
		if (themeMap != null)
		{
			i = 0;
			for (Map.Entry<String, OrderedItem> entry : themeMap.entrySet())
			{
				OrderedItem item = entry.getValue();
				LOG.I("LOG", "summary:" + item.url + " " + item.filePath);
				// The selected theme's tile is drawn with a border; for a "theme_user" item, the
				// flag only sets the selected state of the "more" view.
				boolean isSelected = item.filePath.equals(selectedTheme);
				if (!TextUtils.isEmpty(item.filePath))
				{
					// 更多
					// 实则
					// 更多
					// 多加的
					// 是一个
					// text。
					if (item.filePath.startsWith("theme_user"))
					{
						themeMoreView.setTag(item);
						themeMoreView.setSelected(isSelected);
						themeMoreView.setOnClickListener(onThemeClickListener);

					}
					else
					{
						// 背景
						// 图片
						// 样式
						ImageViewStyle image = new ImageViewStyle(context);
						Drawable d = null;
						DayThemeSettings theme = DayThemeSettings.load(item.filePath);
						// The tile picture is looked up in the loader under item.label first. If
						// that misses, it uses the theme's background image when useBgImage is
						// set, and the theme's bgColor otherwise or when that image also misses.
						Bitmap bitmap = VolleyLoader.getInstance().get(APP.getAppContext(), item.label);
						if (bitmap == null)
						{
							if (!theme.useBgImage)
							{
								d = new ColorDrawable(theme.bgColor);
							}
							else
							{
								// 加载背景
								// 图片
								bitmap = VolleyLoader.getInstance().get(APP.getAppContext(), theme.bgImagePath);
								if (bitmap == null)
								{
									d = new ColorDrawable(theme.bgColor);
								}
							}
						}
						if (bitmap != null)
						{
							d = new BitmapDrawable(bitmap);
						}
						image.setDrawable(d);

						image.setDrawBorder(isSelected);

						if (isSelected)
						{
							// i counts only tiles added to themeContainer, so this index matches
							// getChildAt in scrollThemeToSelected and updateThemeSelection.
							selectedThemeIndex = i;
						}
						i++;
						DayThemeSettings def = DayThemeSettings.load(item.filePath);
						// The tile is given the theme's name and font colour to draw, plus the
						// shared selector colour.
						image.initPaints(APP.mITheme.loadColor(R.color.color_font_Subject_Selector), def.themeName, def.fontColor);

						// Theme tiles are 50dp squares, centred inside a host LinearLayout that
						// carries the tag and the click listener.
						LinearLayout.LayoutParams paramim = new LinearLayout.LayoutParams(Util.dipToPixel(getContext(), 50), Util.dipToPixel(
								getContext(), 50));
						paramim.gravity = Gravity.CENTER;
						LinearLayout host = new LinearLayout(context);
						host.addView(image, paramim);
						host.setTag(item);
						host.setOnClickListener(onThemeClickListener);
						themeContainer.addView(host, param);
					}
				}
			}
		}

		if (styleMap != null)
		{
			i = 0;
			for (Map.Entry<String, OrderedItem> entry : styleMap.entrySet())
			{
				OrderedItem item = entry.getValue();
				// This flag is true for every style that is not the current one. The current
				// style's image is disabled and its index recorded, and updateStyleSelection keeps
				// to the same convention.
				boolean isSelected = !item.filePath.equals(selectedStyle);

				LinearLayout.LayoutParams paramim = new LinearLayout.LayoutParams(Util.dipToPixel(getContext(), 45), Util.dipToPixel(getContext(), 45));
				paramim.gravity = Gravity.CENTER;
				// 背景
				// 图片
				// 样式
				String sname = APP.resolveString(item.url, APP.getString(R.string.def));

				if (item.filePath.startsWith("theme_user"))
				{
					styleMoreView.setTag(item);
					styleMoreView.setSelected(!isSelected);
					styleMoreView.setOnClickListener(onStyleClickListener);
				}
				else
				{
					ImageViewStyle image = null;
					if (sname.equals(APP.getString(R.string.publish)))
					{
						image = new ImageViewStyle(getContext());
						image.setImageResource(R.drawable.read_style_jingpin_selector);
					}
					else if (sname.equals(APP.getString(R.string.web)))
					{
						image = new ImageViewStyle(getContext());
						image.setImageResource(R.drawable.read_style_wangwen_selector);
					}
					else if (sname.equals(APP.getString(R.string.fresh)))
					{
						image = new ImageViewStyle(getContext());
						image.setImageResource(R.drawable.read_style_qingshuang_selector);
					}
					else if (sname.equals(APP.getString(R.string.def)))
					{
						image = new ImageViewStyle(getContext());
						image.setImageResource(R.drawable.read_style_def_selector);
					}

					LinearLayout host = new LinearLayout(context);
					if (image != null)
					{
						host.addView(image, paramim);
						image.setEnabled(isSelected);
					}
					if (!isSelected)
					{
						// Like the theme row, i counts only hosts added to styleContainer, so the
						// index lines up with its children.
						selectedStyleIndex = i;
					}
					i++;
					host.setOnClickListener(onStyleClickListener);
					host.setTag(item);
					LOG.I("LOG", "mStyleMap summary:" + item.url + " " + item.filePath + "  " + sname);
					styleContainer.addView(host, param);
				}

			}
		}

		// The layout entries are only logged here, but the loop makes a non-null layoutMap a
		// precondition of build.
		for (Map.Entry<String, OrderedItem> entrykye : layoutMap.entrySet())
		{
			LOG.I("LOG", "mLayoutMap:" + entrykye.getValue().url + " " + entrykye.getValue().filePath + " " + entrykye.getKey());
		}
		super.addButtom(layout);

		// Both scroll calls run after the tiles are added, so getChildAt can find the recorded
		// index.
		scrollThemeToSelected();
		scrollStyleToSelected();
	}

	public OnClickListener onThemeClickListener = new OnClickListener() {

		@Override
		public void onClick(View v)
		{
			// The tag is either a tile host's item or the "theme_user" item on themeMoreView; the
			// row is redrawn before the listener is told.
			OrderedItem item = (OrderedItem) v.getTag();
			updateThemeSelection(item);
			if (styleListener != null)
			{
				styleListener.onStyleSelected(item, WindowReadStyle.TYPE_THEME);
			}
		}
	};

	private void updateThemeSelection(OrderedItem item)
	{
		if (item == null)
		{
			return;
		}
		int size = themeContainer == null ? 0 : themeContainer.getChildCount();
		for (int i = 0; i < size; i++)
		{
			LinearLayout host = (LinearLayout) themeContainer.getChildAt(i);
			OrderedItem curItem = (OrderedItem) host.getTag();
			ImageViewStyle image = (ImageViewStyle) host.getChildAt(0);
			// Selection is matched by filePath. A "theme_user" item matches no tile, so all
			// borders are cleared and only the "more" view is marked.
			boolean isSelected = item.filePath.equals(curItem.filePath);
			image.setDrawBorder(isSelected);
			if (isSelected)
			{
				selectedThemeIndex = i;
			}
			image.postInvalidate();
		}
		// 更多
		// 实则
		// 更多有
		// 多加的
		// 是一个
		// text
		themeMoreView.setSelected(item.filePath.startsWith("theme_user"));
	}

	public void setListenerStyleItem(StyleSelectListener listener)
	{
		styleListener = listener;
	}

	public void setStyleData(Map<String, OrderedItem> themeMap, Map<String, OrderedItem> styleMap, Map<String, OrderedItem> layoutMap)
	{
		this.styleMap = styleMap;
		this.themeMap = themeMap;
		this.layoutMap = layoutMap;
	}

	public void setSelectedKeys(String selectThemeKey, String selectLayoutKey, String selectStyleKey)
	{
		this.selectedStyle = selectStyleKey;
		this.selectedLayout = selectLayoutKey;
		this.selectedTheme = selectThemeKey;
	}

	/**
	 * Returns the first layout entry whose filePath equals the key, or null when none does;
	 * layoutMap must already be set.
	 */
	public OrderedItem findLayoutItem(String selectStyleKey)
	{
		for (Map.Entry<String, OrderedItem> entry : layoutMap.entrySet())
		{
			OrderedItem item = entry.getValue();
			if (selectStyleKey.equals(item.filePath))
			{
				return item;
			}
		}
		return null;
	}

	public void scrollThemeToSelected()
	{
		// The container's parent must be a HorizontalScrollView; requestChildFocus asks it to
		// bring the selected tile into view.
		LinearLayout select = (LinearLayout) themeContainer.getChildAt(selectedThemeIndex);
		((HorizontalScrollView) themeContainer.getParent()).requestChildFocus(themeContainer, select);
	}


	public OnClickListener onStyleClickListener = new OnClickListener() {

		@Override
		public void onClick(View v)
		{
			OrderedItem item = (OrderedItem) v.getTag();
			updateStyleSelection(item);

			if (styleListener != null)
			{
				styleListener.onStyleSelected(item, WindowReadStyle.TYPE_STYLE);
			}
		}
	};

	private void updateStyleSelection(OrderedItem item)
	{
		if (item == null)
		{
			return;
		}
		int size = styleContainer == null ? 0 : styleContainer.getChildCount();
		for (int i = 0; i < size; i++)
		{
			LinearLayout host = (LinearLayout) styleContainer.getChildAt(i);
			OrderedItem curItem = (OrderedItem) host.getTag();
			// A host whose style name matched no known drawable has no child, so null is skipped
			// here.
			View image = (View) host.getChildAt(0);
			if (image != null)
			{
				// Following the convention in build, the tapped style's image is disabled and
				// every other image is enabled.
				image.setEnabled(!item.filePath.equals(curItem.filePath));
				image.postInvalidate();
			}
		}
		// 更多
		// 实则
		// 更多有
		// 多加的
		// 是一个
		// text
		styleMoreView.setSelected(item.filePath.startsWith("theme_user"));
	}

	public void scrollStyleToSelected()
	{
		// Scrolls the style row to the host recorded in selectedStyleIndex, the same way
		// scrollThemeToSelected does for the theme row.
		LinearLayout select = (LinearLayout) styleContainer.getChildAt(selectedStyleIndex);
		((HorizontalScrollView) styleContainer.getParent()).requestChildFocus(styleContainer, select);
	}
}
