/*
 * Lists a book's chapters, indents each title by its level and colors it by state: missing,
 * current (day or night), downloaded or not downloaded. getView binds the chapter to a
 * ChapterViewHolder kept in the row's tag. The holder's updateState chooses the state from the
 * chapter, the current chapter given to the constructor and, for Ebk3Book books, the chapter's
 * download status. setState then applies the matching text color.
 */
package app.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import model.BookProperty;
import com.torbedor.component.reader.core.LayoutCore;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import app.book.Book;
import app.book.Ebk3Book;
import app.misc.FeatureFlags;

import java.util.List;

/**
 * 章节适配器
 */

public class ChapterListAdapter extends ObjectListAdapter {

    /**
     * The row whose chapter id matches this chapter is current; when it is null, no row is
     * current.
     */
    private ChapterItem currentChapter;
    /**
     * Overwritten by each newly inflated row, so it holds only the layout of the most recently
     * inflated row.
     */
    public LinearLayout rootLayout;
    private Book bookProvider;
    /**
     * Loaded only for Ebk3Book books; when it is null, updateState falls back to a file-based
     * check.
     */
    private BookProperty bookProperty;

    public ChapterListAdapter(List chapters, ChapterItem current, int themeColor, Book book) {
        super(chapters, themeColor);
        currentChapter = current;
        bookProvider = book;
        if (book instanceof Ebk3Book) {
            bookProperty = LayoutCore.getFileBookProperty(book.getBookItem().mFile);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ChapterItem chapter = (ChapterItem) getItem(position);
        ChapterViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pop_read_chap_item, null);
            TextView chapterTitle = (TextView) convertView.findViewById(R.id.item_content_id);
            rootLayout = (LinearLayout) convertView.findViewById(R.id.ll_read_chap_textroot);
            viewHolder = new ChapterViewHolder();
            viewHolder.titleView = chapterTitle;
        } else {
            viewHolder = (ChapterViewHolder) convertView.getTag(); // 更新操作,去除了性能消耗较大的findViewById操作;

        }

        // The holder is shared by recycled rows, so the chapter is reassigned on every bind before
        // updateState reads it.
        viewHolder.chapter = chapter; // 类似于setdata
        if (chapter != null) {
            String titleOri = chapter.mName;
            String titleText = ConfigMgr.getInstance().getReadConfig().mLanguage ? core
                    .convertStrFanJian(titleOri, 1) : titleOri;

            viewHolder.titleView.setText(titleText);
            int levelPadding = 20;
            // Example: at 20 px per level, a level-1 chapter has no indent and a level-3 chapter
            // is indented 40 px.
            convertView.setPadding((chapter.mLevel - 1) * levelPadding, 0, 0, 0);

            viewHolder.updateState();

        }

        convertView.setTag(viewHolder);
        if (FeatureFlags.contentDescEnabled) {
            Util.setContentDesc(viewHolder.titleView, "catalogue_item_content");
        }
        return convertView;
    }

    public class ChapterViewHolder {

        public static final int STATE_DEFAULT = 0;
        public static final int STATE_MISSING = 1;
        public static final int STATE_NIGHT_CURRENT = 2;
        public static final int STATE_CURRENT = 3;
        public static final int STATE_DOWNLOADED = 4;
        public static final int STATE_NOT_DOWNLOADED = 5;

        /**
         * The last applied state; it persists when the row is recycled, which lets setState skip
         * reapplying the same color.
         */
        public int state = STATE_DEFAULT;
        public ChapterItem chapter;
        public TextView titleView;

        /**
         * The checks are ordered so that a missing chapter wins over being current, and being
         * current wins over download status. A book that is not an Ebk3Book always counts as not
         * downloaded unless the chapter is missing or current.
         */
        public void updateState() {

            if (chapter.mMissing) {
                setState(STATE_MISSING);
            } else if (currentChapter != null && currentChapter.getId() == chapter.getId()) {
                // Night mode uses a separate color for the current chapter.
                if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
                    setState(STATE_NIGHT_CURRENT);
                } else {
                    setState(STATE_CURRENT);
                }
            } else if (bookProvider instanceof Ebk3Book) {
                if (bookProperty != null) {
                    // A true result maps to STATE_NOT_DOWNLOADED, exactly as for needsDownload below.
                    boolean status = Ebk3Book.isChapterAbsent(bookProperty,
                            bookProvider.getBookItem().mFile, chapter.getId());
                    // A false result means the chapter is present.
                    if (!status) {
                        setState(STATE_DOWNLOADED);
                    } else {
                        setState(STATE_NOT_DOWNLOADED);
                    }
                } else {
                    // Used when no property was loaded; a true result again means the chapter is
                    // absent.
                    boolean isNeedDown = Ebk3Book.isFileChapterAbsent(bookProvider.getBookItem().mFile,
                            chapter.getId());
                    if (!isNeedDown) {
                        setState(STATE_DOWNLOADED);
                    } else {
                        setState(STATE_NOT_DOWNLOADED);
                    }
                }
            } else {
                setState(STATE_NOT_DOWNLOADED);
            }
        }

        public void setState(int newState) {
            // Returns early for an unchanged state, so a recycled row whose color already matches
            // is not recolored.
            if (state == newState) {
                return;
            }
            switch (newState) {
                case STATE_MISSING:
                    titleView.setTextColor(APP.getResources().getColor(R.color.chap_no_down));
                    break;
                case STATE_NIGHT_CURRENT:
                    titleView.setTextColor(APP.getResources().getColor(
                            R.color.neight_md_text_color));
                    break;
                case STATE_CURRENT:
                    titleView
                            .setTextColor(APP.getResources().getColor(R.color.md_text_color));
                    break;
                case STATE_DOWNLOADED:
                    titleView.setTextColor(APP.getResources().getColor(
                            R.color.color_font_box_Subject));
                    break;
                case STATE_NOT_DOWNLOADED: // 字体使用主题色
                default:
                    // With no theme color the method returns before recording the state. The text
                    // keeps its previous color and a later call tries again.
                    if (themeColor == 0) {
                        return;
                    }
                    titleView.setTextColor(themeColor);
                    break;
            }
            // Recorded only after a color has been applied.
            state = newState;
        }
    }
}
