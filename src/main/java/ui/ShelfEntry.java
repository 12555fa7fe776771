package ui;

/**
 * 书架条目：单本书或文件夹
 */
public interface ShelfEntry {
    int getId();

    String getName();

    String getCover();
}
