/*
 * Maps book files and numeric book types to the reader's book classes and type strings, and
 * decides whether a book still has chapters to fetch. createBook picks the subclass from the file
 * extension alone and falls back to the plain-text book for any unknown extension, so only a null
 * path or a missing file gives null. hasNeedDownChap first asks the download manager about a
 * pending pack download, then scans from the current chapter to the end, for the two serialized
 * formats only.
 */
package com.torbedor.component.reader.books;

import com.torbedor.iReader.read.Book.BookItem;

import download.DownloadManager;

import files.FileUtil;

import com.torbedor.component.reader.engine.book.AbsBook;

public class BookUtil{
    public static AbsBook createBook(String file) {
        if (file == null) return null;
        if (!FileUtil.isExist(file)) return null;
        // Extension comparisons are exact strings, so an extension returned as "EPUB" would open
        // as a text book.
        String ext = FileUtil.getExt(file);
        if ("ebk3".equals(ext)) {
            return new Book_EBK3(file);
        } else if ("txt".equals(ext)) {
            return new Book_TXT(file);
        } else if ("epub".equals(ext)) {
            return new Book_OEB(file);
        } else if ("zyepub".equals(ext)) {
            return new Book_SerialEPUB(file);
        } else{
            return new Book_TXT(file);
        }
    }

    /**
     * 根据书籍类型返回书籍类型对应的字符串
     *
     * @param type 书类型
     * @return 返回书籍类型对应的字符串 。例如 txt，word，ppt ...
     */
    public static String getBookTypeString(int type) {
        String typeString;
        // Several codes share one string: 14 to 16 all give "word", and 9 and 10 both give "ebk3".
        // Any unlisted code, for example 4, gives "other".
        switch (type) {
            case 1:
                typeString = "txt";
                break;
            case 3:
                typeString = "chm";
                break;
            case 2:
                typeString = "umd";
                break;
            case 5:
                typeString = "epub";
                break;
            case 14:
            case 15:
            case 16:
                typeString = "word";
                break;
            case 17:
            case 18:
                typeString = "excel";
                break;
            case 8:
                typeString = "ebk2";
                break;
            case 9:
            case 10:
                typeString = "ebk3";
                break;
            case 20:
            case 21:
                typeString = "ppt";
                break;
            case 24:
                typeString = "zyepub";
                break;
            case 25:
                typeString = "mobi";
                break;
            default:
                typeString = "other";
        }
        return typeString;
    }


    /**
     * 返回书当前阅读章节或之后是否存在需要下载章节，需要下载包括未下载章节、未下载完成章节、未付费章节、已无效章节（服务拉取失效）
     *
     * @param book 书籍
     * @return 存在返回true，否则false
     */
    public static boolean hasNeedDownChap(AbsBook book) {
        // book and its BookItem must be non-null; neither is checked here.
        BookItem bookItem = book.getBookItem();
        if(DownloadManager.containsPackDownload(bookItem.mBookID)){
            return true;
        }
        // Only EBK3 and serial EPUB books are scanned; every other format returns false unless a
        // pack download is pending.
        if (book instanceof Book_EBK3 ||
            book instanceof Book_SerialEPUB) {
            int currCahpIndex = book.getCurrChapIndex();
            for (int i = currCahpIndex; i < book.getChapterCount(); i++) {
                // Item type 24, which getBookTypeString maps to "zyepub", selects the serial EPUB
                // check; any other type is checked as EBK3.
                if (bookItem.mType == 24) {
                    if (((Book_SerialEPUB) book).needDownloadChap(i)) {
                        return true;
                    }
                } else if (((Book_EBK3) book).needDownloadChap(i)) {
                    return true;
                }
            }
        }
        return false;
    }
}
