package com.torbedor.iReader.nativeBookStore.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.nativeBookStore.fragment.BookDetailFragment;
import com.torbedor.iReader.nativeBookStore.model.BookDescTypeBean;
import com.torbedor.iReader.nativeBookStore.model.BookDetailBean;
import com.torbedor.iReader.nativeBookStore.model.BookKrVolumesBean;
import com.torbedor.iReader.nativeBookStore.model.CommentTypeBean;
import com.torbedor.utils.Util;

import java.util.ArrayList;
import java.util.List;

import app.bookstore.BookCommentPresenter;
import app.bookstore.BookDetailPresenter;

/**
 * The rows of a book's description tab (see BookDescTypeBean): 0 the space under the header,
 * 1 previews, 2 description, 3 tags, 5 and 14 separators, 6 the comment block, 7 a comment,
 * 8 a reply, 9 more replies, 10 the comment title (opens all comments), 12 and 13 volumes,
 * 15..19 text lines.
 */
public class BookDetailDescAdapter extends RecyclerView.Adapter<BookDetailDescAdapter.RowHolder> {

    public final BookDetailFragment fragment;
    public final BookCommentPresenter commentPresenter;
    public final BookDetailPresenter bookPresenter;
    public final List<BookDescTypeBean> items = new ArrayList<>();

    public BookDetailDescAdapter(BookDetailFragment fragment, BookCommentPresenter commentPresenter,
                                 BookDetailPresenter bookPresenter) {
        this.fragment = fragment;
        this.commentPresenter = commentPresenter;
        this.bookPresenter = bookPresenter;
    }

    public static class RowHolder extends RecyclerView.ViewHolder {
        public RowHolder(View itemView) {
            super(itemView);
        }
    }

    public List<BookDescTypeBean> getData() {
        return items;
    }

    public void addItem(BookDescTypeBean item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public void addItems(List<BookDescTypeBean> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = items.size();
        items.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /**
     * Puts a detail row back in its place: before the first later detail row (separators and text
     * lines keep their order; comment rows 6..10 are passed over), else at the end.
     */
    public void insertItem(BookDescTypeBean item) {
        int index = items.size();
        for (int i = 0; i < items.size(); i++) {
            int type = items.get(i).type;
            if ((type < 6 || type > 10) && type > item.type) {
                index = i;
                break;
            }
        }
        items.add(index, item);
        notifyItemInserted(index);
    }

    public BookDescTypeBean findItemByType(int type) {
        for (BookDescTypeBean item : items) {
            if (item.type == type) {
                return item;
            }
        }
        return null;
    }

    public int getItemPosition(BookDescTypeBean item) {
        return items.indexOf(item);
    }

    public void removeItemByType(int type) {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).type == type) {
                items.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view;
        if (viewType == 0 || viewType == 5 || viewType == 6 || viewType == 14) {
            view = new View(context);
        } else {
            TextView text = new TextView(context);
            int pad = Util.dipToPixel(context, 16);
            text.setPadding(pad, Util.dipToPixel(context, 8), pad, Util.dipToPixel(context, 8));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, viewType == 10 ? 16 : 14);
            view = text;
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RowHolder(view);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        BookDescTypeBean item = items.get(position);
        View view = holder.itemView;
        Context context = view.getContext();
        switch (item.type) {
            case 0:
                view.getLayoutParams().height = (int) fragment.headerOffset;
                return;
            case 5:
            case 6:
            case 14:
                view.getLayoutParams().height = Util.dipToPixel(context, 8);
                return;
            default:
                break;
        }
        TextView text = (TextView) view;
        text.setOnClickListener(null);
        text.setText(textOf(item));
        if (item.type == 10) {
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bookPresenter != null) {
                        bookPresenter.openComments();
                    }
                }
            });
        }
    }

    private static String textOf(BookDescTypeBean item) {
        Object data = item.data;
        switch (item.type) {
            case 1:
                if (data instanceof BookDetailBean && ((BookDetailBean) data).mPreviews != null) {
                    return String.valueOf(((BookDetailBean) data).mPreviews.length);
                }
                return "";
            case 3:
                return data instanceof String[] ? TextUtils.join("  ", (String[]) data) : "";
            case 7:
            case 8:
            case 9:
                return data instanceof CommentTypeBean ? commentText((CommentTypeBean) data) : "";
            case 12:
                return data instanceof List ? bookNames((List<?>) data) : "";
            case 13:
                return data instanceof BookKrVolumesBean ? bookNames(((BookKrVolumesBean) data).bookVolumesList) : "";
            default:
                return data == null ? "" : data.toString();
        }
    }

    private static String commentText(CommentTypeBean bean) {
        if (bean.mCommentBean != null) {
            String name = !TextUtils.isEmpty(bean.mCommentBean.mUserNick) ? bean.mCommentBean.mUserNick
                    : bean.mCommentBean.mUserName;
            return (name == null ? "" : name + ": ") + (bean.mCommentBean.mContent == null ? "" : bean.mCommentBean.mContent);
        }
        if (bean.mCommentReplyBean != null) {
            String name = bean.mCommentReplyBean.nickName;
            return (name == null ? "" : name + ": ") + (bean.mCommentReplyBean.content == null ? "" : bean.mCommentReplyBean.content);
        }
        return "";
    }

    private static String bookNames(List<?> books) {
        if (books == null) {
            return "";
        }
        StringBuilder names = new StringBuilder();
        for (Object book : books) {
            if (book instanceof BookDetailBean && ((BookDetailBean) book).mName != null) {
                if (names.length() > 0) {
                    names.append('\n');
                }
                names.append(((BookDetailBean) book).mName);
            }
        }
        return names.toString();
    }
}
