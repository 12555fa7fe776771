/*
 * Sets up a download button for one item, based on whether downloads should show and whether the
 * target file already exists on disk. The item bean is stored on the button under a dedicated tag
 * key, and the click callback is passed in by the caller.
 */
package com.torbedor.iReader.nativeBookStore.adapter;

import android.os.Handler;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.nativeBookStore.model.DownloadAbleBean;
import com.torbedor.iReader.nativeBookStore.ui.view.BaseDownloadView;
import com.torbedor.read.R;

import java.io.File;

public class DownloadAbleAdapter extends RecyclerView.Adapter<BaseRVHolder> {
    public static final byte DEFAULT_TYPE = 10;

    public Handler handler;

    public DownloadAbleAdapter(Handler handler){
        this.handler = handler;
    }

    @Override
    public BaseRVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(BaseRVHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    public void bindDownloadState(BaseDownloadView button, final DownloadAbleBean data, int type, boolean showDownload, String fileName, BaseDownloadView.DownloadClickListener downloadClickListener) {
        button.setIsDownload(showDownload);
        // An existing file marks the item complete; a missing file leaves mIsComplete as it was.
        if (new File(fileName).exists()) {
            data.mIsComplete = true;
        }


        if (showDownload) {
            // Type 1 draws the button without a border; every other type gets one.
            boolean isShowBorder = type != 1;
            // Storing the bean under a dedicated key lets code holding only the button read the
            // item back.
            button.setTag(R.id.store_download_object_type, data);
            button.updateDrawable(true, isShowBorder);
            button.setDownloadClickLis(downloadClickListener);
        } else {
            // Clearing the tag keeps a reused button from pointing at an earlier item.
            button.setTag(R.id.store_download_object_type, null);
        }
    }

}
