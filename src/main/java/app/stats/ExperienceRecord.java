/*
 * Measures list and grid views with unbounded size specs so that a scrolling view can be sized to
 * show every row at once, and scales pixel sizes against a fixed baseline screen.
 * setListViewHeight wraps measureListHeight and writes the result into the view's own layout
 * params, so those params must already be attached.
 */
package app.stats;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 列表相关UI布局计算类
 */
public class ExperienceRecord {

	// 计算并设置子列表高度
	public static void setListViewHeight(AbsListView absListView, int columnItem, int padding) {
		// The computed height replaces any earlier height and all margins are reset to zero. The
		// cast below throws ClassCastException unless the params extend MarginLayoutParams.
		int totalHeight = measureListHeight(absListView, columnItem, padding);
		ViewGroup.LayoutParams params = absListView.getLayoutParams();
		params.height = totalHeight;
		((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, 0);
		absListView.setLayoutParams(params);
	}
	
	// 计算子列表高度，列表为空时返回padding
	public static int measureListHeight(AbsListView absListView, int columnItem, int padding){
		int totalHeight;
		// UNSPECIFIED lets each view report its natural size with no bound from the parent.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int hightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		absListView.measure(widthSpec, hightSpec);

		ListAdapter listAdapter = absListView.getAdapter();
		// With no adapter the result is 0, not padding as it is for an empty adapter.
		if (listAdapter == null) {
			return 0;
		}

		int count = listAdapter.getCount();
		if (absListView instanceof ListView) {
			totalHeight = 0;
			// Each row view is built fresh with no convertView and then measured, so rows of
			// different heights are all summed.
			for (int i = 0; i < count; i++) {
				View listItem = listAdapter.getView(i, null, absListView);
				listItem.measure(widthSpec, hightSpec);
				totalHeight = totalHeight + listItem.getMeasuredHeight();
			}

			if (count != 0) {
				// Dividers go only between rows: 3 rows of 50 with a divider of 2 give 150 + 2*2 =
				// 154.
				totalHeight = totalHeight + ((ListView) absListView).getDividerHeight() * (count - 1);
			} else {
				totalHeight = padding;
			}
		} else if (absListView instanceof GridView) {
			// Rows come from ceiling division, every row takes the first cell's height, and
			// padding is the row gap. For example, 7 items in 3 columns with a cell of 100 and
			// padding of 10 give 3 rows, so 300 + 2*10 = 320. A columnItem of 0 throws
			// ArithmeticException.
			int divide = count % columnItem > 0 ? 1 : 0;
			if (listAdapter.getCount() != 0) {
				View listItem = listAdapter.getView(0, null, absListView);
				listItem.measure(widthSpec, hightSpec);
				count = count / columnItem + divide;
				totalHeight = listItem.getMeasuredHeight() * count + ((count - 1) * padding);
			} else {
				totalHeight = padding;
			}
		} else {
			// Any other AbsListView subclass yields 0.
			totalHeight = 0;
		}
		return totalHeight;
	}
	
	/**
	 * Fills in the measured width and height before layout; a null view is ignored.
	 */
	public static void measureView(View pView){
		if(pView == null){
			return;
		}
		
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int hightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		pView.measure(widthSpec, hightSpec);
	}

	/**
	 * 根据屏幕宽高调整大小
	 * @param screenWidth 屏幕的宽
	 * @param screenHeight 屏幕的高
	 * @param size 原大小
	 * @return 缩放后的大小
	 */
	public static int scaleByScreen(int screenWidth, int screenHeight, int size) {
		// The smaller of the two ratios keeps proportions. A 720x1280 screen gives 1.5 and 1.6, so
		// 1.5 is used and a size of 20 becomes 30.
		float scaleRateWidth = screenWidth / 480f;
		float scaleRateHeight = screenHeight / 800f;
		float scaleRate = 1.0f;

		try {
			float temp = Math.min(scaleRateWidth, scaleRateHeight);
			scaleRate = temp;
		} catch (Exception e) {
		}
		int scaledSize = Math.round(size * scaleRate);

		return scaledSize;
	}
}
