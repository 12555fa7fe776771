/*
 * Holds the JSON keys and type codes used when highlights and notes are serialized. It also builds
 * the identifiers that tie a highlight to its book. getFileUnique picks a book identity based on
 * the book type. getHighLight_Uni appends a highlight's start and end positions to that identity
 * to form a fallback unique key.
 */
package com.torbedor.component.reader.impl.note.idea;

import com.torbedor.iReader.read.Book.BookItem;

import files.FileUtil;
import util.StringUtil;

import com.torbedor.iReader.JNI.core;
import com.torbedor.utils.LOG;

public class IdeaConstant {
    public static final String TAG_MARK_UNIQUE = "uniquecheck";

    public static final int CLOUD_TYPE_MARK = 1;
    public static final int CLOUD_TYPE_NOTE = 2;

    public static final int IDEA_PRIVATE = 1;
    public static final int IDEA_PUBLIC = 2;

    public static final String JSON_KEY_STYLE = "style";
    public static final String JSON_KEY_COLOR = "color";
    public static final String JSON_KEY_SUMMARY = "summary";
    public static final String JSON_KEY_REMARK = "remark";
    public static final String JSON_KEY_MARKTIME = "marktime";
    public static final String JSON_KEY_CHAPTERNAME = "chaptername";

                    //高亮   章，段、偏移   索引
    public static final String JSON_KEY_IDEA_CHAPTERID = "chapterId";
    public static final String JSON_KEY_IDEA_PARAGRAPHID = "paragraphId";
    public static final String JSON_KEY_IDEA_PARAGRAPHOFFSET = "paragraphOffset";

                    //高亮起止位置
    public static final String JSON_KEY_POSITIONSTART = "positionstart";
    public static final String JSON_KEY_POSITIONEND = "positionend";
    public static final String JSON_KEY_POSITIONSTARTL = "positionstartl";
    public static final String JSON_KEY_POSITIONENDL = "positionendl";



    public static final String JSON_KEY_IDEA_NOTETYPE = "notesType";
    public static final String JSON_KEY_IDEA_IDEAVERSION = "versionId";


    public static final String JSON_PERCENT_CHAPTERNAME = "chaptername";

    public static String getHighLight_Uni(String fileUnique,String s, String e) {
        // Start and end are joined with no separator: file "123", start "10" and end "20" give
        // "123_1020".
        return fileUnique +"_"+ s + e;
    }


    /** 根据书籍类型确定书籍唯一标识：书籍id或文件md5 */
    public static String getFileUnique(BookItem book){
        if(book==null){
            return "";
        }
        int type=book.mType;
        // Types 5 and 24 use the numeric book id only when it is set; with id 0 they fall through
        // to the MD5 branch.
        if((type== 5 && book.mBookID!=0) ||
                ( type== 24 && book.mBookID!=0)
        ){
            return String.valueOf(book.mBookID);
        }else if(type== 9  || type== 10 ) {
            // Types 9 and 10 never fall back to the file; an unset id yields an empty identity.
            return book.mBookID != 0 ? String.valueOf(book.mBookID) : "";
        } else{
            /**得到 bookitem 的 路径*/
            String fileName = book.mFile;

            String md5 = "";
            try {
                // The MD5 is computed only for a named file that exists. Any failure from the
                // native call is logged and leaves the result empty.
                if(!StringUtil.isEmpty(fileName)&&FileUtil.isExist(fileName))
                    md5 = core.getFileMD5(fileName);
            } catch (Throwable e) {
                LOG.e(e);
            }

            return md5;
        }
    }
}
