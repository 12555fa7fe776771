/*
 * Holds the catalogue of built-in books and prepares bundled assets. loadInternalBooks picks a raw
 * XML resource by system language or sales area and parses it with SAX into books, bookIds and
 * resourceVersion. containsBookId and isSpecialBook answer membership questions against bookIds
 * and specialIds, and appendSrcParam uses isSpecialBook to tag URLs. installThemeFiles and
 * copyCoverFiles copy bundled resources into app folders, and ensureShelfItemTable creates the
 * shelf-item table, remembered by a preference flag. The shared instance comes from getInstance.
 */
package app.bookshelf2;

import app.bookmodel.ShelfBookEntry;
import app.bookshelf.ShelfItemCreator;

import account.login.AccountPrefs;

import app.stats.LanguageUtil;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.read.R;

import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import util.StringUtil;

public final class InternalBookManager {

    public List<ShelfBookEntry> books; //书籍列表
    /**
     * Filled only with the resId of Book elements whose second attribute equals "1", so
     * containsBookId is true only for those books.
     */
    public List<String> bookIds; //所有内置书籍的id对应的字符串列表
    /**
     * Starts empty, and isSpecialBook and appendSrcParam compare against its entries as decimal
     * strings.
     */
    public HashSet<String> specialIds; // 特殊的书id集合
    public int resourceVersion; // resources 元素第一个属性的值
    public static final String NET_BOOK_PATH_NAME = "Net_Book_Path"; // 网络图书的路径名
    public List<Integer> flaggedIds; // id列表

    public boolean loaded;
    /**
     * Volatile so that the double-checked locking in getInstance never publishes a reference
     * before the constructor's writes are visible to other threads.
     */
    public static volatile InternalBookManager instance;

    public InternalBookManager() {
        loaded = false;
        books = new ArrayList<ShelfBookEntry>();
        bookIds = new ArrayList<String>();
        specialIds = new HashSet<String>();
    }

    /**
     * These static helpers reach the instance fields from the anonymous SAX handler. The getters
     * return the live lists, so adding to a result changes this manager.
     */
    public static int setResourceVersion(InternalBookManager internalBookManager, int resourceVersion) {
        internalBookManager.resourceVersion = resourceVersion;
        return resourceVersion;
    }

    public static List getBookIds(InternalBookManager internalBookManager) {

        return internalBookManager.bookIds;
    }

    public static List getBooks(InternalBookManager internalBookManager) {

        return internalBookManager.books;
    }

    /**
     * The unlocked null test keeps later calls free of the lock. The second test inside the lock
     * stops two threads that both saw null from creating two instances.
     */
    public static InternalBookManager getInstance() {
        if (instance == null) {
            synchronized (InternalBookManager.class) {
                if (instance == null) {
                    instance = new InternalBookManager();
                }
            }
        }
        return instance;
    }

    /**
     * 加载内置书籍，读xml  (读了 bookIds, books)
     */
    private void loadInternalBooks() {

        // Clearing first makes a reload replace the lists rather than append to them. If parsing
        // then fails, the lists keep whatever was read before the failure.
        books.clear();
        bookIds.clear();

        InputStream inputStream = null;
        try {
            String language = LanguageUtil.resolveSystemLanguage();
            String mnc = AccountPrefs.getSalesArea();
            int xmlRes;
            // Indonesian is checked first, and for each language the area is a fallback. Language
            // "en-US" with sales area TH loads internal_books_th_th, and "in-ID" with any area
            // loads the Indonesian file.
            if (language.startsWith("in-") || mnc.equals("ID")) {
                xmlRes = R.raw.internal_books_in_id;
            } else if (language.startsWith("th-") || mnc.equals("TH")) {
                xmlRes = R.raw.internal_books_th_th;
            } else {
                xmlRes = R.raw.internal_books;
            }
            inputStream = APP.getAppContext().getResources().openRawResource(xmlRes);
            SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
            // Namespace awareness makes the parser fill localName, which every handler branch
            // compares against.
            saxParserFactory.setNamespaceAware(true);
            SAXParser parser = saxParserFactory.newSAXParser();
            parser.parse(inputStream, new DefaultHandler() {
                public ShelfBookEntry currentBook;

                @Override
                public void startDocument() throws SAXException {
                    super.startDocument();
                }

                @Override
                public void startElement(String uri, String localName,
                                         String name, Attributes attributes) throws SAXException {
                    super.startElement(uri, localName, name, attributes);
                    // The first attribute serves as the value of every element, and it is null
                    // when an element has none. resources, BookDisplay and ResourceId need a
                    // numeric first attribute, or parseInt throws and parsing stops.
                    String value = attributes.getValue(0);
                    if (localName.equals("resources")) {
                        setResourceVersion(InternalBookManager.this, Integer.parseInt(value));
                    } else if (localName.equals("Book")) {
                        currentBook = new ShelfBookEntry();
                        currentBook.resId = value;
                        // A Book's second attribute, when present, is its flag, and only "1" adds
                        // its id to bookIds. resType is read by name and left unset when it is
                        // absent or empty.
                        if (attributes.getLength() >= 2) {
                            currentBook.flag = attributes.getValue(1);
                            if (currentBook.flag.equals("1"))  //有1的是 默认内置书
                                getBookIds(InternalBookManager.this).add(currentBook.resId); // 加入到 bookIds
                        }
                        String resType = attributes.getValue("resType");
                        if (!StringUtil.isEmpty(resType)) {
                            currentBook.resType = Integer.parseInt(resType);
                        }

                    } else if (localName.equals("BookDisplay")) {
                        // Child elements write into the Book opened most recently, so they must
                        // appear inside a Book element.
                        currentBook.display = Integer.parseInt(value);
                    } else if (localName.equals("BookId")) {
                        currentBook.bookId = value;
                    } else if (localName.equals("BookResPath")) {
                        currentBook.resPath = value;
                    } else if (localName.equals("BookInstenalCoverName")) {
                        currentBook.coverName = value;
                    } else if (localName.equals("ResourceId")) {
                        currentBook.resourceId = Integer.parseInt(value);
                    } else if (localName.equals("ResourceName")) {
                        currentBook.resourceName = value;
                    }
                }

                @Override
                public void startPrefixMapping(String prefix, String uri) throws SAXException {
                    super.startPrefixMapping(prefix, uri);
                }

                @Override
                public void endElement(String uri, String localName, String name)
                        throws SAXException {
                    super.endElement(uri, localName, name);
                    // An entry joins books only at its closing tag, after all its child elements
                    // have filled it.
                    if (localName.equals("Book")) {
                        getBooks(InternalBookManager.this).add(currentBook);  //  List<ShelfBookEntry> books ---> 内置书籍的全局list
                    }
                }

                @Override
                public void endDocument() throws SAXException {
                    super.endDocument();

                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the branch that finds the table already present sets the flag. After create() the flag
     * stays false, so the next call checks the table again and then sets the flag.
     */
    public synchronized void ensureShelfItemTable() {
        ShelfItemCreator shelfItemCreator = new ShelfItemCreator();
        Boolean b = SPHelperTemp.getInstance().getBoolean("bookshelfItemCreate", false);
        if (!b) {
            if (DBAdapter.getInstance().queryShelfItemTableExist()) {
                SPHelperTemp.getInstance().setBoolean("bookshelfItemCreate", true);
            } else {
                shelfItemCreator.create();
            }
        }

    }

    /**
     * 拷贝内置主题文件
     */
    public void installThemeFiles() {
        try {
            // Version 5 marks a finished install. The marker is written only after every step
            // succeeds, so an exception leaves it unset and the next call repeats the work.
            if (SPHelper.getInstance().getInt("file_internal_theme_ver", 0) == 5)
                return;

            File dir = new File(PATH.getSharedPrefsDir());
            if (dir.exists()) {
                // The filter is used only for its side effect: it deletes every theme_ file except
                // theme_user.xml. It always returns false, so the returned array is empty and is
                // ignored.
                dir.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        if (filename != null) {
                            if (filename.startsWith("theme_") && !filename.equals("theme_user.xml"))
                                FILE.delete(dir + "/" + filename);
                        }
                        return false;
                    }
                });
            }
            String[] themeNames;
            int arrayId = R.array.theme_list3;
            // Screen groups other than SEVEN and TEN keep theme_list3.
            switch (DeviceInfor.getScreenGroup()) {
                case SEVEN:
                    arrayId = R.array.theme_list7;
                    break;
                case TEN:
                    arrayId = R.array.theme_list10;
                    break;
            }
            themeNames = APP.getResources().getStringArray(arrayId);
            for (int i = 0; i < themeNames.length; i++) {
                // Each array entry is both the asset name and the file name under the
                // shared-preferences folder.
                String dirName = PATH.getSharedPrefsDir() + themeNames[i];
                // Existing files are kept; only missing theme files are opened and written
                // (writeFile closes the stream).
                if (!FILE.isExist(dirName)) {
                    FILE.writeFile(APP.getAppContext().getAssets().open(themeNames[i]), dirName);
                }
            }

            SPHelper.getInstance().setInt("file_internal_theme_ver", 5);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断该bookId是否是在内置书籍中.
     */
    public synchronized boolean containsBookId(int bookId) {

        // Zero is treated as no id and never matches. Other numbers are compared as decimal
        // strings, so 1024 matches the entry "1024".
        if (bookId == 0) {
            return false;
        }
        int N = bookIds == null ? 0 : bookIds.size();
        for (int i = 0; i < N; ++i) {
            String internalBookId = bookIds.get(i);
            if (internalBookId.equals(String.valueOf(bookId))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断该bookId是否为特殊书.
     */
    public synchronized boolean isSpecialBook(int bookId) {
        if (bookId == 0) {
            return false;
        }
        // Scans the set linearly, and a null or empty set gives false.
        int N = specialIds == null ? 0 : specialIds.size();
        if (N == 0) {
            return false;
        }
        Iterator<String> iterator = specialIds.iterator();
        while (iterator.hasNext()) {
            String internalBookId = iterator.next();
            if (internalBookId.equals(String.valueOf(bookId))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 拷贝封面等内置资源文件
     */
    public synchronized void copyCoverFiles() {

        // All copies share one try block. A failure on any resource skips every copy after it,
        // while files already copied stay written.
        try {
            String internalCoverFile = PATH.getCoverDir() + "cover.xhtml";
            FILE.copy(APP.getAppContext().getResources().openRawResource(R.raw.cover), internalCoverFile);

            String internalCoverVFile = PATH.getCoverDir() + "cover_vertical.xhtml";
            FILE.copy(APP.getAppContext().getResources().openRawResource(R.raw.cover_vertical), internalCoverVFile);

            internalCoverFile = PATH.getCoverDir() + "cover_en.xhtml";
            FILE.copy(APP.getAppContext().getResources().openRawResource(R.raw.cover_en), internalCoverFile);

            internalCoverVFile = PATH.getCoverDir() + "cover_vertical_en.xhtml";
            FILE.copy(APP.getAppContext().getResources().openRawResource(R.raw.cover_vertical_en), internalCoverVFile);

            internalCoverFile = PATH.getCoverDir() + "cover_2.png";
            FILE.copy(APP.getAppContext().getResources().openRawResource(R.raw.cover_2), internalCoverFile);


            internalCoverFile = PATH.getCoverDir() + "totalbookdown.xhtml";
            FILE.copy(APP.getAppContext().getResources().openRawResource(R.raw.totalbookdown), internalCoverFile);

            internalCoverFile = PATH.getCoverDir() + "totalbookdown_bg.jpg";
            FILE.copy(APP.getAppContext().getResources().openRawResource(R.raw.totalbookdown_bg), internalCoverFile);

            internalCoverFile = PATH.getCoverDir() + "totalbookdown_button.png";
            FILE.copy(APP.getAppContext().getResources().openRawResource(R.raw.totalbookdown_button), internalCoverFile);

            // 付费阅读
            internalCoverFile = PATH.getCoverDir() + "order.xhtml";
            FILE.copy(APP.getAppContext().getResources().openRawResource(R.raw.order), internalCoverFile);
            internalCoverFile = PATH.getCoverDir() + "order_ad.xhtml";
            FILE.copy(APP.getAppContext().getResources().openRawResource(R.raw.order_ad), internalCoverFile);
            internalCoverFile = PATH.getCoverDir() + "ditu.png";
            FILE.copy(APP.getAppContext().getResources().openRawResource(R.raw.ditu), internalCoverFile);
            internalCoverFile = PATH.getCoverDir() + "adlabel.png";
            FILE.copy(APP.getAppContext().getResources().openRawResource(R.raw.adlabel), internalCoverFile);


            // 章末尾评论点评页
            internalCoverFile = PATH.getCoverDir() + "chapter_comment.xhtml";
            FILE.copy(APP.getAppContext().getResources().openRawResource(R.raw.chapter_comment), internalCoverFile);
            internalCoverFile = PATH.getCoverDir() + "read_chapter_comment_close.png";
            FILE.copy(APP.getAppContext().getResources().openRawResource(R.raw.read_chapter_comment_close), internalCoverFile);
            internalCoverFile = PATH.getCoverDir() + "read_chapter_comment1.png";
            FILE.copy(APP.getAppContext().getResources().openRawResource(R.raw.read_chapter_comment1), internalCoverFile);
            internalCoverFile = PATH.getCoverDir() + "read_chapter_comment2.png";
            FILE.copy(APP.getAppContext().getResources().openRawResource(R.raw.read_chapter_comment2), internalCoverFile);
            internalCoverFile = PATH.getCoverDir() + "read_chapter_comment3.png";
            FILE.copy(APP.getAppContext().getResources().openRawResource(R.raw.read_chapter_comment3), internalCoverFile);
            internalCoverFile = PATH.getCoverDir() + "read_chapter_comment4.png";
            FILE.copy(APP.getAppContext().getResources().openRawResource(R.raw.read_chapter_comment4), internalCoverFile);
            internalCoverFile = PATH.getCoverDir() + "read_chapter_comment5.png";
            FILE.copy(APP.getAppContext().getResources().openRawResource(R.raw.read_chapter_comment5), internalCoverFile);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 特殊书的网址URL 加src=IS  （已含？时用&连接）
     */
    public synchronized String appendSrcParam(String url, int bookId) {

        boolean isSpecialBook = InternalBookManager.getInstance().isSpecialBook(bookId);
        StringBuffer stringBuffer = new StringBuffer();
        if (isSpecialBook) {
            stringBuffer.append("src=IS");
            if (url.indexOf("?") > 0) {
                url = url + "&" + stringBuffer.toString();
            } else {
                url = url + "?" + stringBuffer.toString();
            }
        }
        return url;
    }

    public List<Integer> getFlaggedIds() {
        return flaggedIds;
    }
}
