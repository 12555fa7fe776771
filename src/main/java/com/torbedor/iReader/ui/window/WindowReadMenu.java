/*
 * Implements a reading-menu popup that lets the reader jump through a book by page index (page
 * mode) or by a 0–10000 position scale (percent mode), and shows a grid of menu buttons below the
 * jump bar. initReader loads the range and current position from the core reader. build inflates
 * the Slider plus a disabled SeekBar and lays the menu items out in rows. bindViews attaches the
 * outer views and calls refreshProgress, which uses slider and seekBar, so it must follow build.
 * setMenus, initReader and setOnClickListener must come before build, because build reads menus,
 * the range and menuClickListener at that moment.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.listener.ListenerSeekBtnClick;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.extension.view.ImageView_TH;
import com.torbedor.iReader.ui.extension.view.Slider;
import com.torbedor.read.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import app.stats.NumberFormatUtil;

import listener.SeekChangeListener;

import com.torbedor.iReader.ui.window.WindowMenuListener;

public class WindowReadMenu extends WindowBase {
    public ArrayList<MenuItem> menus;
    /**
     * Scale for percent mode: a slider value of 2500 means 25.00% of the book.
     */
    public final int maxPosition = 10000;
    public core reader;
    public boolean isPageMode;
    public int maxValue, minValue, stepValue = 1;

    public TextView pageIndexView;
    public TextView chapterNameView;
    public ImageView resetView;
    public Slider slider;
    public SeekBar seekBar;
    public TextView nextChapterView;
    public TextView preChapterView;

    /**
     * Holds -1 until initReader or refreshProgress reads the reader; after that it is the last
     * page index or scaled position.
     */
    public int progress = -1;
    /**
     * While false, page mode shows the pagination SeekBar instead of the Slider, and onAdjust
     * leaves the page text alone.
     */
    public boolean pageFinished = true;

    public ListenerSeekBtnClick seekBtnClickListener;
    public SeekChangeListener seekChangeListener;
    public WindowMenuListener menuListener;
    public View.OnClickListener menuClickListener;
    public DecimalFormat percentFormat;

    /**
     * Reads the MenuItem from the tag set in createMenuItemView, closes the window before
     * notifying menuListener.
     */
    public View.OnClickListener menuItemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            MenuItem mItem = (MenuItem) v.getTag();
            close();
            if (menuListener != null)
                menuListener.onMenuItemClick(mItem, v);
        }
    };

    /**
     * Does not register a listener on the window itself; it only stores it. The stored listener is
     * handed to the reset, previous and next views when bindViews and build run, so setting it
     * later has no effect on them.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        menuClickListener = l;
    }

    public void setIWindowMenu(WindowMenuListener listener) {
        menuListener = listener;
    }

    public void setListenerChangeSeek(SeekChangeListener listener) {
        seekChangeListener = listener;
    }

    public void setListenerSeekBtnClick(
            ListenerSeekBtnClick listenerSeekBtnClick) {
        seekBtnClickListener = listenerSeekBtnClick;
    }

    public void setMenus(ArrayList<MenuItem> menus) {
        this.menus = menus;
    }

    public String chapterName;
    /**
     * onAdjust fires while the user drags and only previews the page text and chapter name; onSeek
     * fires on release and commits the jump through seekChangeListener.
     */
    public Slider.onPositionChangeDetailListener positionChangeListener = new Slider.onPositionChangeDetailListener() {
        @Override
        public void onAdjust(Slider slider, boolean bFromUser, int lower, int upper, int lastValue, int value) {
            // Changes made by code, such as setValue in refreshProgress, are ignored here.
            if (!bFromUser) return;

            if (value >= 0 && upper > 0) {
                if (pageFinished) {
                    updatePageText(value, upper);
                    // The content view, if hidden, is shown again with a 400 ms fade once the user
                    // drags away from value 0.
                    if (value != 0 && contentView != null
                            && contentView.getVisibility() == View.GONE) {
                        contentView.setVisibility(View.VISIBLE);
                        AlphaAnimation aa = new AlphaAnimation(0f, 1f);
                        aa.setFillAfter(true);
                        aa.setDuration(400);
                        contentView.startAnimation(aa);
                    }
                }
                String chapterName = null;
                if (isPageMode) {
                    chapterName = reader.getChapterNameByPageIndex(value);
                } else {
                    // Percent mode converts the slider value back to a fraction, e.g. 2500 / 10000
                    // = 0.25.
                    chapterName = reader.getChapterNameByPercent((float) ((float) value / maxPosition));
                }
                if (chapterName != null) {
                    WindowReadMenu.this.chapterName = chapterName;
                    setChapName(chapterName);
                } else {
                    setChapName("");
                }
            }
        }

        @Override
        public void onSeek(Slider slider, boolean bFromUser, int lower, int upper, int lastValue, int value) {
            if (!bFromUser) return;

            // The chapter name below is read from the reader's current chapter rather than from
            // value, so it reflects where the reader actually is after the listener's jump.
            progress = value;
            if (seekChangeListener != null)
                seekChangeListener.onSeekChanged(slider, progress);

            /* 跳转结束后取一下当前章节名 */
            String chapterName = reader.getChapterNameCur();
            if (chapterName != null) {
                WindowReadMenu.this.chapterName = chapterName;
                setChapName(chapterName);
            } else {
                setChapName("");
            }
        }
    };

    /**
     * Re-reads range and position from the reader and picks between the pagination bar and the
     * slider. pageProg4refresh is shown on the SeekBar, whose max is 99. Needs slider, seekBar and
     * pageIndexView to exist.
     */
    public void refreshProgress(int pageProg4refresh) {
        if (isPageMode) {
            // The range covers page indexes, so a 120-page book gives 0..119.
            maxValue = reader.getBookPageCount() - 1;
            progress = reader.getPageIndexCur();
        } else {
            maxValue = maxPosition;
            // A position of 0.4567 becomes 4567 on the 0–10000 scale.
            progress = (int) (reader.getPositionPercent() * maxPosition);
        }
        pageFinished = reader.isDividePageFinished();
        if (!pageFinished && isPageMode) {
            slider.setVisibility(View.GONE);
            seekBar.setVisibility(View.VISIBLE);
            pageIndexView.setVisibility(View.VISIBLE);
            pageIndexView.setText(APP.getString(R.string.being_paged));
            seekBar.setMax(99);
            seekBar.setProgress(pageProg4refresh);
        } else {
            slider.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.GONE);
            // For a temporary chapter the page index is hidden and the slider range and value are
            // left untouched.
            if (reader.isTempChapterCur()) {
                pageIndexView.setVisibility(View.GONE);
                setChapName(APP.getString(R.string.chap_name_none));
            } else {
                updatePageText(progress, maxValue);
                slider.setValueRange(minValue, maxValue);
                slider.setValue(progress, true);

                chapterName = reader.getChapterNameCur();
                if (chapterName == null)
                    chapterName = APP.getString(R.string.chap_name_none);
                setChapName(chapterName);

                slider.setVisibility(View.VISIBLE);
                chapterNameView.setVisibility(View.VISIBLE);
                // An empty book gives maxValue -1. INVISIBLE, not GONE, keeps the label's space in
                // the layout.
                if (maxValue >= 0)
                    pageIndexView.setVisibility(View.VISIBLE);
                else
                    pageIndexView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void setChapName(String name) {
        if (chapterNameView != null) {
            // Conversion with mode 1 runs only for non-empty names and only when the mLanguage
            // read setting is on.
            if (!TextUtils.isEmpty(name) && ConfigMgr.getInstance().getReadConfig().mLanguage) {
                name = core.convertStrFanJian(name, 1);
            }
            chapterNameView.setText(name);
        }
    }

    /**
     * Computes the same range and position as refreshProgress and creates percentFormat, which
     * updatePageText needs in percent mode. It must run before build, which copies minValue,
     * maxValue and progress into the slider.
     */
    public void initReader(core reader, boolean isPageMode, int minValue, int stepValue) {
        percentFormat = NumberFormatUtil.createFormat("0.00");
        this.reader = reader;
        this.isPageMode = isPageMode;
        if (isPageMode) {
            this.maxValue = this.reader.getBookPageCount() - 1;
            this.progress = this.reader.getPageIndexCur();
        } else {
            this.maxValue = maxPosition;
            this.progress = (int) (reader.getPositionPercent() * maxPosition);
        }
        this.pageFinished = this.reader.isDividePageFinished();
        this.stepValue = stepValue;  //翻页上下调节步进
        this.minValue = minValue;
    }

    /**
     * Calls refreshProgress(0), so build must already have created slider and seekBar. The "Reset"
     * tag, like "Pre" and "Next" in build, lets the one shared menuClickListener tell the buttons
     * apart.
     */
    public void bindViews(View layout, ImageView resetView, TextView chapterNameView,
                          TextView pageIndexView) {
        this.contentView = layout;
        this.resetView = resetView;
        this.chapterNameView = chapterNameView;
        this.pageIndexView = pageIndexView;

        this.resetView.setTag("Reset");
        this.resetView.setOnClickListener(menuClickListener);
        refreshProgress(0);
    }

    public View contentView;
    /**
     * Number of menu buttons per row in build.
     */
    public int col = 4;
    public WindowReadMenu(Context context) {
        super(context);
    }

    public WindowReadMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowReadMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCol(int col) {
        this.col = col;
    }

      @Override
      public void build(int type) {
          super.build(type);

          enableAnimation();
          LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
          mParams.weight = 1;
          int paddingSize = Util.dipToPixel(getContext(), 5);
          int size = menus.size();
          // Rows are rounded up: 7 items with col 4 give 1 full row plus 1 partial, so 2 rows.
          int row = menus.size() / col;
          if (menus.size() % col != 0)
              row++;
          ViewGroup vgJump = (ViewGroup) mInflater.inflate(R.layout.pop_adjust_jump2, null);
          slider = (Slider) vgJump.findViewById(R.id.read_jump_group_id);
          {
              Aliquot as = new Aliquot(0, 0, 1);
              Aliquot as1 = new Aliquot(0, 0, 0);
              as.mAliquotValue = -stepValue;
              as1.mAliquotValue = stepValue;

          }
          seekBar = (SeekBar) vgJump.findViewById(R.id.disable_skbProgress);
          slider.setValueRange(minValue, maxValue, false);
          slider.setValue(progress, false);
          slider.setOnPositionChangeDetailListener(positionChangeListener);

          /* 设置seekBar隐藏滑块*/
          seekBar.setThumb(new ColorDrawable(android.graphics.Color.TRANSPARENT));
          // Disabled and thumbless, the SeekBar only displays pagination progress and cannot be
          // dragged.
          seekBar.setEnabled(false);

          nextChapterView = (TextView) vgJump.findViewById(R.id.read_next_Chap);
          preChapterView = (TextView) vgJump.findViewById(R.id.read_pre_Chap);
          nextChapterView.setOnClickListener(menuClickListener);
          preChapterView.setOnClickListener(menuClickListener);
          preChapterView.setTag("Pre");
          nextChapterView.setTag("Next");
          // The jump bar goes in at index 0. Menu rows follow at indexes 1..row.
          addButtom(vgJump, 0);

          // cd for config menu
          setContentDescriptions();

          for (int i = 0; i < row; i++) {
              LinearLayout ll = new LinearLayout(getContext());
              ll.setLayoutParams(mParams);
              ll.setOrientation(LinearLayout.HORIZONTAL);
              // Every row gets top padding. Only the last row also gets bottom padding.
              ll.setPadding(0, paddingSize, 0, i == row - 1 ? paddingSize : 0);
              // Row i takes items col*i up to col*(i+1)-1, stopping at size, so the last row may
              // be short. Each button's id is its index in menus.
              for (int j = col * i; j < col * (i + 1) && j < size; j++) {
                  View button = createMenuItemView(menus.get(j));
                  button.setId(j);
                  button.setOnClickListener(menuItemClickListener);
                  ll.addView(button, mParams);

                  // Only items with mId 1, 5 or 7 get a content description. Other ids get none.
                  switch (menus.get(j).mId) {
                      case 1:
                          Util.setContentDesc(button, "settings_button");
                          break;
                      case 5:
                          Util.setContentDesc(button, "catalogue_button");
                          break;
                      case 7:
                          Util.setContentDesc(button, "more_settings_button");
                          break;
                  }
              }
              addButtom(ll, i + 1);
          }
      }

    /**
     * 创建工具栏button
     */
    private View createMenuItemView(MenuItem menuItem) {
        if (menuItem == null) return null;
        LinearLayout menuView = (LinearLayout) mInflater.inflate(
                R.layout.menu_item, null);
        TextView text = (TextView) menuView
                .findViewById(R.id.menu_item_text);
        ImageView_TH img = (ImageView_TH) menuView
                .findViewById(R.id.menu_item_image);
        text.setText(menuItem.mName);
        // Only the icon is visible. The name is set but hidden, and the tag carries the MenuItem
        // to menuItemClickListener.
        text.setVisibility(View.GONE);
        img.setBackgroundResource(menuItem.mImageId);
        menuView.setTag(menuItem);
        menuView.setVisibility(menuItem.mVISIBLE);
        return menuView;
    }

    private void updatePageText(int currValue, int range) {
        if (pageIndexView != null) {
            if (isPageMode) {
                // Shown 1-based: value 0 with range 119 reads "1/120".
                pageIndexView.setText((currValue + 1) + "/" + (range + 1));
            } else {
                // Normalises to the 0–10000 scale and floors, then divides by 100 for two
                // decimals: 4567 with range 10000 gives "45.67%".
                double l = Math.floor(currValue * (float) maxPosition / range);
                pageIndexView.setText(percentFormat.format(l / 100D) + "%");
            }
        }
    }

    /**
     * Must run after build has assigned nextChapterView and preChapterView.
     */
    private void setContentDescriptions() {
        Util.setContentDesc(mButtomLayout, "window_bottom_bar");
        Util.setContentDesc(nextChapterView, "next_chapter_button");
        Util.setContentDesc(preChapterView, "pre_chapter_button");
    }
}
