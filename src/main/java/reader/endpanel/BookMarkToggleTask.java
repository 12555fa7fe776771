/*
 * Runs on the reader activity's handler once the mark layout's return animation has finished, and
 * turns a long enough downward pull into adding or removing the bookmark on the current page. It
 * reaches the owning ReadMarkPull's manager, native core and highlighter through the listener,
 * keeps the highlighter's list in step with the manager, and then schedules a HideMarkViewTask.
 */
package reader.endpanel;

import com.torbedor.iReader.task.TaskMgr;

import app.book.BookMark;

public class BookMarkToggleTask implements Runnable {

    public final PullEndListener listener;

    public BookMarkToggleTask(PullEndListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // If any of these three collaborators is missing, the toggle is skipped, but the hide task
        // at the end is still posted.
        if (listener.owner.bookMarkManager != null && listener.owner.nativeCore != null && listener.owner.highLighter != null) {
            if (listener.translation > 0) {
                if (listener.translation > ReadMarkPull.MARK_THRESHOLD) {// 下拉释放，添加/删除书签
                    BookMark delMark = null;
                    // When several marks fall on the current page, the last one found is the one
                    // removed.
                    for (BookMark mark : listener.owner.highLighter.getBookMarks()) {
                        if (listener.owner.nativeCore.isPositionInCurPage(mark.position)) {// 判断书签是否存在
                            delMark = mark;
                        }
                    }
                    if (delMark == null) {// 未找到书签，当作添加书签处理
                        TaskMgr.getInstance().addFeatureTask(7);// addBookMark
                        listener.owner.bookMarkManager.saveReadPosition(null, 0, 0);
                        listener.owner.highLighter.setBookMarks(listener.owner.bookMarkManager.getBookmarks());
                    } else {// 找到书签，当作删除书签处理
                        // If removal fails, the highlighter list is reloaded from the manager
                        // instead of being edited in place.
                        if (listener.owner.bookMarkManager.removeBookmark(delMark)) {// 删除书签
                            listener.owner.highLighter.getBookMarks().remove(delMark);
                            listener.owner.shareBookMark(delMark);
                        } else {
                            listener.owner.highLighter.setBookMarks(listener.owner.bookMarkManager.getBookmarks());
                        }
                    }
                }
                // 添加/删除书签后显示正常
                if (listener.owner.highLighter.getBookMarkAniming()) {
                    listener.owner.highLighter.setBookMarkAniming(false);
                }
                listener.owner.nativeCore.onRefreshPage(false);
            }
        }
        listener.owner.activity.mHandler.postDelayed(new HideMarkViewTask(this), 100);
    }
}
