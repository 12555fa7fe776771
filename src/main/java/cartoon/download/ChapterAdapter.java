package cartoon.download;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbedor.read.R;

import java.util.List;

import app.cartoon.ChapterItem2;

/**
 * The chapter list of a comic (ActivityCartoonChapters): one row per chapter with its name and
 * download state; the chapter being read is shown selected. Each row carries its ChapterItem2
 * under R.id.tag_key.
 */
public class ChapterAdapter extends BaseAdapter {

    public Context context;
    public List<ChapterItem2> chapters;
    public int readingChapterId;

    public ChapterAdapter(Context context, int readingChapterId) {
        this.context = context;
        this.readingChapterId = readingChapterId;
    }

    public void setReadingChapterId(int readingChapterId) {
        this.readingChapterId = readingChapterId;
    }

    public List<ChapterItem2> getChapters() {
        return chapters;
    }

    public void setChapters(List<ChapterItem2> chapters) {
        this.chapters = chapters;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return chapters == null ? 0 : chapters.size();
    }

    @Override
    public Object getItem(int position) {
        if (position < 0 || position >= getCount()) {
            return null;
        }
        return chapters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.cartoon_chapter_item, null);
        }
        ChapterItem2 item = (ChapterItem2) getItem(position);
        convertView.setTag(R.id.tag_key, item);
        TextView name = (TextView) convertView.findViewById(R.id.cartoon_chapter_name);
        name.setText(item.chapterName);
        convertView.setSelected(item.chapterId == readingChapterId);
        updateItemView(convertView, item, item.downloadInfo == null ? 0 : item.downloadInfo.status);
        return convertView;
    }

    /** Shows a download status (ChapterItem2.STATUS_*) on the row of this chapter. */
    public void updateItemView(View view, ChapterItem2 item, int status) {
        if (view == null || item == null) {
            return;
        }
        TextView state = (TextView) view.findViewById(R.id.cartoon_chapter_state);
        if (status == ChapterItem2.STATUS_FINISHED) {
            state.setText(R.string.chap_download_ordered);
            state.setVisibility(View.VISIBLE);
        } else if (status == ChapterItem2.STATUS_DOWNLOADING) {
            state.setText(R.string.search_downloading);
            state.setVisibility(View.VISIBLE);
        } else {
            state.setVisibility(View.GONE);
        }
    }
}
