/*
 * Provides shared reading behaviour for books laid out by a native layout core: opening at the
 * saved position, saving progress, bookmarks and highlights. supportsDrag is the opening path. It
 * copies metadata from the core into bookItem, applies read settings, inserts cover pages, starts
 * recommendations, loads highlights and opens at readPosition. setScrollOffset later records the
 * current position, computes a shelf progress value and posts the database write. Bookmarks and
 * highlights read positions from layoutCore and are stored through the DBAdapter singleton, and
 * many methods return a default when layoutCore is null.
 */
package app.book;

import android.database.Cursor;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.highlight.MarkResult;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.Positon;
import com.torbedor.component.reader.impl.note.highlight.BookHighLight;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.component.reader.config.Config_Read;
import com.torbedor.utils.Util;

import java.util.ArrayList;

import app.recommend.update.RecommendUpdater;
import app.resource.ResourceHandler;
import app.stats.LanguageUtil;

public abstract class BaseBook extends Book
{
    public RecommendUpdater recommender;
	public BaseBook(String path)
	{
		super(path);
	}
	
	@Override
	public void saveReadPosition(Object sender, float percent, float y)
	{
	}

	@Override
	public boolean isReadable()
	{
		return true;
	}

	@Override
	public boolean isOnlineBook()
	{
		return true;
	}
	
	@Override
	public String getPositionText(String chapters)
	{
		return null;
	}
	
	@Override
	public Positon parsePosition(String position)
	{
		return null;
	}
	
	@Override
	public boolean isSearchable()
	{
		return false;
	}
	
	@Override
	public boolean isEditable()
	{
		return false;
	}
	
	@Override
	public boolean isDrmProtected()
	{
		return false;
	}
	
	@Override
	public int getPageIndex()
	{
		return 0;
	}

	@Override
	public String getTitle()
	{
		return null;
	}

	@Override
	public int getTotalPages()
	{
		return 0;
	}
	
	@Override
	public boolean isCached()
	{
		return false;
	}
	
	@Override
	public boolean supportsDrag()
	{
	    // Returns false without touching bookItem when no layout core exists.
	    if(layoutCore == null)
	    	return false;
	    // bookProperty is kept on the instance because isTextOnly and isLayoutReady read it later,
	    // including from applyReadConfig a few steps below.
	    bookProperty = layoutCore.getBookProperty();
	    if(bookProperty != null)
	    {
	    	bookItem.mAuthor = bookProperty.getBookAuthor();
	    	bookItem.mName = bookProperty.getBookName();
	    	bookItem.mBookID = bookProperty.getBookId();
	    	bookItem.mType = bookProperty.getBookType();
            DBAdapter.getInstance().updateBook(bookItem);
	    }
	    applyReadConfig();
	    // Simplified and traditional Chinese share one pair of cover pages, and every other
	    // language gets the _en pair; slot 1 takes the horizontal cover and slot 2 the vertical
	    // one.
	    if("zh-cn".equals(LanguageUtil.getLanguageCode())||
    			"zh-tw".equals(LanguageUtil.getLanguageCode()))
	    {
	    	layoutCore.insertCover(1, PATH.getCoverDir() + "cover.xhtml");
		    layoutCore.insertCover(2, PATH.getCoverDir() + "cover_vertical.xhtml");
	    }
	    else
	    {
		    layoutCore.insertCover(1, PATH.getCoverDir() + "cover_en.xhtml");
		    layoutCore.insertCover(2, PATH.getCoverDir() + "cover_vertical_en.xhtml");
	    }
        loadRecommendations();
	    loadHighlights();
	    // The result of opening at the saved position and orientation becomes the return value.
	    return layoutCore.openPosition(readPosition, verticalReading);
	}

	/**
	 * Pushes the read settings into the layout core, so layoutCore must be non-null when this is
	 * called.
	 */
	public void applyReadConfig()
	{
		Config_Read readConfig = ConfigMgr.getInstance().getReadConfig();
		int language;
		// Language stays 1 only when the book is text-only and the setting is on; otherwise 0 is
		// written back, so opening a book that isn't text-only turns mLanguage off in the shared
		// config.
		if (isTextOnly())
			language = readConfig.mLanguage ? 1 : 0;
		else
			language = 0;
		readConfig.mLanguage = language != 0;
		layoutCore.setConfigLanguage(language);
		// The orientation is pushed, and the turn effect reloaded, only when it differs from the
		// stored setting; applyConfigChange then runs in both cases.
		if (isVerticalLayout() != ConfigMgr.getInstance().getReadConfig().mIsVLayout)
		{
			layoutCore.setConfigIsVerticalLayout(isVerticalLayout());
			layoutCore.reloadTurnEffect();
		}
		layoutCore.applyConfigChange();
	}

	/**
	 * Does nothing for books that aren't online; the updater is created once and reused on later
	 * calls.
	 */
	public void loadRecommendations()
	{
		if (!isOnlineBook())
			return;
		try
		{
			if (recommender == null)
			{
				(recommender = new RecommendUpdater()).setListener(new RecommendUpdater.InsertListener()
				{
					@Override
					public void onInsert(String content, int chapter, int position)
					{
						// layoutCore is read when the insert arrives rather than captured earlier,
						// so if the core has become null in the meantime the insert is skipped.
						core layout = BaseBook.this.layoutCore;
						if (layout != null)
							layout.insertRecomend(content, chapter, position);
					}
				});
			}
			// Any exception from building or running the update is printed and swallowed, so
			// opening continues.
			recommender.update(bookItem, getRecommendKeywords(), getChapterCount());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public ResourceHandler getLoader()
	{
		return null;
	}
	
	@Override
	public boolean isTextOnly()
	{
		// With no property loaded yet, both this and isLayoutReady answer true.
		if(bookProperty == null)
			return true;
		return bookProperty.canFanjianConversion();
	}
	
	@Override
	public boolean isLayoutReady()
	{
		if(bookProperty == null)
			return true;
		return bookProperty.canTextToSpeach();
	}
	
	@Override
	public void clearCache()
	{
		if(layoutCore == null)
			return;
		layoutCore.clearHighlightItems();
	}

    public ArrayList<String> getRecommendKeywords()
    {
        return null;
    }

	@Override
	public boolean isChapterBased()
	{
		return false;
	}

	@Override
	public void setScrollOffset(float sxOff, float syOff)
	{
		// Nothing is saved until the book is open and the core reports a position.
		if(null==layoutCore || !layoutCore.isBookOpened())
			return;

		String position = layoutCore.getPosition();
		if (position == null)
			return;
		bookItem.mReadPosition = position;
		bookItem.mReadPercent = layoutCore.getPositionPercent();
        long lastReadTime = bookItem.mReadTime;
        bookItem.mReadTime = System.currentTimeMillis();
        updateReadProgress();
		// The database work runs as a posted task with no delay, after the fields above are
		// already set. A book with id -1 is inserted; others are updated along with their shelf
		// progress and, under time sorting, moved to the front.
		APP.postTaskDelayed(() -> {
            if (bookItem.mID == -1) {
                DBAdapter.getInstance().insertBook(bookItem);
            } else {
                DBAdapter.getInstance().updateBook(bookItem, false);
                DBAdapter.getInstance().updateShelfReadProgress(bookItem.mID, bookItem.mReadFullProgress);
                if (BookSHUtil.isTimeSort())
                    DBAdapter.getInstance().pushBookToFirstOrder(bookItem.mID);
            }
        }, 0);
	}
	
	/**
	 * Sets mReadFullProgress on a scale where 10000000 means finished, or to -1 when the new value
	 * is within 8% of the stored one; other book types leave it unchanged.
	 */
	private void updateReadProgress()
	{
		if (this instanceof Ebk2Book || this instanceof Ebk3Book) {
            int currentChapter = layoutCore.getChapIndexCur();
            int totalChapters = layoutCore.getCatalogCount();
            if (layoutMode == 0) {
                // Example: chapter index 4, percent 0.5 and 10 chapters give 4.5 / 10 * 1E7 =
                // 4500000. If the stored value was 4300000, the change of 200000 is about 4.4% of
                // 4500000, below 0.08, so -1 is stored instead.
                int nowProgress = (int) ((currentChapter + bookItem.mReadPercent) / totalChapters * 1E7f);
                if (nowProgress > 0 && Math.abs(bookItem.mReadFullProgress - nowProgress) * 1.0f / nowProgress < 0.08f) {
                    bookItem.mReadFullProgress = -1;
                } else {
                    bookItem.mReadFullProgress = nowProgress;
                }
            } else if (layoutMode == 1 && totalChapters == currentChapter + 1) {
                bookItem.mReadFullProgress = 10000000;
            } else {
                bookItem.mReadFullProgress = (int) ((currentChapter + bookItem.mReadPercent)
                        / totalChapters * 1E7f);
            }
        } else if (this instanceof DocFeatureBook || this instanceof MobiBook || this instanceof PlainTextBook
                    || this instanceof OrderInfo || this instanceof EpubBook){
            // Applies the same 8% rule as above but from the percent alone, e.g. 0.25 gives
            // 2500000.
            if (layoutMode == 0) {
                int nowProgress = (int) (bookItem.mReadPercent * 1E7f);
                if (nowProgress > 0) {
                    float ratio = Math.abs(bookItem.mReadFullProgress - nowProgress) * 1.0f / nowProgress;
                    if (ratio < 0.08f) {
                        bookItem.mReadFullProgress = -1;
                        return;
                    }
                }
                bookItem.mReadFullProgress = nowProgress;
            } else if (layoutMode == 1) {
                // An EPUB in mode 1 before its last chapter stops at 9999999 so it never shows as
                // finished; the others are set to 10000000.
                if (this instanceof EpubBook && layoutCore.getChapIndexCur() < layoutCore.getCatalogCount() -1) {
                    bookItem.mReadFullProgress = 9999999;
                } else {
                    bookItem.mReadFullProgress = 10000000;
                }

            } else {
                bookItem.mReadFullProgress = (int) (bookItem.mReadPercent * 1E7f);
            }
        }
	}
	
	/**
	 * Reports whether this book already has a bookmark at the core's current position; it returns
	 * false with no core and true when the core has no position.
	 */
	@Override
	public boolean gotoPoint(String pos, float x, float y)
	{
		if (layoutCore == null)
			return false;
		String position = layoutCore.getPosition();
		if (position == null)
			return true;
		BookMark bookMark = new BookMark();
		bookMark.position = position;
		bookMark.bookId = bookItem.mID;
		return DBAdapter.getInstance().queryByUniQuecheckBookMarkExsit(bookMark.bookId, bookMark.position);
	}

	/**
	 * Stores a bookmark at the current position with its percent, the page text cut by
	 * Util.getMaxLenStr to 50 as the remark, and the current time. It returns true when the insert
	 * id isn't -1.
	 */
	@Override
	public boolean gotoScreenPoint(String pos, float x, float y)
	{
		if (layoutCore == null)
			return false;
		String position = layoutCore.getPosition();
		if (position == null)
			return false;
		BookMark bookMark = new BookMark();
		bookMark.position = position;
		bookMark.percent = layoutCore.getPositionPercent();
		bookMark.bookId = bookItem.mID;
		String remark = layoutCore.getPositionContent();
		bookMark.remark = Util.getMaxLenStr(remark, 50);
		bookMark.time = System.currentTimeMillis();
		long bid = DBAdapter.getInstance().insertBookMark(bookMark);
		if (bid != -1)
			return true;
		return false;
	}

	@Override
	public boolean removeBookmark(BookMark mark)
	{
		return DBAdapter.getInstance().deleteBookMark(mark.id);
	}

	@Override
	public ArrayList<BookMark> getBookmarks()
	{
		return DBAdapter.getInstance().queryBookMarksA(bookItem.mID);
	}

	@Override
	public ArrayList<ChapterItem> getChapters(boolean refresh)
	{
		// The list is built once from the catalog and reused while chapters is non-null, and
		// refresh isn't read. Without a core an empty list is cached and returned on later calls
		// too.
		if(chapters == null)
		{
			chapters = new ArrayList<>();
			if(layoutCore == null)
				return (ArrayList<ChapterItem>) chapters;
			int nCnt = layoutCore.getCatalogCount();
			for(int i=0; i<nCnt; i++)
				chapters.add((ChapterItem) layoutCore.getCatalogItemByPositon(i));
		}
		return (ArrayList<ChapterItem>) chapters;
	}
	
	@Override
	public int getChapterCount()
	{
		if(layoutCore == null)
			return 0;
		return layoutCore.getCatalogCount();
	}

	@Override
	public ArrayList<BookHighLight> getHighlights()
	{
		return DBAdapter.getInstance().queryHighLightsList(bookItem.mID);
	}

	/**
	 * Removes the given highlight from the database and from the core by its id and type; null
	 * input or no core does nothing.
	 */
	@Override
	public void addHighlight(BookHighLight highlight)
	{
		if(highlight == null || layoutCore == null)
			return;
		DBAdapter.getInstance().deleteHighLight(highlight.id);
		layoutCore.deleteHighlightItem(highlight.id, highlight.getType());
	}
	
	@Override
	public void updateHighlightRemark(BookHighLight highlight, String edit)
	{
		if(highlight == null || layoutCore == null)
			return;
		// The type is read before the remark changes because the core is told to move the item
		// from the old type to the new one, and the type can follow the remark.
		int oldType = highlight.getType();
		highlight.remark = edit;
		DBAdapter.getInstance().updateHighLight(highlight);
		layoutCore.editHighlightItem(highlight.id, oldType, highlight.getType());
	}
	
	/**
	 * Changes only the stored colour without notifying the core; highlight must be non-null.
	 */
	@Override
	public void updateHighlightType(BookHighLight highlight, int color)
	{
        highlight.color = color;
        DBAdapter.getInstance().updateHighLight(highlight);
	}

	/**
	 * Returns 0 without a core, otherwise the id from the database insert; the core highlight is
	 * created only when that id is above 0.
	 */
	@Override
	public long createHighlight(String remark, int color)
	{
		if(layoutCore == null)
			return 0;

        BookHighLight hl = new BookHighLight();
		hl.bookId = bookItem.mID;
		hl.positionS = layoutCore.getHighlightPosition(true);
		hl.positionE = layoutCore.getHighlightPosition(false);
		hl.summary = layoutCore.getHighlightContent(-1, 0);
		hl.remark = remark;
		hl.color = color;
		hl.id = DBAdapter.getInstance().insertHighLight(hl);

		int[] types = {0, 1};
		if(hl.id>0) {
			MarkResult result = new MarkResult();
			layoutCore.createHighlight(hl.id, hl.getType(), 1, types, result);
			// When the new range merged with existing ones, those rows are deleted and the new row
			// takes over the merged range and text.
			if(result.isMerged()) {
				long[] removeIds = result.getDelItems();
				StringBuilder stringBuilder = new StringBuilder();
				Cursor cursor = DBAdapter.getInstance().queryHighLightByKeyIds(removeIds);
				int updateType = 0;
				// Remarks of every type-1 row are collected one per line, while updateType ends up
				// reflecting only the last merged row read.
				while (cursor.moveToNext()) {
					String key = cursor.getString(cursor.getColumnIndex("remark"));
					if(BookHighLight.getType(key)==1)
						updateType = 1;
					else
						updateType = 0;
					if(updateType == 1)
					{
						stringBuilder.append(key);
						stringBuilder.append("\n");
					}
				}
				cursor.close();
				for(int i = 0; i < removeIds.length; ++i)
					DBAdapter.getInstance().deleteHighLight(removeIds[i]);
				// Example: merged type-1 remarks "a" and "b" plus the new remark "c" give
				// "a\nb\nc". With nothing collected, the remark becomes "" when the last row was
				// type 1 and null otherwise.
				if(remark != null)
					stringBuilder.append(remark);
				String reMark = null;
				if(updateType == 1){
					reMark ="";
				}
				hl.positionS = result.getMarkPosS();
				hl.positionE = result.getMarkPosE();
                hl.summary = layoutCore.getHighlightContent((int)hl.id, updateType);
				hl.remark = stringBuilder.length()>0?stringBuilder.toString():reMark;
				DBAdapter.getInstance().updateHighLight(hl);
			}
		}
		return hl.id;
	}
}
