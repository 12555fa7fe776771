package app.cartoon;

import java.util.ArrayList;
import java.util.List;

/**
 * A comic as its chapter list describes it: names, author, whether it is finished ("Y") and its
 * chapters in order.
 */
public class BookInfo2 {
    public String bookName;
    public String displayName;
    public String author;
    public String overStatus;
    public final List<ChapterItem2> chapters = new ArrayList<>();

    public List<ChapterItem2> getChapters() {
        return chapters;
    }
}
