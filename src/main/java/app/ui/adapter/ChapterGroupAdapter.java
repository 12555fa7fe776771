package app.ui.adapter;

import com.torbedor.iReader.JNI.parser.ChapterItem;

import java.util.List;

import app.book.Book;

/**
 * The chapter list of a book whose chapters nest in groups. The rows are changed in place as groups
 * open and close, so it keeps its own copy of the list.
 */
public class ChapterGroupAdapter extends ChapterListAdapter {

    public ChapterGroupAdapter(List chapters, ChapterItem current, int themeColor, Book book) {
        super(new java.util.ArrayList(chapters), current, themeColor, book);
    }
}
