package app.cloud.model;

import com.torbedor.component.reader.impl.note.highlight.BookHighLight;

import java.util.ArrayList;

import app.book.BookMark;

/**
 * The notes of one book as the cloud returns them: the book, its bookmarks and its highlights
 * (newest first), and when the set was made and last changed.
 */
public class ChapterInfo {
    public String bookKey;
    public String bookId;
    public String bookName;
    public String author;
    public long createTime;
    public long updateTime;
    public ArrayList<BookMark> bookmarks;
    public ArrayList<BookHighLight> highLights;
}
