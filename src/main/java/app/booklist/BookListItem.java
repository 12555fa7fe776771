package app.booklist;

/**
 * One book list as the server lists it (channel, collected and own lists): its id, name, cover
 * and description, the owner's nick and level, counts of books, likes, favourites and comments,
 * its type ("2" is the user's own) and visibility ("private" or public).
 */
public class BookListItem {
    public String id;
    public String name;
    public String cover;
    public String description;
    /** Tag names joined by the parser. */
    public String tags = "";
    public String type;
    public String isPublic;
    public String userNick;
    public int userLevel;
    public int count;
    public int like;
    public int favNum;
    public int commentNum;
    public String createBy;
    public String createTime;
    public String updateTime;
    public String favoriteTime;
}
