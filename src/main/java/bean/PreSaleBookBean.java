package bean;

/**
 * One book of a presale activity: the activity's id, name and time, and the book's id, name,
 * author, cover and description.
 */
public class PreSaleBookBean {
    public int activityId;
    public String mName;
    public String activeTime;
    public int bookId;
    public String bookName;
    public String author;
    public String coverUrl;
    public String description;
}
