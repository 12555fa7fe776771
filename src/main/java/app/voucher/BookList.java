package app.voucher;

/**
 * A user's book list found by search.
 */
public class BookList extends VoucherBase {
    public String id = "";
    public String name = "";
    public String fullUrl = "";
    public int favNum;
    public int like;
    /** The list's tags joined with 、. */
    public String tagText = "";
}
