package ui.adapter;

import java.util.ArrayList;

/**
 * One book list as the detail and edit screens hold it: its header fields, its books and its
 * review state.
 */
public class BookListInfo {

    public Detail detail;
    /** The rows of the list; book rows are {@link BookItem2}. */
    public ArrayList<NoticeItem> items;
    public ArrayList<NoticeItem> books;
    /** Review state of the list, "check" while it is being checked. */
    public String status;
    public int commentCount;

    /**
     * The header of a book list. isPublic and canAdd are sent as the strings the server gave.
     */
    public static class Detail {
        public String id;
        public String name;
        public String description;
        public String userName;
        public String coverUrl;
        public String isPublic;
        public String canAdd;
        public int totalCount;
    }
}
