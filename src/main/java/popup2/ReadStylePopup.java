/*
 * Lets the reader pick a text color and a background color from two grids of swatches, shown on
 * two pages of a horizontal scroller linked to a tab strip. Every constructor calls initView,
 * which builds one ColorAdapter per grid and highlights the swatch matching the current theme
 * color. initView also links the scroller and tabs both ways: swiping selects a tab, and tapping a
 * tab scrolls to its page. A swatch tap highlights that swatch and reports its color to the
 * ColorListener, with code 1 for text and 0 for background. A press outside the content's height
 * dismisses the popup.
 */
package popup2;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.torbedor.iReader.View.box.HLineSwitchAnimation;
import com.torbedor.iReader.View.box.listener.ListenerSlideText;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.animation.ScrollerFullScreenHorizontal;
import com.torbedor.iReader.ui.extension.pop.item.GalleryDrawableItem;
import com.torbedor.iReader.ui.extension.view.LineSwitchHLinearLayout;
import com.torbedor.read.R;

import listener.ViewChangeListener;
import popup.BasePopupWindow2;
import reader.endpanel.ColorListener;

public class ReadStylePopup extends BasePopupWindow2 {
    private HLineSwitchAnimation tabSwitcher;
    private ScrollerFullScreenHorizontal scroller;
    /**
     * Shared by both grids: holds the position last tapped in either grid, and is -1 until a tap.
     */
    private int selectedIndex = -1;
    private GridView fontGrid;
    private GridView bgGrid;
    private ColorAdapter fontAdapter;
    private ColorAdapter bgAdapter;
    private ColorListener listener;

    /**
     * Builds every swatch view in advance and returns those same views from getView, so the number
     * of colors is fixed once constructed.
     */
    public class ColorAdapter extends BaseAdapter {
        public ColorAdapter(int[] colors, int selectedColor) {
            // colors must be set before buildViews runs, because getCount reads it to size the
            // views array.
            this.colors = colors;
            this.selectedColor = selectedColor;
            buildViews();
        }

        private void buildViews() {
            int num = getCount();
            views = new LinearLayout[num];
            for (int i = 0; i < num; i++) {
                LinearLayout layout = new LinearLayout(APP.getAppContext());
                // Each swatch is a 43 dp square centered in its own vertical LinearLayout.
                // highlightItem depends on the swatch being child 0 of that layout.
                LayoutParams temp = new LayoutParams(Util.dipToPixel(APP.getAppContext(), 43), Util.dipToPixel(APP.getAppContext(), 43));
                temp.gravity = Gravity.CENTER;
                layout.setOrientation(LinearLayout.VERTICAL);
                GalleryDrawableItem item = new GalleryDrawableItem(APP.getAppContext(), colors[i], R.drawable.pdf_thumb_border, true);
                item.setLayoutParams(temp);
                // Every entry equal to the selected color starts highlighted, so a repeated color
                // highlights more than one swatch.
                item.setCover(colors[i] == selectedColor);
                item.setRectColor(0xff000000);
                layout.addView(item);
                views[i] = layout;
            }
        }

        public LinearLayout[] views;
        public int[] colors = null;
        public int selectedColor;

        @Override
        public int getCount() {
            return colors == null ? 0 : colors.length;
        }

        @Override
        public Object getItem(int position) {
            return colors == null ? null : colors[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored; the prebuilt view for the position is always returned.
            return views[position];
        }

        /**
         * Highlights exactly the swatch at index and clears all the others. An out-of-range index
         * such as -1 clears every swatch.
         */
        public void highlightItem(int index) {
            for (int i = 0; i < getCount(); i++) {
                GalleryDrawableItem item = (GalleryDrawableItem) views[i].getChildAt(0);
                if (i == index) {
                    item.setCover(true);
                } else {
                    item.setCover(false);
                }
            }
        }
    }

    @Override
    public void refresh() {
    }

    @Override
    public void handleTouch(View v, MotionEvent event) {
        // Only the initial press is checked; moves and releases never dismiss.
        if (isShowing() && event.getAction() == MotionEvent.ACTION_DOWN) {
            int y = (int) event.getY();
            if (shouldDismissAt(y)) {
                dismiss();
            }
        }
    }

    /** A press above or below the popup's content. */
    private boolean shouldDismissAt(int y) {
        // Example with a content height of 300: y = -5 or y = 300 dismisses, while any y from 0 to
        // 299 keeps the popup open.
        return y < 0 || y >= getContentView().getHeight();
    }

    @Override
    public void initView(View v) {
        selectedIndex = -1;
        tabSwitcher = (HLineSwitchAnimation) v
                .findViewById(R.id.custom_bg_layout_id);
        // The tab text color is taken from the current theme.
        tabSwitcher.initTabs(IMenu.initReadCustomTab(),
                APP.mITheme.loadColor(R.color.md_text_color));
        scroller = (ScrollerFullScreenHorizontal) v
                .findViewById(R.id.setting_scroll_h);

        int[] fonts = APP.getResources().getIntArray(
                R.array.custom_color_font_array);
        // The initial highlights come from the saved reading theme's font and background colors.
        fontAdapter = new ColorAdapter(fonts, ConfigMgr.getInstance()
                .getReadConfig().mRead_Theme.fontColor);
        fontGrid = (GridView) v.findViewById(R.id.gridview_label_font);
        fontGrid.setAdapter(fontAdapter);

        int[] backgrounds = APP.getResources().getIntArray(
                R.array.custom_color_bg_array);
        bgAdapter = new ColorAdapter(backgrounds, ConfigMgr.getInstance()
                .getReadConfig().mRead_Theme.bgColor);
        bgGrid = (GridView) v.findViewById(R.id.gridview_label_bg);
        bgGrid.setAdapter(bgAdapter);
        bgGrid.setHorizontalSpacing(Util.dipToPixel(APP.getAppContext(), 5));
        fontGrid.setHorizontalSpacing(Util.dipToPixel(APP.getAppContext(), 5));
        // When the scroller settles on a page, the tab with the same index is selected.
        scroller.setOnChangeViewListener(new ViewChangeListener() {

            @Override
            public void onChangeView(View view) {

            }

            @Override
            public void onChangeView(int index, View view) {
                tabSwitcher.selectTab(index);
            }
        });

        // Tapping a tab scrolls to the page with the same index.
        tabSwitcher.setListenerSwitchTab(new LineSwitchHLinearLayout.ListenerSwitchTab() {

            @Override
            public void onSwitchTab(int index) {
                scroller.scrollToScreen(index);
            }
        });


        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                selectedIndex = position;
                fontAdapter.highlightItem(selectedIndex);
                // getItem returns a boxed Integer, which is unboxed here; code 1 below marks a
                // text color.
                int color = (Integer) fontAdapter.getItem(selectedIndex);
                if (listener != null) {
                    listener.onColorSelected(1, color);
                }


            }
        });

        bgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                selectedIndex = position;
                bgAdapter.highlightItem(selectedIndex);
                // Code 0 marks a background color.
                int color = (Integer) bgAdapter.getItem(selectedIndex);
                if (listener != null) {
                    listener.onColorSelected(0, color);
                }
            }
        });

    }

    public ReadStylePopup(View v) {
        super(v);
        initView(v);
    }

    public ReadStylePopup(View contentView, int width, int height) {
        super(contentView, width, height);
        initView(contentView);
    }

    public ReadStylePopup(View contentView, int width, int height,
                          boolean focusable) {
        super(contentView, width, height, focusable);
        initView(contentView);
    }

    public void setSlideListener(ListenerSlideText listener) {
    }

    public void setListener(ColorListener listener) {
        this.listener = listener;
    }
}
