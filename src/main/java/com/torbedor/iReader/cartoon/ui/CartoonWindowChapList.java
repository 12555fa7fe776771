package com.torbedor.iReader.cartoon.ui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.iReader.ui.window.WindowControl;

import java.util.ArrayList;
import java.util.List;

import app.cartoon.BookDownloadHelper;
import app.cartoon.BookInfo2;
import app.cartoon.BookLoader;
import app.cartoon.ChapterItem2;
import app.cartoon.DownloadListener;

/**
 * The comic reader's chapter list: the comic's name over its chapters, the one being read
 * selected. A tap opens that chapter at its first page.
 */
public class CartoonWindowChapList extends WindowBase {

    public static final int WINDOW_ID = 900000001;

    public String bookId;
    public String bookName;
    public int readingChapterIndex;
    public TextView titleView;
    public ListView chapterListView;
    public final List<ChapterItem2> chapters = new ArrayList<ChapterItem2>();

    public CartoonWindowChapList(Context context) {
        super(context);
    }

    public static CartoonWindowChapList show(WindowControl control, int chapterIndex, String bookId, String bookName) {
        CartoonWindowChapList window = new CartoonWindowChapList(control.activity);
        window.readingChapterIndex = chapterIndex;
        window.bookId = bookId;
        window.bookName = bookName;
        control.show(WINDOW_ID, window);
        return window;
    }

    @Override
    public void build(int animationFlag) {
        super.build(animationFlag);
        enableAnimation();
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        titleView.setText(bookName);
        root.addView(titleView);
        chapterListView = new ListView(context);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
        chapterListView.setAdapter(adapter);
        chapterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChapterItem2 chapter = chapters.get(position);
                close();
                BookDownloadHelper.openCartoon(Integer.parseInt(bookId), chapter.index, 1);
            }
        });
        root.addView(chapterListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        addButtom(root);

        BookLoader loader = new BookLoader(new BookLoader.ChapterListRequest(true, true, bookId));
        loader.setListener(new DownloadListener() {
            @Override
            public void onLoadEvent(int what, BookInfo2 data, String file) {
                if (what != 4 || data == null || data.getChapters() == null) {
                    return;
                }
                chapters.clear();
                chapters.addAll(data.getChapters());
                adapter.clear();
                for (ChapterItem2 chapter : chapters) {
                    adapter.add(chapter.title);
                }
                refresh();
            }
        });
        loader.start();
    }

    public void setReadingChapterId(int chapterId) {
        readingChapterIndex = chapterId;
    }

    /** Scrolls the list to the chapter being read. */
    public void refresh() {
        if (chapterListView == null) {
            return;
        }
        for (int i = 0; i < chapters.size(); i++) {
            if (chapters.get(i).index == readingChapterIndex) {
                chapterListView.setSelection(i);
                return;
            }
        }
    }
}
