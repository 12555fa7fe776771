package app.voucher;

/**
 * One section of the search result: its kind (type), its place among the sections (order), the
 * page it shows and its entries (datas).
 */
public class BookSummary<T> extends VoucherBase {
    /** 0 books, 1 activities, 2 book lists, 3 related searches, 4 guesses, 5 recommended, 6 rank id. */
    public int type;
    public int order;
    public int currentPage;
    public int totalPage;
    public int totalRecord;
    public int pageSize;
    public String[] tags;
    public T datas;
}
