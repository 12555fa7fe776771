package listener;

import bean.UploaderBase;

/**
 * Told which row of a class list was tapped.
 */
public interface ChapterInfo {
    void onItemClick(UploaderBase item);
}
