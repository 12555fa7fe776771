package cartoon.download;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torbedor.iReader.cartoon.view.CartoonDownloadView;
import com.torbedor.read.R;

import java.util.List;

import app.backup2.DownloadInfo;
import app.cartoon.ChapterItem2;

/**
 * The chapter grid of the comic download screen: one CartoonDownloadView per chapter with its
 * number and download state; in edit mode the chapters picked under CartoonEditHelper's
 * chapterEditTag show as selected.
 */
public class ChapterAdapter2 extends BaseAdapter {

    public Context context;
    public List<ChapterItem2> data;
    public boolean multiSelect;
    public boolean editMode;

    public ChapterAdapter2(Context context) {
        this.context = context;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean showDownloaded = true;

    /** Whether chapters already on disk are drawn as finished (the picker page passes false). */
    public void setShowDownloaded(boolean showDownloaded) {
        this.showDownloaded = showDownloaded;
    }

    public void setChapters(List<ChapterItem2> chapters) {
        setData(chapters);
    }

    /** Redraws one cell: with a progress percent as downloading, with null from the chapter's own state. */
    public void updateItemView(CartoonDownloadView view, ChapterItem2 item, Integer progress) {
        if (view == null || item == null) {
            return;
        }
        if (progress == null) {
            updateProgress(view, item, item.downloadInfo);
            return;
        }
        view.setState(CartoonDownloadView.STATE_DOWNLOADING, progress / 100.0, true, true, String.valueOf(item.index), false);
        view.invalidate();
    }

    public List<ChapterItem2> getData() {
        return data;
    }

    public void setData(List<ChapterItem2> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /** The chapter with this index, or null. */
    public ChapterItem2 getChapter(int chapterIndex) {
        if (data == null) {
            return null;
        }
        for (ChapterItem2 chapter : data) {
            if (chapter.index == chapterIndex) {
                return chapter;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public ChapterItem2 getItem(int position) {
        if (position < 0 || position >= getCount()) {
            return null;
        }
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CartoonDownloadView view = convertView instanceof CartoonDownloadView
                ? (CartoonDownloadView) convertView : new CartoonDownloadView(context);
        ChapterItem2 item = getItem(position);
        view.setTag(R.id.tag_key, item);
        view.setSelected(editMode && CartoonEditHelper.isSelected(CartoonEditHelper.chapterEditTag, item.index));
        updateProgress(view, item, item.downloadInfo);
        return view;
    }

    /** Shows the chapter's state on its view: finished, downloading at info's percent, or waiting. */
    public void updateProgress(CartoonDownloadView view, ChapterItem2 item, DownloadInfo info) {
        if (view == null || item == null) {
            return;
        }
        String text = String.valueOf(item.index);
        if (showDownloaded && item.isDownloaded()) {
            view.setState(CartoonDownloadView.STATE_FINISHED, 1, true, !editMode, text, true);
        } else if (info != null && info.status == ChapterItem2.STATUS_DOWNLOADING) {
            view.setState(CartoonDownloadView.STATE_DOWNLOADING, info.percent / 100, true, true, text, false);
        } else {
            view.setState(CartoonDownloadView.STATE_NORMAL, 0, true, !item.isUnavailable(), text, false);
        }
        view.invalidate();
    }

    public void release() {
        data = null;
    }
}
