/*
 * Lays out any number of store book items in a three-column grid with side padding, and fills them
 * from a list of book entities. bindBooks first calls rebuildItems, which recreates every child
 * when the count or the score flag changes, or when the first item and first entity report a
 * cartoon case. It then binds each child in order with its book tag, cover, name and chapter-count
 * text. onMeasure and onLayout both size rows by the first child's height and place columns from
 * pixel constants derived from the display width. Taps read the entity from the view tag, pass it
 * to the store navigator along with the tapped view, and log an analytics event.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.nativeBookStore.model.BookEntity;
import com.torbedor.iReader.nativeBookStore.model.BookExt;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import app.cartoon.BookDownloadHelper;

import java.util.List;

import app.store2.StoreNavigator;

import util.BitmapUtil;

public class StoreFlexGirdView extends FrameLayout {

    public final static int PADDING_H = Util.dipToPixel(APP.getResources(), 13); // 左右边距
    public final static int GAP_H = Util.dipToPixel(APP.getResources(), 10); // 水平 gap
    public final static int GAP_V = Util.dipToPixel(APP.getResources(), 1); // 垂直 gap
    /**
     * Display width less two side paddings and two column gaps, split three ways, e.g. 1080 px at
     * density 3: (1080 - 78 - 60) / 3 = 314. These constants are computed once, when the class
     * loads.
     */
    public final static int ITEM_WIDTH = (DeviceInfor.DisplayWidth() - PADDING_H * 2 - GAP_H * 2) / 3;

    public String channelKey; // 频道 key
    /**
     * Score flag from the previous bind; rebuildItems compares against it, so bindBooks updates it
     * only after rebuildItems has run.
     */
    public boolean withScore;

    public StoreFlexGirdView(@NonNull Context context) {
        super(context);
        applyPadding(context);
    }

    public StoreFlexGirdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyPadding(context);
    }

    public StoreFlexGirdView(@NonNull Context context, @Nullable AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyPadding(context);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (getChildCount() == 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left1 = 0;
            // Column offsets add PADDING_H themselves, since the padding set by applyPadding is
            // not read here.
            switch (i % 3) {
                case 0:
                    left1 = PADDING_H;
                    break;
                case 1:
                    left1 = PADDING_H + ITEM_WIDTH + GAP_H;
                    break;
                case 2:
                    // With the sizes above, the third column starts at 39 + (314 + 30) * 2 = 727.
                    left1 = PADDING_H + (ITEM_WIDTH + GAP_H) * 2;
                    break;
                default:
                    break;
            }
            // Row index is i / 3, and every row uses child 0's height, e.g. child 4 sits on row 1
            // at top h0 + GAP_V.
            int top1 = (i / 3) * (getChildAt(0).getMeasuredHeight() + GAP_V);
            child.layout(left1, top1, left1 + child.getMeasuredWidth(), top1 + child.getMeasuredHeight());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();
        // An empty grid takes no space, which also keeps getChildAt(0) below from being reached
        // without children.
        if (childCount == 0) {
            setMeasuredDimension(0, 0);
            return;
        }
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(ITEM_WIDTH, MeasureSpec.AT_MOST), heightMeasureSpec); // 最大宽度
        }
        // Ceiling division into rows of three, e.g. 7 children give 2 full rows plus 1 partial
        // row, so 3 lines.
        int lines = childCount / 3; // 一共有多少行
        if (childCount % 3 > 0) {
            lines++;
        }
        if (lines < 1) {
            lines = 1;
        }
        int childHeight = getChildAt(0).getMeasuredHeight(); // 获取子view 的高度
        // Gaps come only between rows, e.g. 3 lines of 400 px with a 3 px gap give 1200 + 6 =
        // 1206.
        int totalHeight = (childHeight * lines) + GAP_V * (lines - 1); // 总高度
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), totalHeight);
    }

    private void applyPadding(Context context) {
        int p = PADDING_H;
        setPadding(p, 0, p, 0);
    }

    public OnClickListener itemClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            BookEntity bookEntity = (BookEntity) v.getTag();
            bookEntity.setPrePageInfo("pp:channel_pt:manybooks_pi:" + bookEntity.getID());
            // Passes the tapped view as well, unlike the four-tile grid, which passes null.
            StoreNavigator.handleItemClick(channelKey, bookEntity.getValueType(), bookEntity, v);

            String key = "home_1_" + channelKey;
            BEvent.gaEvent("NativeStoreActivity", key, key + "_booklist_" + bookEntity.mID, null);

        }
    };

    public void setChannelKey(String key) {
        channelKey = key;
    }

    /**
     * The list must not be null; because rebuildItems recreates children whenever their count
     * differs from the list size, child i exists for every index bound below.
     */
    public void bindBooks(@NonNull List<BookEntity> bookEntities, boolean withScore) {
        rebuildItems(bookEntities, withScore);
        this.withScore = withScore;
        for (int i = 0; i < bookEntities.size(); i++) {
            final StoreItemView item = (StoreItemView) getChildAt(i);
            BookEntity book = bookEntities.get(i);
            item.setTag(book);
            final String url;
            // A non-empty cartoon URL in the ext wins; otherwise the entity's image URL is used.
            if (book.getExt() != null && !TextUtils.isEmpty(book.getExt().getCartoonUrl())) {
                url = book.getExt().getCartoonUrl();
            } else {
                url = book.getImage();
            }
            String file = FileDownloadConfig.getDownloadFullIconPathHashCode(url);
            // Tags the item with its cover URL so the async response can tell whether the item was
            // rebound to another book meanwhile.
            item.setTag(R.id.store_volley_image_tag, url);
            Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(file);
            if (bitmap == null || bitmap.isRecycled()) {
                // Drops the old cover before requesting, so a reused item doesn't keep showing the
                // previous book's image.
                item.releaseCover();
                VolleyLoader.getInstance().get(url, file, new ImageListener() {
                    @Override
                    public void onErrorResponse(ErrorVolley error) {
                    }

                    @Override
                    public void onResponse(ImageContainer container, boolean isImmediate) {
                        String imageUrl = (String) item.getTag(R.id.store_volley_image_tag);
                        // A response is applied only if its bitmap isn't recycled and its request
                        // URL still equals the item's tagged URL.
                        if (!BitmapUtil.isRecycled(container.bitmap) && imageUrl != null && imageUrl.equals(container.getRequestUrl())) {
                            item.setCover(container.getBitmap());
                        }
                    }
                });
            } else {
                // A cached bitmap is shown directly, without the animation that the async path may
                // use.
                item.setCoverNoAnimation(bitmap);
            }
            item.setBookName(book.getText());
            // Fills the update_to string resource with the chapter count converted to a string.
            item.setChapterCountText(String.format(APP.getString(R.string.update_to), book.getChapterCount() + ""));
        }
    }

    /**
     * 数量或样式变化时重新创建子 view
     */
    private void rebuildItems(@NonNull List<BookEntity> bookEntities, boolean withScore) {
        int oldCount = getChildCount();
        int newCount = bookEntities.size();
        // Recreation is needed when the item count changes or when the score style differs from
        // the previous bind.
        boolean create = (oldCount != newCount) || (this.withScore != withScore);

        // When both the old items and the new list are non-empty, recreation is also forced if the
        // first item's initPaint() returns true and the first entity, which has an ext, is a
        // cartoon.
        if (oldCount > 0 && newCount > 0) {
            StoreItemView item = (StoreItemView) getChildAt(0);
            BookEntity bookEntity = bookEntities.get(0);
            BookExt bookExt = null;
            if (bookEntity != null) {
                bookExt = bookEntity.getExt();
            }
            if (bookEntity != null && bookExt != null) {
                if (item.initPaint()) {
                    boolean isCartoon = BookDownloadHelper.isCartoon(bookEntity);
                    if (isCartoon) {
                        create = true;
                    }
                }
            }
        }

        // Rebuilding discards every old child; an entry that is null or has no ext counts as
        // non-cartoon, and cartoon entries get false for the third constructor argument.
        if (create) {
            removeAllViews();
            for (BookEntity book : bookEntities) {
                BookExt bookExt = null;
                if (book != null) {
                    bookExt = book.getExt();
                }
                boolean isCartoon = false;
                if (book != null && bookExt != null) {
                    isCartoon = BookDownloadHelper.isCartoon(book);
                }
                StoreItemView itemView = new StoreItemView(getContext(), ITEM_WIDTH, !isCartoon, withScore);
                // Scores are switched off on each new item even though withScore is passed to its
                // constructor.
                itemView.setEnableScore(false);
                itemView.setBackgroundResource(R.drawable.ripple_rect_bg);
                itemView.setOnClickListener(itemClickListener);
                itemView.setLayoutParams(new LayoutParams(ITEM_WIDTH, LayoutParams.WRAP_CONTENT));
                addView(itemView);
            }
        }
    }

}
