/*
 * Shows a paged list of bought books, each row with cover, name, price, time and a download
 * button, and feeds button clicks to the base class listener. onCreateContentHolder builds
 * fixed-height rows, and onBindContentHolder fills them from dataList. The cover comes from the
 * VolleyLoader cache when it is there; otherwise a default cover is shown while the image loads.
 * The ImageView tag holds the cache file name, so a late image result is applied only if the view
 * still expects that same file.
 */
package com.torbedor.iReader.account.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.CustomFontTextView;
import com.torbedor.read.R;

import assetbean.AssetBookItem;

import util.BitmapUtil;

public class AssetBookAdapter extends BaseRVLoadMoreAdapter<AssetBookItem> {

    /**
     * Row height in pixels, taken from 103 dp with the app context once per adapter.
     */
    public final int itemHeight = Util.dipToPixel(APP.getAppContext(), 103);

    public AssetBookAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public BaseRVHolder onCreateContentHolder(ViewGroup viewGroup, int viewType) {
        View itemView = View.inflate(getContext(), R.layout.asset_book_item_layout, null);
        // View.inflate with a null parent gives the row no layout params, so the full width and
        // fixed height are set here.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        return BaseRVHolder.create(getContext(), itemView);
    }

    @Override
    public int getContentViewType(int position) {
        return 0;
    }

    @Override
    public AssetBookItem createLoadItem() {
        AssetBookItem data = new AssetBookItem();
        // Only mLoadStatus is set on this blank item; every other field keeps its default.
        data.mLoadStatus = 0;
        return data;
    }

    /**
     * One shared listener for all rows; v is the download button, whose tag is the bound item, so
     * the receiver can read the item back with v.getTag().
     */
    public View.OnClickListener clickListener = v -> {
        if (listener != null) {
            listener.onItemClick(v);
        }
    };

    @Override
    public void onBindContentHolder(BaseRVHolder holder, int position) {
        AssetBookItem item = dataList.get(position);

        TextView name = (TextView) holder.getView(R.id.asset_book_name);
        CustomFontTextView price = (CustomFontTextView) holder.getView(R.id.asset_price);
        TextView time = (TextView) holder.getView(R.id.asset_time);
        Button down = (Button) holder.getView(R.id.asset_download_btn);

        name.setText(item.bookName);
        price.setText(item.price);
        time.setText(item.time);

        // The item is stored on both the row and the button, but only the button gets the click
        // listener.
        holder.itemView.setTag(item);
        down.setTag(item);
        down.setOnClickListener(clickListener);
        // The accessibility text is the book name, then a slash, then a fixed download label.
        Util.setContentDesc(down, item.bookName + "/" + "下载");

        ImageView cover = (ImageView) holder.getView(R.id.asset_book_cover);
        // The name derived from coverUrl is the key for the cache lookup, the network request and
        // the view tag.
        String fileName = FileDownloadConfig.getDownloadFullIconPathHashCode(item.coverUrl);
        Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(fileName);
        if (bitmap == null || bitmap.isRecycled()) {
            // Showing the default cover first also clears any cover left from an earlier item on a
            // recycled view.
            cover.setImageBitmap(VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.store_item_book_default_cover));
            cover.setTag(fileName);
            VolleyLoader.getInstance().get(item.coverUrl, fileName, new ImageListener() {
                // The image is applied only if the bitmap is usable, was loaded for this key, and
                // the view's tag still matches it. After the view is rebound to another book, its
                // tag changes and the old result is dropped.
                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    // Only apply the image if the view still waits for this one
                    if (!BitmapUtil.isInvalid(response.bitmap) && response.cacheKey.equals(fileName) && fileName.endsWith((String) cover.getTag())) {
                        cover.setImageBitmap(response.bitmap);
                    }
                }

                // A failed load leaves the default cover in place.
                @Override
                public void onErrorResponse(ErrorVolley error) {

                }
            });
        } else {
            // The tag is set on a cache hit as well, so a request still pending from this view's
            // earlier binding fails the tag check and cannot overwrite this cover.
            cover.setTag(fileName);
            cover.setImageBitmap(bitmap);
        }
    }


}
