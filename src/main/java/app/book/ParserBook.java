/*
 * Forms the base for books read by a parser that runs on a background thread and serves its own
 * resources as a ResourceHandler. startOpenThread sets openState to 1, keeps the handler and calls
 * openBook on a new thread. Progress is reported back through sendMessageCode and postMessage, and
 * onClose resets openState and drops the handler. Reading progress is stored only while isOpen
 * reports true, and many reading features here return empty defaults.
 */
package app.book;

import android.os.Handler;
import android.os.Message;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.Positon;
import com.torbedor.component.reader.impl.note.highlight.BookHighLight;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;

import java.io.IOException;
import java.util.ArrayList;

import app.resource.ResourceHandler;

public abstract class ParserBook extends Book implements ResourceHandler
{

	public int openState;
	public Handler handler;
	public Thread openThread;
	
	public ParserBook(String path)
	{
		super(path);
	}
	
	public abstract void openParser() throws IOException;

	public abstract String convertText(String text);

	public abstract String toDisplayText(String text);

	/** The file is still being read, so its resources can't be served yet. */
	public abstract boolean isLoading();

	/**
	 * Resources can be served once loading has finished.
	 */
	public boolean isAvailable()
	{
		return !isLoading();
	}

	public boolean matchesFormat(Object source, String text)
	{
		return false;
	}

	public boolean canHandle(Object source)
	{
		return false;
	}

	public void startOpenThread(Handler handler)
	{
		openState = 1;
		this.handler = handler;
		// openBook runs off the calling thread, on a thread named Thread_OpenParser.
		openThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				openBook();
			}
		});
		openThread.setName("Thread_OpenParser");
		openThread.start();
	}
	
	@Override
	public ResourceHandler getLoader()
	{
		return null;
	}
	
	@Override
	public boolean isReadable()
	{
		return false;
	}
	
	public boolean isReadyFor(Object position)
	{
		return false;
	}

	@Override
	public boolean isTextOnly()
	{
		return false;
	}

	@Override
	public ArrayList<BookHighLight> getHighlights()
	{
		return null;
	}
	
	@Override
	public int getChapterCount()
	{
		return 0;
	}
	
	@Override
	public Positon parsePosition(String position)
	{
		return null;
	}
	
	@Override
	public boolean isOnlineBook() {
		return false;
	}
	
	@Override
	public boolean gotoPoint(String pos, float x, float y)
	{
		return false;
	}
	
	@Override
	public boolean gotoScreenPoint(String pos, float x, float y)
	{
		return false;
	}

	@Override
	public boolean isSearchable()
	{
		return false;
	}
	
	@Override
	public String getTitle()
	{
		return bookItem.mName;
	}

	@Override
	public boolean isDrmProtected()
	{
		return false;
	}
	
	@Override
	public boolean isCached()
	{
		return false;
	}

	@Override
	public boolean isLayoutReady()
	{
		return false;
	}
	
	@Override
	public String getPositionText(String chapters)
	{
		return chapters;
	}

	public abstract ChapterItem getChapterItem(Object target);

	@Override
	public int getPageIndex()
	{
		return 0;
	}

	@Override
	public void onClose()
	{
		// Pending messages with code 401 are removed before the handler is dropped. Any exception,
		// including a null handler on a second close, is printed and ignored.
		try
		{
			openState = 0;
			handler.removeMessages(401);
			handler = null;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public final void sendMessageCode(int msg)
	{
		// The handler is copied to a local so a concurrent onClose that sets it to null can't
		// cause a failure between the check and the send; with no handler the message is dropped.
		Handler h = handler;
		if(h != null)
			h.sendEmptyMessage(msg);
	}
	
	public final void postMessage(Message message)
	{
		Handler h = handler;
		if(h != null)
			h.sendMessage(message);
	}

	@Override
	public void saveReadPosition(Object sender, float percent, float y)
	{
		// Saves the read time and the book row: a book with id -1 is inserted, and others are
		// updated and, under time sorting, moved to the front of the shelf.
		if(!isOpen())
			return;
		bookItem.mReadTime = System.currentTimeMillis();
		if(bookItem.mID == -1)
			DBAdapter.getInstance().insertBook(bookItem);
		else
		{
			DBAdapter.getInstance().updateBook(bookItem);
			if(BookSHUtil.isTimeSort())
				DBAdapter.getInstance().pushBookToFirstOrder(bookItem.mID);
		}
	}

	@Override
	public void setScrollOffset(float sxOff, float syOff)
	{
		// Does the same save as saveReadPosition, without moving the book to the front.
		if(!isOpen())
			return;
		bookItem.mReadTime = System.currentTimeMillis();
		if(bookItem.mID == -1)
			DBAdapter.getInstance().insertBook(bookItem);
		else
			DBAdapter.getInstance().updateBook(bookItem);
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
	public boolean isChapterBased()
	{
		return false;
	}

	@Override
	public ArrayList<ChapterItem> getChapters(boolean refresh)
	{
		return null;
	}

}
