/*
 * Opens EPUB files through the layout core, supplying a DRM file and extracting a cover image on
 * first open. supportsDrag copies extended metadata such as magazine fields into bookItem, and for
 * trial editions it inserts a download page after the covers. getLoader serves resources stored in
 * the book over an output stream, writing either a full response or a byte range.
 */
package app.book;

import android.net.Uri;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.core;
import model.BookProperty;
import com.torbedor.component.reader.core.LayoutCore;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.drm.EbkDrmPaths;
import app.resource.ResourceHandler;
import app.resource.ResourceStreamUtil;
import codec.Base64Util;
import app.stats.LanguageUtil;
import util.BitmapUtil;

public class EpubBook extends BaseBook {
	
	
	public String resourceName;
	/**
	 * Holds the stream most recently opened by the loader; it is closed when each write finishes.
	 */
	public InputStream resourceStream;
	public EpubBook(String path)
	{
		super(path);
	}
	
	@Override
	public boolean isEditable()
	{
		return bookProperty != null && bookProperty.isZYEpub();
	}
	
	@Override
	public boolean isEpubTrail()
	{
		return bookProperty != null && bookProperty.isZYEpubTrail();
	}
	
	@Override
	public int openBook()
	{
		// The open result is returned and also kept in version.
		int ret = layoutCore.openBook(bookItem.mFile, getDrmFilePath());
		// A cover is produced only when bookItem has none. An existing image file at the cover
		// path is reused; otherwise the core extracts to a .tmp file, which is converted to the
		// final path and then deleted. On a conversion error the cover path stays unset.
		if(null==bookItem.mCoverPath || "".equals(bookItem.mCoverPath))
		{
			String coverPath = PATH.getCoverImageForName(bookItem.mFile);
			File coverFile = new File(coverPath);
			if(!coverFile.exists())
			{
				String originalCover= coverPath + ".tmp";
				if(core.extractCover(bookItem.mFile, originalCover))
				{
					try
					{
						BitmapUtil.convertImage(originalCover, coverPath);
						FILE.delete(originalCover);
						bookItem.mCoverPath = coverPath;
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			else
				bookItem.mCoverPath = coverPath;
		}
		version = ret;
		return ret;
	}
	
	// Returns the DRM file path of the book, writing it from the DRM token when it is missing.
	private String getDrmFilePath()
	{
		// A book id of 0 is filled from the file's own property, and without one no DRM path is
		// returned.
		if (bookItem.mBookID == 0)
		{
			BookProperty property = LayoutCore.getFileBookProperty(bookItem.mFile);
			if(property == null || property.getBookId()==0)
				return null;
			if (property.getBookId() != 0)
				bookItem.mBookID = property.getBookId();
		}
		String path = EbkDrmPaths.getEbkFilePath(bookItem.mBookID);
		if(FILE.isExist(path))
			return path;
		// A missing file is written from the Base64-decoded token, and null is returned if
		// decoding or writing fails.
		if(!TextUtils.isEmpty(bookItem.mDRMToken))
		{
			byte[] cid = Base64Util.decode(bookItem.mDRMToken);
			if (cid == null)
				return null;
			else if (FILE.writeFile(cid, path))
				return path;
		}
		return null;
	}

    @Override
    public boolean supportsDrag()
    {
	    if(layoutCore == null)
			return false;
	    bookProperty = layoutCore.getBookProperty();
	    if(bookProperty != null)
	    {
	    	bookItem.mAuthor = bookProperty.getBookAuthor();
	    	bookItem.mName = bookProperty.getBookName();
	    	bookItem.mBookID = bookProperty.getBookId();
	    	bookItem.mType = bookProperty.getBookType();
		    bookItem.mResourceId = bookProperty.getBookMagazineId();
		    bookItem.mResourceType = bookProperty.getZYBookType();
		    bookItem.mResourceName = bookProperty.getBookMagazineName();
		    // The new-chapter count is reset each time the book is opened this way.
		    bookItem.mNewChapCount = 0;
            DBAdapter.getInstance().updateBook(bookItem);
	    }
	    applyReadConfig();
	    if("zh-cn".equals(LanguageUtil.getLanguageCode())||
    			"zh-tw".equals(LanguageUtil.getLanguageCode()))
	    {
	    	layoutCore.insertCover(1,PATH.getCoverDir()+"cover.xhtml");
		    layoutCore.insertCover(2,PATH.getCoverDir()+"cover_vertical.xhtml");
	    }
	    else
	    {
		    layoutCore.insertCover(1,PATH.getCoverDir()+"cover_en.xhtml");
		    layoutCore.insertCover(2,PATH.getCoverDir()+"cover_vertical_en.xhtml");
	    }
	    loadRecommendations();
	    // Trial editions get a download page linked by the book id.
	    if(isEpubTrail())
	    	layoutCore.insertEpubDownload(
	    			PATH.getCoverDir()+"totalbookdown.xhtml",
	    			"iReaderEpub://book?bookid="+bookProperty.getBookId());
	    loadHighlights();
	    return layoutCore.openPosition(readPosition, verticalReading);
	}

	@Override
	public boolean isOnlineBook() {
		// Only magazine items count as online, so recommendations load only for them.
		return bookItem.isMagazine();
	}

	@Override
	public ResourceHandler getLoader()
	{
		if (parser == null)
        {
	        parser = new ResourceHandler()
	        {
                @Override
                public boolean writeResource(OutputStream os, String res, int from, int length) throws IOException
                {
	                // The resource path comes from the path query parameter of res, and a missing
	                // or empty one gets an empty response.
	                Uri uri = Uri.parse(res);
	                String path = uri.getQueryParameter("path");
	                if(path == null||path.equals(""))
						ResourceStreamUtil.writeEmptyResponse(os, res);
	                else
	                {
						String suffix = ResourceStreamUtil.getMimeType(path);
						byte[] buf = new byte[10240];
						int count;
						// A negative from means the whole resource, sent with a header sized by
						// available().
						if (from < 0)
						{
							resourceStream = layoutCore.createResStream(path);
							try
							{
							int totalCount = resourceStream.available();
							ResourceStreamUtil.writeHeader(os, resourceStream.available(), suffix);
							while ((count = resourceStream.read(buf)) > 0)
								os.write(buf, 0, count);
							os.flush();
							os.close();
							}
							finally
							{
								resourceStream.close();
							}
						}
						else
						{
							resourceStream = layoutCore.createResStream(path);
							try
							{
							int totalCount = resourceStream.available();
							// from is used as a start offset and length as an end offset capped at
							// the total. Example: a total of 1000, from 200 and length 5000 give
							// length 1000 and a count of 800 bytes, sent in chunks of up to 10240.
							resourceStream.skip(from);
							if (length > totalCount)
							{
								length = totalCount;
							}
							count = length - from;
							ResourceStreamUtil.writePartialHeader(os, count, suffix, from, length, totalCount);
							while (count > 0)
							{
								int readcount = resourceStream.read(buf, 0, Math.min(buf.length, count));
								if (readcount <= 0)
									break;
								os.write(buf, 0, readcount);
								count -= readcount;
							}
							os.flush();
							os.close();
							}
							finally
							{
								resourceStream.close();
							}
						}
	                }
	                // Every branch returns false after writing.
	                return false;
                }

                @Override
                public boolean isOpen()
                {
                	return layoutCore.isBookOpened();
                }

				@Override
				public boolean isAvailable()
				{
					return true;
				}
	        };
        }
		return parser;
	}

	@Override
	public boolean isChapterBased()
	{
		return true;
	}

	@Override
	public int getBookType() {
		return 5;
	}
}
