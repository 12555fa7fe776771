package app.voucher;

/**
 * A paper book found by ISBN search.
 */
public class BookInfo2 extends VoucherBase {
    public int bookId;
    public String bookName = "";
    public String author = "";
    public String picUrl = "";
    public String description = "";
    public String isbn = "";
    public String publisher = "";
    public String score = "";
    /** 1 when a paper edition can be had. */
    public int hasPbook;
    public boolean isSetIsbnNotice;
}
