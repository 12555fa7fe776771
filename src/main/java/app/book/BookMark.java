/*
 * Plain data holder for a bookmark; ChmBook sets its fields directly and passes it to
 * DBAdapter.insertBookMark.
 */
package app.book;

public class BookMark {
    public long id;
    public long bookId;
    public String position;
    public String remark;
    /**
     * Milliseconds since the epoch when taken from System.currentTimeMillis, as ChmBook does.
     */
    public long time;
    public int type;
    public float percent;

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }
}
