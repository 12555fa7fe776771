package app.cloud.model;

import java.io.Serializable;

/**
 * A notebook of the cloud notes: the book it belongs to and its note count.
 */
public class NoteItem implements Serializable {
    public String bookId;
    public String bookName;
    public String author;
    public int noteCount;
    public long time;
    public long updateTime;
    public long createTime;
    public String uuid;
    public String title;
    public int markCount;
    public int flags;
    public int coverType;
    public boolean checked;
}
