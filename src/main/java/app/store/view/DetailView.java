/*
 * Book detail callbacks: one book, a list of books, chapters with page, page size and total count,
 * and related books with a hasMore flag. They also cover the intro, favorite state, and empty,
 * error and loading states.
 */
package app.store.view;

import com.torbedor.iReader.nativeBookStore.model.BookDetailBean;
import com.torbedor.iReader.nativeBookStore.model.ChapterBean;

import java.util.ArrayList;
import java.util.List;

public interface DetailView {
    void showDetailEmpty();

    void showBookDetail(BookDetailBean bean);

    void showBookDetailList(ArrayList<BookDetailBean> beans);

    void showChapters(List<ChapterBean> chapters, int page, int pageSize, int totalCount);

    void showRelatedBooks(boolean hasMore, List<BookDetailBean> books);

    void showBookIntro(BookDetailBean bean);

    void setFavoriteState(boolean param);

    void showDetailError();

    void hideDetailLoading();
}
