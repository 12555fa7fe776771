package com.torbedor.iReader.nativeBookStore.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.nativeBookStore.model.ChapterBean;
import com.torbedor.read.R;
import com.torbedor.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The catalogue tab of a book's detail page: a row naming the page of chapters shown (tapping it
 * picks another page), the chapters of that page, and a filler that lets the list scroll the page
 * header away even when the chapters are few.
 */
public class BookDetailChapterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** The heights the filler makes room for. */
    public interface HeightProvider {
        int getHeaderHeight();

        int getTopBarHeight();
    }

    public interface ChapterActionListener {
        /** A chapter row was tapped; its tag is the ChapterBean. */
        void onItemClick(View view);

        /** The rows are empty: ask for the current page again. */
        void onLoadMore();

        /** The range row was tapped: position is the current page, start the page size, end the chapter count. */
        void onSelectRange(int position, int start, int end);
    }

    public static final int TYPE_RANGE = 0;
    public static final int TYPE_CHAPTER = 1;
    public static final int TYPE_FILLER = 2;

    public final Activity activity;
    public final List<ChapterBean> chapters = new ArrayList<ChapterBean>();
    public HeightProvider heightProvider;
    public ChapterActionListener actionListener;
    public int page = 1;
    public int pageSize;
    public int total;
    public int bookType;
    public int feeUnit;
    /** False while a page is being asked for, and after an empty reply. */
    public boolean loaded;

    public BookDetailChapterAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setHeightProvider(HeightProvider heightProvider) {
        this.heightProvider = heightProvider;
    }

    public void setChapterActionListener(ChapterActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setFavorite(boolean loaded) {
        this.loaded = loaded;
    }

    public void setChapters(List<ChapterBean> items, int page, int pageSize, int total, int bookType, int feeUnit) {
        chapters.clear();
        if (items != null) {
            chapters.addAll(items);
        }
        this.page = page;
        this.pageSize = pageSize;
        this.total = total;
        this.bookType = bookType;
        this.feeUnit = feeUnit;
        this.loaded = !chapters.isEmpty();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return chapters.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_RANGE;
        }
        return position <= chapters.size() ? TYPE_CHAPTER : TYPE_FILLER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_FILLER) {
            view = new View(activity);
        } else {
            TextView text = new TextView(activity);
            int padding = Util.dipToPixel(activity, 16);
            text.setPadding(padding, padding / 2, padding, padding / 2);
            text.setMinHeight(Util.dipToPixel(activity, 48));
            text.setGravity(Gravity.CENTER_VERTICAL);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, viewType == TYPE_RANGE ? 13 : 15);
            view = text;
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_RANGE) {
            TextView text = (TextView) holder.itemView;
            int start = pageSize <= 0 ? 1 : (page - 1) * pageSize + 1;
            int end = pageSize <= 0 ? total : Math.min(page * pageSize, total);
            text.setText(activity.getString(R.string.book_detail_chapter_range, start, Math.max(start, end)));
            text.setOnClickListener(v -> {
                if (actionListener != null && pageSize > 0 && total > pageSize) {
                    actionListener.onSelectRange(page, pageSize, total);
                }
            });
        } else if (type == TYPE_CHAPTER) {
            ChapterBean chapter = chapters.get(position - 1);
            TextView text = (TextView) holder.itemView;
            text.setText(chapter.mPrice <= 0
                    ? chapter.mName + "  " + activity.getString(R.string.free) : chapter.mName);
            text.setTag(chapter);
            text.setOnClickListener(v -> {
                if (actionListener != null) {
                    actionListener.onItemClick(v);
                }
            });
        } else {
            int height = 0;
            if (heightProvider != null) {
                int rowsHeight = Util.dipToPixel(activity, 48) * (chapters.size() + 1);
                height = Math.max(0, activity.getWindow().getDecorView().getHeight()
                        - heightProvider.getTopBarHeight() - rowsHeight);
            }
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            if (chapters.isEmpty() && loaded && actionListener != null) {
                loaded = false;
                actionListener.onLoadMore();
            }
        }
    }
}
