/*
 * Keeps a book's chapter list in memory, reads it from a local XML index file, and fetches further
 * chapters from a server into a cache file that is then merged into the index. getChapterList and
 * refreshChapterList read the index through readLocalChapters and may start downloadChapterList.
 * When the download completes, its callback runs mergeCacheFile, which parses the cache and then
 * rewrites the index with writeCacheFile or copies the cache over it. ChapterXmlHandler parses
 * both the index and the cache, and tracks the open element with bit flags. The instance fields
 * hold the shared state, and CACHE_FILE_PATH is a single static path used by every instance.
 */
package app.chapterlist;

import android.text.TextUtils;
import android.util.Xml;

import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.EBK3ChapterItem;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.R;

import app.net.HttpRequester;
import app.http.HttpRequestBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.DefaultHandler2;
import org.xmlpull.v1.XmlSerializer;

public class ChapterListManager implements Serializable
{
    public static final long serialVersionUID = -384668919236586003L;
    
    /**
     * Element names used both when parsing and when writing the index XML; cp wraps one chapter
     * whose children hold its ID, name, delete state and edit version.
     */
    public static final String CHAPTER_FLAG 			= "cp";
    public static final String CHAPTER_NAME_FLAG 		= "cn";
    public static final String CHAPTER_ID_FLAG 			= "id";
    public static final String DELETE_FLAG			 	= "cs";
    public static final String VERSION_FLAG			 	= "cv";
    public static final String CHAPTER_SOURCE_FLAG		= "bs";
	public static final String TOTAL_RECORD_FLAG 		= "totalRecord";
	public static final String VERSIOB_RECORD_FLAG		= "vs";
    
    /**
     * Bits the handler ORs into flags while the matching element is open; endElement switches on
     * the whole flags value, so inside cp (0x10) opening cn gives 0x10|0x11 = 0x11 = VALUE_NAME,
     * and closing cn clears it back to 0.
     */
    public static final int FLAG_CHAPTER			= 0x10;
    public static final int FLAG_CHAPTER_NAME		= 0x11;
    public static final int FLAG_CHAPTER_ID		= 0x12;
    public static final int FLAG_CHAPTER_DELETE	= 0x13;
    public static final int FLAG_CHAPTER_VERSION	= 0x14;
    
    /**
     * Top-level record flags; flags is 0 outside a chapter, so opening vs gives exactly 0x100,
     * totalRecord 0x120 and bs 0x130.
     */
    public static final int FLAG_VERSION			= 0x100;
    
	public static final int FLAG_TOTALRECORD		= 0x120;
    public static final int FLAG_BOOK_SOURCE		= 0x130;
    
    /**
     * Aliases used as case labels in the handler's switch.
     */
    public static final int VALUE_ID				= FLAG_CHAPTER_ID;
    public static final int VALUE_NAME				= FLAG_CHAPTER_NAME;
    public static final int VALUE_DELETE			= FLAG_CHAPTER_DELETE;
    public static final int VALUE_VERSION			= FLAG_CHAPTER_VERSION;

    // 不解析外部实体
    private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver()
    {
    	@Override
    	public InputSource resolveEntity(String publicId, String systemId)
    	{
    		return new InputSource(new StringReader(""));
    	}
    };

	/** bookId. */
	public int bookId;
	
    /**
     * Number of chapters held in memory; the next download asks for chapters starting after it,
     * and getLastIndex derives from it.
     */
    public int chapterCount;
    
    /**
     * Book source text from the bs element; empty or "N" is reported as 0 in the -114 message,
     * anything else as 1.
     */
    public String sourceFlag = "";
    /**
     * Version from the last downloaded file; readLocalChapters re-reads the index whenever
     * loadedVersion is below it.
     */
    public int fileVersion;
    // 当前正在使用的版本
    public int loadedVersion;
    
    /**
     * The request in flight, if any; starting a new download cancels it first.
     */
    public HttpRequester downloader;
    
    /**
     * Static, so every instance downloads into the same file.
     */
    public static final String CACHE_FILE_PATH = PATH.getCacheDir() + "cl.cache2";
    
    /**
     * Null until the index or a download has supplied chapters.
     */
    public ArrayList<ChapterItem> chapters;
    
    // 下载完成后是否需要进行提示
    public boolean notifyOnFail;
    public String bookName;
    /**
     * Set by the progress dialog's callback in getChapterList; it stops a merge early and
     * suppresses the failure and success messages.
     */
    public boolean cancelled;

    public ChapterListManager(int bookId)
    {
    	this.bookId = bookId;
        this.chapterCount = 0;
        this.fileVersion = 0;
    }

    /**
     * Requests chapters after the ones already held: with chapterCount 120 the query asks from
     * sid=121 and passes loadedVersion as vs. A previous download is cancelled and its partial
     * cache file deleted, and bookId 0 never triggers a request.
     */
    private void downloadChapterList()
    {
    	if(this.downloader != null)
    	{
    		this.downloader.cancel();
    		this.downloader = null;
    		FILE.delete(CACHE_FILE_PATH);
    	}
    	
    	// Reset here, after getChapterList has shown its dialog, so an earlier cancel does not
    	// affect this download.
    	this.cancelled = false;
    	if(bookId == 0)
    	{
    		return;
    	}
    	int start = this.chapterCount + 1;    	
    	String url = "https://chapters.example/api.php?Act=getChapterListVersion&dt=xml&bid=" + bookId  + "&sid=" + start + "&vs=" + loadedVersion;
    	this.downloader = new HttpRequester();
    	// Event 7 hands off to mergeCacheFile; event 0 reports failure only when the caller asked
    	// for it and did not cancel.
    	OnHttpEventListener listener = new OnHttpEventListener()
    	{
			@Override
			public void onHttpEvent(HttpRequestBase request, int event, Object obj)
			{
				switch(event)
				{
					case 0:
						// 请求失败
						if(notifyOnFail)
						{
							if(!cancelled)
							{
								APP.sendEmptyMessage(114);
							}
						}
						break;
					case 7:
						// 下载完成
						mergeCacheFile();
						break;
				}
			}};    	
	    this.downloader.setOnHttpEventListener(listener);
        url = URL.decorateUrl(url);
        String path = CACHE_FILE_PATH;
        this.downloader.download(url, path);
	}

	/**
	 * Parses the downloaded cache and folds it into the index. If the downloaded version differs
	 * from loadedVersion, the old index is deleted and the cache replaces it; otherwise the new
	 * chapters are appended. Any exception ends the merge and sends 114 when notifyOnFail is set
	 * and not cancelled.
	 */
	private void mergeCacheFile()
	{
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
        try
		{
        	final XMLReader parser = factory.newSAXParser().getXMLReader();
        	parser.setEntityResolver(NO_EXTERNAL_ENTITIES);
			final String destPath = PATH.getChapterIndexPath(bookId);
			File file_temp = new File(CACHE_FILE_PATH);
			if (file_temp.exists())
			{
				ChapterXmlHandler handler = new ChapterXmlHandler();
				parser.setContentHandler(handler);
				// Returns without notifying and leaves the cache file in place.
				if (cancelled)
					return;
				// Checked again because the cache can vanish between the first check and the
				// parse.
				if (file_temp.exists())
				{
					FileInputStream in = new FileInputStream(CACHE_FILE_PATH);
					try
					{
						parser.parse(new InputSource(in));
					} finally
					{
						in.close();
					}
				} else
				{
					// 该目录下的缓存章节节点文件被删除
					return;
				}
				this.fileVersion = handler.version;
				if (handler.chapters != null && !handler.chapters.isEmpty())
				{
					// A different version means the stored index no longer matches, so it is
					// dropped and replaced by the cache below.
					if (this.fileVersion != loadedVersion)
					{
						FILE.delete(destPath);
					}
					if (FILE.isExist(destPath))
					{
						// Same version: writeCacheFile writes the in-memory list followed by the
						// downloaded one, so this.chapters must match the index contents.
						writeCacheFile(handler.chapters, handler.version,
								handler.bookSource);
					} else
					{
						FILE.createEmptyFile(destPath);
						File file = new File(destPath);
						file.createNewFile();
						FILE.copy(CACHE_FILE_PATH, destPath);
					}

					// The cache is deleted only after its chapters were stored; an empty download
					// leaves it.
					FILE.delete(CACHE_FILE_PATH);
				}
				
				// On this path the in-memory list is left unchanged; 114 is sent when neither
				// memory nor the download holds chapters, otherwise 113 unless cancelled.
				if(notifyOnFail)
				{
					if ((chapters == null || chapters.size() == 0) && (handler.chapters == null || handler.chapters.isEmpty()))
					{
						APP.sendEmptyMessage(114);
						return;
					} else if (!cancelled)
					{
						APP.sendEmptyMessage(113);
					}
				} else
				{
					if (chapters != null && chapters.size() > 0 && handler.chapters != null && handler.chapters.size() > 0)
					{
						// Compares the first chapter of each list: with memory starting at index 0
						// and the download starting at index 120 (ID 121), the new chapters are
						// appended to the existing list object.
						EBK3ChapterItem lastChapter = (EBK3ChapterItem) chapters.get(0);
						EBK3ChapterItem chapter = (EBK3ChapterItem) (handler.chapters.get(0));
						if (chapter.getChapIndex() != lastChapter.getChapIndex())
						{
							chapters.addAll(chapters.size(), handler.chapters);
						}
						fileVersion = handler.version;
						sourceFlag = handler.bookSource;
					} else if (handler.chapters.size() > 0)
					{
						chapters = handler.chapters;
						fileVersion = handler.version;
						sourceFlag = handler.bookSource;
					}
					
					// Recounted so the next download's sid continues from the merged list.
					chapterCount = chapters == null ? 0 : chapters.size();
					// UI get the chapters
					if(chapters != null && !chapters.isEmpty())
					{
						APP.sendEmptyMessage(141);
					}
				}
				// Sent after every parsed cache file, whether or not it held chapters.
				APP.sendObjectMessage(-114, TextUtils.isEmpty(sourceFlag) || sourceFlag.equalsIgnoreCase("N") ? 0 : 1);
			} else
			{
				if (notifyOnFail && !cancelled)
				{
					APP.sendEmptyMessage(114);
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			if (notifyOnFail && !cancelled)
			{
				APP.sendEmptyMessage(114);
			}
		}
    }

    /**
     * Silent load: reads the index, then starts a download whose failure is not reported. The
     * returned list may later be extended in place or replaced by mergeCacheFile.
     */
    public ArrayList<ChapterItem> refreshChapterList()
    {
    	this.notifyOnFail = false;
    	if(bookId == 0)
    	{
    		return this.chapters;
    	}
		readLocalChapters();
    	downloadChapterList();    	
    	return this.chapters;
    }
    
    /**
     * Downloads only when nothing is stored locally. With device flag -1 it shows a network-error
     * toast and does not download; otherwise it shows a progress dialog whose callback sets
     * cancelled.
     */
    public ArrayList<ChapterItem> getChapterList(boolean notifyOnFail)
    {
    	this.notifyOnFail = notifyOnFail;
    	if(bookId == 0)
    	{
    		return this.chapters;
    	}
		readLocalChapters();    	
    	if(this.chapters == null || this.chapters.isEmpty())
		{
			if (Device.getDeviceFlagFromApp() == -1)
			{
				APP.showToast(R.string.tip_net_error);
			} else
			{
				APP.showProgressWithCallback(APP.getString(R.string.refresh_tip), new APP.ResultCallback()
				{

					@Override
					public void onResult(Object obj)
					{
						cancelled = true;
					}
				}, null);
				downloadChapterList();
			}
		}			
		return this.chapters;
    }
    
    /**
     * Skips the parse when loadedVersion is at least fileVersion and chapters are already held;
     * for example, loadedVersion 3 against fileVersion 4 after a merge forces a re-read. Any
     * failure is printed and leaves the previous fields as they were.
     */
    private ArrayList<ChapterItem> readLocalChapters()
    {
    	if(this.loadedVersion >= this.fileVersion && this.chapters != null && !this.chapters.isEmpty())
    	{
    		return this.chapters;
    	}
    	try
        {
        	// 加载目录文件中的内容，加载到内存
            String path = PATH.getChapterIndexPath(this.bookId);
            if(FILE.isExist(path))
            {
            	LOG.I("LOG", "-------Start XML Parser-------");

        		SAXParserFactory factory = SAXParserFactory.newInstance();
        		factory.setNamespaceAware(true);
                XMLReader parser = factory.newSAXParser().getXMLReader();
                parser.setEntityResolver(NO_EXTERNAL_ENTITIES);
        		ChapterXmlHandler handler = new ChapterXmlHandler();
        		parser.setContentHandler(handler);
        		FileInputStream in = new FileInputStream(path);
        		try
        		{
        			parser.parse(new InputSource(in));
        		} finally
        		{
        			in.close();
        		}
        		this.chapters = handler.chapters;        		
        		// loadedVersion comes from the file itself, so a missing vs element leaves it 0.
        		this.loadedVersion = handler.version;      
        		this.sourceFlag = handler.bookSource;
        		
        		// Safe to size because the handler always creates its list, even for a file with
        		// no chapters.
        		this.chapterCount = chapters.size();
            	LOG.I("LOG", "-------End XML Parser-------");
            	
            	APP.sendEmptyMessage(141);            	
            }
        }catch(Exception e){e.printStackTrace();}
        
        return this.chapters;
    }

    /**
     * 重新将章节内容写入到目录文件中    
     * @param appendChapterList
     * @throws Exception
     */
    private void writeCacheFile(ArrayList<ChapterItem> appendChapterList, int version, String bookSource) throws Exception
    {
    	String chapIndexPath = PATH.getChapterIndexPath(bookId) + ".tmp";
    	File chapFile = new File (chapIndexPath);
    	chapFile.createNewFile();
        FileOutputStream os = new FileOutputStream(chapFile);
        try
        {
        long time = System.currentTimeMillis();
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(os, "UTF-8");
        
        int appendChapterCount = (appendChapterList == null) ? 0 : appendChapterList.size();
        int orginalChapterCount = (chapters == null ? 0 : chapters.size());

        serializer.startDocument("UTF-8", false);
        serializer.startTag(null, "cb");
        
        serializer.startTag(null, VERSIOB_RECORD_FLAG);
        serializer.text(String.valueOf(version));
        serializer.endTag(null, VERSIOB_RECORD_FLAG);
        
        serializer.startTag(null, CHAPTER_SOURCE_FLAG);
        serializer.text(bookSource == null ? "" : bookSource);
        serializer.endTag(null, CHAPTER_SOURCE_FLAG);
        
        // 目录总数
        serializer.startTag(null, "page");
        // The total written is the sum of both lists, not a value taken from the download.
        serializer.startTag(null, TOTAL_RECORD_FLAG);
        serializer.text(String.valueOf(orginalChapterCount + appendChapterCount));
        serializer.endTag(null, TOTAL_RECORD_FLAG);
        serializer.endTag(null, "page");
        
        serializer.startTag(null, "cls");           // 目录集合
        for(int ii = 0; ii < orginalChapterCount; ii++)
        {               	
            EBK3ChapterItem ch = (EBK3ChapterItem) chapters.get(ii); 
            serializer.startTag(null, CHAPTER_FLAG);        // 开始一章

            serializer.startTag(null, CHAPTER_ID_FLAG);         // 开始章ID                   	
            // The stored ID is the position plus one, matching the minus one applied when parsing.
            serializer.text(String.valueOf(ii + 1));                // 写入章ID
            serializer.endTag(null, CHAPTER_ID_FLAG);           // 结束本章ID
            
            serializer.startTag(null, CHAPTER_NAME_FLAG);           // 开始章名称                  
            serializer.text(ch.mName);                          // 写入章名称
            serializer.endTag(null, CHAPTER_NAME_FLAG);         // 结束本章名称
            
            serializer.startTag(null, VERSION_FLAG);           // 开始章版本              
            serializer.text(String.valueOf(ch.getEditVersion())); // 写入章版本
            serializer.endTag(null, VERSION_FLAG);           // 结束本章版本
            
            serializer.startTag(null, DELETE_FLAG);           // 开始章删除状态              
            serializer.text(ch.isDeleted() ? "1" : "0");                 // 写入章删除状态
            serializer.endTag(null, DELETE_FLAG);           // 结束本章删除状态
            
            serializer.endTag(null, CHAPTER_FLAG);            // 结束一章
        }
        
        for(int ii = 0; ii < appendChapterCount; ii++)
        {               	
        	EBK3ChapterItem ch = (EBK3ChapterItem) appendChapterList.get(ii); 
            serializer.startTag(null, CHAPTER_FLAG);        // 开始一章

            serializer.startTag(null, CHAPTER_ID_FLAG);         // 开始章ID                   	
            serializer.text(String.valueOf(orginalChapterCount + ii + 1));                // 写入章ID
            serializer.endTag(null, CHAPTER_ID_FLAG);
            
            serializer.startTag(null, CHAPTER_NAME_FLAG);           // 开始章名称                  
            serializer.text(ch.mName);                          // 写入章名称
            serializer.endTag(null, CHAPTER_NAME_FLAG);         // 结束本章名称
            
            serializer.startTag(null, VERSION_FLAG);           // 开始章版本              
            serializer.text(String.valueOf(ch.getEditVersion())); // 写入章版本
            serializer.endTag(null, VERSION_FLAG);           // 结束本章版本
            
            serializer.startTag(null, DELETE_FLAG);           // 开始章删除状态              
            serializer.text(ch.isDeleted() ? "1" : "0");                 // 写入章删除状态
            serializer.endTag(null, DELETE_FLAG);           // 结束本章删除状态
            
            serializer.endTag(null, CHAPTER_FLAG);            // 结束一章
        }
        
        serializer.endTag(null, "cls");             // 目录集合结束
        serializer.endTag(null, "cb");
        serializer.endDocument();
        time = System.currentTimeMillis() - time;
        LOG.I("LOG", "Chap 2 XML parser Time :" + time);
        os.flush();
        } finally
        {
            os.close();
        }
        FILE.rename(chapIndexPath, PATH.getChapterIndexPath(bookId));
    }
	
	/**
	 * Returns Integer.MAX_VALUE when there are 0 or 1 chapters, otherwise chapterCount - 1; for
	 * example, 10 chapters gives 9.
	 */
	public int getLastIndex(){
		if(chapterCount <= 1){
			return Integer.MAX_VALUE;
		}
		return chapterCount - 1;
	}
   
    /**
     * SAX handler that builds a chapter list, plus the file version and book source, from one
     * document; a fresh handler is used for each parse.
     */
    public class ChapterXmlHandler extends DefaultHandler2
    {
    	public ArrayList<ChapterItem> chapters;
    	public EBK3ChapterItem currentItem;
    	public int flags;
    	public StringBuilder textBuffer;
		public int version;
		public String bookSource;
    	
    	public void characters(char[] ch, int start, int length) throws SAXException
    	{
    		super.characters(ch, start, length);
    		// Text may arrive in several chunks, so it is collected until the element ends.
    		this.textBuffer.append(ch, start, length);
    	}
    	
    	@Override
    	public void endElement(String uri, String localName, String qName) throws SAXException
    	{
    		super.endElement(uri, localName, qName);
    		
    		// Empty elements leave the item's defaults, because a value is applied only when text
    		// was collected.
    		if(this.textBuffer.length() > 0)
    		{
        		String value = textBuffer.toString();
        		switch(this.flags)
        		{
        		case FLAG_VERSION:
        			// 版本信息
        			this.version = Integer.parseInt(value);
        			break;
        		case VALUE_NAME:
        			// 章节名称
        			this.currentItem.mName = value;
        			break;
        		case VALUE_ID:
        			// 章节
					this.currentItem.setIndex(Integer.parseInt(value) - 1);
					break;
        		case FLAG_BOOK_SOURCE:
        			// 书源
        			this.bookSource = value;
        			break;
				case VALUE_DELETE:
					// 删除标记
					int deleted = TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
					// Only the value 1 marks a chapter deleted; any other number leaves it
					// undeleted.
					currentItem.setDeleted((deleted == 1) ? true : false);
					break;
				case VALUE_VERSION:
					// 章节版本
					currentItem.setEditVersion(Integer.parseInt(value));
					break;
				case FLAG_TOTALRECORD:		// 章节总数
					break;
        		}
    			textBuffer.setLength(0);
    		}

    		// Relies on the namespace-aware factory setting so that localName is filled in;
    		// closing cp adds the finished item to the list.
    		if (localName.compareTo(CHAPTER_FLAG) == 0)
    		{
    			this.flags = this.flags & ~FLAG_CHAPTER;
    			this.chapters.add(currentItem);
    		}else if(localName.compareTo(DELETE_FLAG) == 0)
    		{
    			this.flags = this.flags & ~FLAG_CHAPTER_DELETE;
    		}else if(localName.compareTo(VERSION_FLAG) == 0)
    		{
    			this.flags = this.flags & ~FLAG_CHAPTER_VERSION;
    		}else if(localName.compareTo(CHAPTER_NAME_FLAG) == 0)
    		{
    			this.flags = this.flags & ~FLAG_CHAPTER_NAME;
    		}else if(localName.compareTo(CHAPTER_ID_FLAG) == 0)
    		{
    			this.flags = this.flags & ~FLAG_CHAPTER_ID;
    		} else if (localName.compareTo(TOTAL_RECORD_FLAG) == 0)
			{
				this.flags = this.flags & ~FLAG_TOTALRECORD;
			} else if(localName.compareTo(VERSIOB_RECORD_FLAG) == 0) {
    			this.flags = this.flags & ~FLAG_VERSION;
    		} else if(localName.compareTo(CHAPTER_SOURCE_FLAG) == 0) {
    			this.flags = this.flags & ~FLAG_BOOK_SOURCE;
    		}
    	}
    	

		@Override
    	public void startDocument() throws SAXException
    	{
    		// Called once per parse, so each document starts with an empty list and buffer.
    		this.chapters = new ArrayList<ChapterItem>();
    		this.textBuffer = new StringBuilder();
    	}

    	@Override
    	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    	{
    		super.startElement(uri, localName, qName, attributes);
    		// Clears text collected before this element, such as whitespace between tags.
    		this.textBuffer.setLength(0);
    		
    		if(localName.compareTo(CHAPTER_FLAG) == 0)
    		{
    			// 章节开始
    			this.flags = 0;
    			this.currentItem = new EBK3ChapterItem("", 0);
    			this.flags = this.flags | FLAG_CHAPTER;
    		}
    		else if(localName.compareTo(DELETE_FLAG) == 0)
    		{
    			this.flags = this.flags | FLAG_CHAPTER_DELETE;
    		}else if(localName.compareTo(VERSION_FLAG) == 0)
    		{
    			this.flags = this.flags | FLAG_CHAPTER_VERSION;
    		}else if(localName.compareTo(CHAPTER_NAME_FLAG) == 0)
    		{
    			this.flags = this.flags | FLAG_CHAPTER_NAME;
    		}else if(localName.compareTo(CHAPTER_ID_FLAG) == 0)
    		{
    			this.flags = this.flags | FLAG_CHAPTER_ID;
    		} else if (localName.compareTo(TOTAL_RECORD_FLAG) == 0)
			{
				this.flags = this.flags | FLAG_TOTALRECORD;
			} else if(localName.compareTo(VERSIOB_RECORD_FLAG) == 0) {
    			this.flags = this.flags | FLAG_VERSION;
    		} else if(localName.compareTo(CHAPTER_SOURCE_FLAG) == 0) {
    			this.flags = this.flags | FLAG_BOOK_SOURCE;
    		}
    	}
    }
}
