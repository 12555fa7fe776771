/*
 * Supplies a ViewPager with one ListView per page, built on demand and kept for the adapter's
 * lifetime. A PageDataSource gives the context, footer layout, divider height, a FontAdapter per
 * page type and the items, and is told when a page is built or a tab is clicked. destroyItem only
 * detaches a page, so instantiateItem re-adds the same ListView later.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import app.install.DownloadTask;
import ui.font.FontAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 字体下载界面Tab页面ListView创建适配器
 */
public class FontTabAdapter extends PagerAdapter {
    public interface PageDataSource {
        void storeItems(List<DownloadTask> list, int position);

        List<DownloadTask> getItems(int position);

        int getFontIndex(int position);

        Context getContext();

        FontAdapter createAdapter(int type);

        int getDividerHeight();

        void selectPage(int position);

        int getFooterLayoutId();
    }

    public int pageCount;
    public List<ListView> pages;
    public PageDataSource dataSource;
    /**
     * Tab tags must be digit strings naming a page index; a digit string too large for an int
     * makes decode throw, and the swallowed exception leaves the click with no effect.
     */
    public View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String str = v.getTag().toString();
            if (TextUtils.isDigitsOnly(str)) {
                try {
                    dataSource.selectPage(Integer.decode(str));
                } catch (NumberFormatException nfe) {
                }
            }
        }
    };

    public FontTabAdapter(int pageCount, @NonNull PageDataSource dataSource) {
        this.pageCount = pageCount;
        pages = new ArrayList<>(pageCount);
        this.dataSource = dataSource;
    }


    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object obj) {
        return view == obj;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // Pages are built in index order up to position, e.g. with none built, position 2 builds
        // pages 0, 1 and 2, each calling selectPage for its own index.
        while (position >= pages.size()) {
            ListView lv = new ListView(dataSource.getContext());
            pages.add(lv);
            LinearLayout footerView = (LinearLayout) View.inflate(dataSource.getContext(), dataSource.getFooterLayoutId(), null);
            lv.addFooterView(footerView);
            lv.setDivider(new ColorDrawable(Color.TRANSPARENT));
            lv.setDividerHeight(dataSource.getDividerHeight());
            lv.setVerticalScrollBarEnabled(false);
            lv.setHorizontalScrollBarEnabled(false);
            lv.setScrollingCacheEnabled(false);
            lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
            lv.setFadingEdgeLength(0);
            lv.setScrollbarFadingEnabled(false);
            // getFontIndex maps the new page index to a type; the adapter and items come from that
            // type, while the items are stored under the page index.
            int type = dataSource.getFontIndex(pages.size() - 1);
            FontAdapter adapter = dataSource.createAdapter(type);
            lv.setAdapter(adapter);
            // The tag keeps the page's FontAdapter for getPageAdapter.
            lv.setTag(adapter);
            dataSource.storeItems(dataSource.getItems(type), pages.size() - 1);
            dataSource.selectPage(pages.size() - 1);
        }
        ListView listview = pages.get(position);
        container.addView(listview);
        return listview;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (position < pages.size()) container.removeView(pages.get(position));
    }

    public ListView getPage(int position) {
        if (position < pages.size()) {
            return pages.get(position);
        }
        return null;
    }

    /**
     * E.g. position 3 reads page 0, and position 1 reads page 0 while only one page exists; null
     * comes back when no page has been built.
     */
    public FontAdapter getPageAdapter(int position) {
        // only the second page keeps its index; anything else maps to the first page
        if (position != 1 || pages.size() == 1) position = 0;
        if (position < pages.size()) {
            return (FontAdapter) pages.get(position).getTag();
        }
        return null;
    }
}
