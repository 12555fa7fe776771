package app.voucher;

/**
 * A book of the "you may like" list.
 */
public class RecommendBook extends VoucherBase {
    public long bookId;
    public String bookName = "";
    public String author = "";
    public String cover = "";
    public String fileName = "";
    public String fullUrl = "";
    public int popular;
}
