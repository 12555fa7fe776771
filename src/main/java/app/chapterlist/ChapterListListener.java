/*
 * Callback for receiving a book's loaded chapter list, current chapter, storage path and load
 * state.
 */
package app.chapterlist;

import java.util.ArrayList;

/**
 * 章节列表更新监听
 *
 */
public interface ChapterListListener
{
	public void onChaptersLoaded(String bookName, int bookId, ChapterInfo nowChapter, ArrayList<ChapterInfo> chapterList, boolean bUseless, String bookPath, boolean contentLoadDone);
}
