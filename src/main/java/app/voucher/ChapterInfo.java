package app.voucher;

/**
 * A direct link the search suggests (a book, a channel or a page); links sort by type.
 */
public class ChapterInfo extends VoucherBase implements Comparable<ChapterInfo> {
    public String name = "";
    public String imgUrl = "";
    public String bookDirectUrl = "";
    public String bookDescribe = "";
    public int bookType;
    public int type;

    @Override
    public int compareTo(ChapterInfo another) {
        return Integer.compare(type, another.type);
    }
}
