/*
 * Mutable state for one classify page: a title, a page index, three display flags that start true,
 * and a LinkedList of ClassifyBook that starts empty.
 */
package app.classify;

import java.util.LinkedList;

public class ClassifyState {

    public String title;

    public int pageIndex;

    public boolean showCover = true;

    public boolean showTitle = true;

    public boolean showBadge = true;

    /** 书籍列表。 */
    public LinkedList<ClassifyBook> books = new LinkedList<>();
}
