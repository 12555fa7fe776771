package com.torbedor.iReader.bookshelf.ui.bookDetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.torbedor.read.R;

import java.util.ArrayList;

import bookitem.BookRecord;

/**
 * One page a shelf book: its name, author and file; a tap on a page asks to close the dialog.
 */
public class BookDetailPagerAdapter extends PagerAdapter {

    public interface OnDismissListener {
        void onDismiss();
    }

    public final Context context;
    public final ArrayList<BookRecord> books;
    public OnDismissListener dismissListener;

    public BookDetailPagerAdapter(Context context, ArrayList<BookRecord> books) {
        this.context = context;
        this.books = books;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        BookRecord book = books.get(position);
        View page = LayoutInflater.from(context).inflate(R.layout.book_detail_page_item, container, false);
        ((TextView) page.findViewById(R.id.book_detail_name)).setText(book.name);
        ((TextView) page.findViewById(R.id.book_detail_author)).setText(book.author);
        ((TextView) page.findViewById(R.id.book_detail_path)).setText(book.filePath);
        page.setOnClickListener(v -> {
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
