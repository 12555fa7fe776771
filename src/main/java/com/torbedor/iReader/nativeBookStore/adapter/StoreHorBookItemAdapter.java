/*
 * Binds a horizontal row of books from one multi-item bean into cover cards. The constructor flag
 * picks a plain or a discount card, and books already downloaded get their own view type. setData
 * must run before anything shows: it stores the bean, the download flag, the source tag and the
 * row's position, then refreshes the list. Each bind fills in text, prices and rating, and tags
 * the card with its place in the row. It then sets the cover from the memory cache or loads it
 * asynchronously, and passes the download state to the parent adapter with a callback that posts a
 * download request through handler3.
 */
package com.torbedor.iReader.nativeBookStore.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.nativeBookStore.model.BaseStoreItemBean;
import com.torbedor.iReader.nativeBookStore.model.BookDownloadBean;
import com.torbedor.iReader.nativeBookStore.model.BookEntity;
import com.torbedor.iReader.nativeBookStore.model.StoreBookMulItemBean;
import com.torbedor.iReader.nativeBookStore.ui.view.StoreItemDiscountView;
import com.torbedor.iReader.nativeBookStore.ui.view.StoreItemView;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import app.cartoon.BookDownloadHelper;

import com.torbedor.iReader.app.APP;

import app.store2.StoreNavigator;
import app.store2.EbookPathUtil;

import util.BitmapUtil;

public class StoreHorBookItemAdapter extends DownloadAbleAdapter {

    public Activity activity;
    public int itemWidth;
    public Handler handler3;

    public StoreBookMulItemBean multiItemBean;
    public boolean downloadable = false;
    public String sourceTag;
    public int position;
    public boolean discount;
    public boolean showDownload;

    public StoreHorBookItemAdapter(Activity activity, Handler handler3, boolean discount) {
        super(handler3);
        // Each card is the display width divided by 3.6, truncated to an int. On a 1080 px wide
        // screen that is 300 px, so about three and a half cards fit across the screen.
        itemWidth = (int) (DeviceInfor.DisplayWidth() / 3.6);
        this.activity = activity;
        this.handler3 = handler3;
        this.discount = discount;
    }

    @Override
    public int getItemCount() {
        // With no bean or no item list, the row reports zero items, and the other methods use this
        // count as their guard.
        if (multiItemBean == null || multiItemBean.getItems() == null) {
            return 0;
        } else {
            return multiItemBean.getItems().size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (getItemCount() > 0) {
            // The bounds check keeps the lookup within the list. A downloaded book gets type 10,
            // which onCreateViewHolder turns into a card built with its last argument false.
            if (position < multiItemBean.getItems().size() &&
                    BookDownloadHelper.isDownloaded(multiItemBean.getItems().get(position))) {
                return 10;
            }
        }
        return super.getItemViewType(position);
    }

    public void setData(StoreBookMulItemBean multiItemBean, String tag, int pos, boolean showDownload) {
        this.multiItemBean = multiItemBean;
        // The download flag is read from the bean on every setData, so it always matches the
        // current row data.
        this.downloadable = multiItemBean.isDownload();
        this.sourceTag = tag;
        this.position = pos;
        this.showDownload = showDownload;
        notifyDataSetChanged();
    }


    @Override
    public BaseRVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout frameLayout = new FrameLayout(activity);
        frameLayout.setForeground(activity.getResources().getDrawable(R.drawable.bg_store_common_item));
        frameLayout.setAddStatesFromChildren(true);
        // Type tag 2 marks these holders as horizontal book cards under the same key the image
        // adapters set to 3.
        frameLayout.setTag(R.id.store_home_page_position_type, Integer.valueOf(2));
        StoreItemView itemView;
        // Both card classes take the same arguments. Only the discount flag chooses the class, and
        // only the view type chooses the boolean.
        if (discount) {
            itemView = new StoreItemDiscountView(activity, itemWidth, viewType == 10
                    ? false : true);
        } else {
            itemView = new StoreItemView(activity, itemWidth, viewType == 10
                    ? false : true);
        }
        frameLayout.addView(itemView);
        return BaseRVHolder.create(activity, frameLayout);
    }

    @Override
    public void onBindViewHolder(BaseRVHolder holder, int position) {
        // Returns early when the row is empty, leaving the recycled view as it was.
        if (getItemCount() <= 0 || multiItemBean.getItems().size() < position) {
            return;
        }
        StoreItemView storeItemView = (StoreItemView) ((ViewGroup) holder.itemView).getChildAt(0);
        // The last position is checked first, so a one-item row is tagged 2 (last) rather than 1
        // (first). Middle items get 0.
        if (position == multiItemBean.getItems().size() - 1) {
            holder.itemView.setTag(R.id.store_home_page_position, Integer.valueOf(2));
        } else if (position == 0) {
            holder.itemView.setTag(R.id.store_home_page_position, Integer.valueOf(1));
        } else {
            holder.itemView.setTag(R.id.store_home_page_position, Integer.valueOf(0));
        }
        BookEntity bookEntity = multiItemBean.getItems().get(position);
        // Entries without ext data are skipped after the position tag is set, so their card keeps
        // whatever an earlier bind left on it.
        if (bookEntity == null || bookEntity.getExt() == null) {
            return;
        }
        // The listener gets the row's position in the outer list (this.position), not the item's
        // position in this row.
        storeItemView.setOnClickListener(new StoreHomePageRVAdapter.PositionClickListener(sourceTag, this.position) {
            @Override
            public void onItemClick(View v) {
                String tag = "home_1_" + StoreHorBookItemAdapter.this.sourceTag;
                BEvent.gaEvent("NativeStoreActivity", tag, tag + "_booklist_" + ((BaseStoreItemBean) bookEntity).mID, null);
                // The page-info prefix depends on the discount flag and gets the book ID appended
                // before navigation.
                String prePageInfo = StoreHorBookItemAdapter.this.discount ? "pp:channel_pt:manybooksdiacount_pi:"
                        : "pp:channel_pt:manybooks_pi:";
                bookEntity.setPrePageInfo(prePageInfo + bookEntity.getID());
                StoreNavigator.handleItemClick(StoreHorBookItemAdapter.this.sourceTag, bookEntity.getValueType(),
                        bookEntity, storeItemView);
            }
        });
        storeItemView.setBookName(bookEntity.getText());
        storeItemView.setAuthor(bookEntity.getExt().getAuthor());
        // Prices are set only when the adapter is in discount mode and the holder really holds a
        // discount card.
        if (discount && storeItemView instanceof StoreItemDiscountView) {
            StoreItemDiscountView storeItemDiscountView = (StoreItemDiscountView) storeItemView;
            storeItemDiscountView.setOriPrice(bookEntity.getExt().getBasePrice());
            storeItemDiscountView.setDiscountPrice(bookEntity.getExt().getPricePerUnit());
        }
        storeItemView.setCornerType(bookEntity.getExt().getCornerType());

        storeItemView.setRatingNum(bookEntity.getScore());
        // Book types 0, 1 and 2 add a format word to the description. Any other type leaves just
        // the name and a trailing underscore.
        if (APP.isAccessibilityEnabled()) {
            String contentDesc = bookEntity.getText() + "_";
            if (bookEntity.getExt() != null) {
                switch (bookEntity.getExt().getBookType()) {
                    case 0:
                        contentDesc += "ebk3";
                        break;
                    case 1:
                        contentDesc += "epub";
                        break;
                    case 2:
                        contentDesc += "cartoon";
                        break;
                }
            }
            Util.setContentDesc(storeItemView, contentDesc);
        }

        // The cache key is derived from the image URL, so the same cover shared by several rows is
        // looked up once in memory.
        String key = FileDownloadConfig.getDownloadFullIconPathHashCode(bookEntity.getImage());
        Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(key);
        // The URL is stored on the view before any request, so an asynchronous response can check
        // that the card still shows this book.
        storeItemView.setTag(R.id.store_volley_image_tag,
                bookEntity.getImage());
        if (bitmap != null && !bitmap.isRecycled()) {
            storeItemView.setCoverNoAnimation(bitmap);
        } else {
            // Clears the old cover first so a recycled card never shows the previous book while
            // the new image loads.
            storeItemView.releaseCover();
            VolleyLoader.getInstance().get(bookEntity.getImage(),
                    key, new ImageListener() {
                        @Override
                        public void onResponse(ImageContainer response, boolean isImmediate) {
                            Object tag = storeItemView.getTag(R.id.store_volley_image_tag);

                            // Sets the bitmap only if it is not recycled and the card's URL tag
                            // still equals the request URL. A card rebound to another book during
                            // the load keeps its own cover.
                            if (!BitmapUtil.isRecycled(response.bitmap)
                                    && tag != null && tag.equals(response.getRequestUrl())) {
                                storeItemView.setCover(response.getBitmap());
                            }
                        }

                        @Override
                        public void onErrorResponse(ErrorVolley error) {

                        }
                    });
        }
        // The local file path for this book's type and name is also set as the view's plain tag,
        // alongside the keyed tags.
        String path = EbookPathUtil.buildBookPath(bookEntity.getExt().getBookType(), bookEntity.getExt().getFullName());
        storeItemView.setTag(path);
        // When the parent adapter invokes the callback, it posts message 1000001 carrying a
        // BookDownloadBean with the book ID, type, full name, fee unit and showDownload flag to
        // handler3.
        bindDownloadState(storeItemView, bookEntity, bookEntity.getExt().getBookType(),
                downloadable, path, () -> {
                    Message msg = Message.obtain();
                    msg.what = 1000001;
                    msg.obj = new BookDownloadBean(String.valueOf(bookEntity.getValue()), true, 0,
                            bookEntity.getExt().getBookType(), bookEntity.getExt().getFullName(),
                            bookEntity.getExt().getFeeUnit(), showDownload);
                    handler3.sendMessage(msg);
                });
    }

}
