/*
 * Collects visible bookshelf entries into a JSON report, compresses and encrypts it, writes it to
 * a cache file and hands that file to FileUploader. upload queries books with the most recently
 * read first and turns at most maxBooks rows into records. It then adds a head with device and
 * account values and calls prepare and upload on a new FileUploader. The userId given to the
 * constructor goes to FileUploader.prepare, while the head's user id is read from Account at
 * upload time.
 */
package app.report;

import android.database.Cursor;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.utils.Util;
import com.torbedor.net.OnHttpEventListener;

import java.io.ByteArrayInputStream;

import app.backup2.FileUploader;
import app.stats.Compressor;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookshelfLogUploader {


    public FileUploader uploader;

    public int maxBooks;

    public String userId;

    public OnHttpEventListener listener;

    public BookshelfLogUploader(String userId,int maxBooks){
        this.maxBooks = maxBooks;
        this.userId = userId;
    }

    public void upload()throws Exception{

        //按书籍最后阅读时间降序读取书籍
        final String sort_by_readlasttime = "readlasttime DESC";
        // Rows with shelfhide above zero are left out.
        final String selection = "shelfhide<= 0";

        Cursor cursor = DBAdapter.getInstance().queryBooks(
                selection, sort_by_readlasttime, null);


        //没有书籍，直接返回
        if(cursor.getCount()<1){
            cursor.close();
            return;
        }


        int bookNameCol = cursor.getColumnIndex("name");
        int bookPathCol = cursor.getColumnIndex("path");
        int bookTypeCol = cursor.getColumnIndex("type");
        int bookTimeCol = cursor.getColumnIndex("readlasttime");
        int bookPercentCol = cursor.getColumnIndex("readpercent");

        JSONArray data = new JSONArray();

        int size = 0;
        // moveToNext runs first, so size counts only rows that exist, and the post-increment
        // compare lets at most maxBooks rows through. With maxBooks 3 and five rows, sizes 0, 1
        // and 2 pass, then the check 3<3 stops the loop. A maxBooks of 0 or less gives no records.
        while (cursor.moveToNext() && (size ++)<maxBooks){

            JSONObject book = new JSONObject();
            book.put(BookRecordKeys.BOOK_NAME,cursor.getString(bookNameCol));
            book.put(BookRecordKeys.BOOK_TYPE,cursor.getInt(bookTypeCol));
            // The size is the file length divided by 1024 with integer division, so a 1500-byte
            // file reports "1".
            book.put(BookRecordKeys.BOOK_SIZE,
                    String.format("%d",FILE.getSize(cursor.getString(bookPathCol))/1024));
            book.put(BookRecordKeys.READ_TIME
                    ,Util.getTimeFormatStr(cursor.getLong(bookTimeCol),"yyyy-MM-dd HH:mm"));
            // The stored fraction is scaled to a whole percent and truncated, so 0.456 becomes 45.
            book.put(BookRecordKeys.READ_PERCENT,(int)(cursor.getFloat(bookPercentCol)*100));
            data.put(book);

        }

        cursor.close();

        //没有书籍，直接返回
        if(size<1){
            return;
        }

        JSONObject commit = new JSONObject();
        JSONObject head = new JSONObject();
        head.put(HeadKeys.DEVICE_ID, Device.CUSTOMER_ID);
        head.put(HeadKeys.USER_ID,Account.getInstance().getUserName());
        head.put(HeadKeys.DEVICE_INFO,DeviceInfor.model);
        head.put(HeadKeys.BOOK_COUNT,data.length());

        commit.put(BodyKeys.DATA,data);
        commit.put(BodyKeys.HEAD,head);


        String content = commit.toString();


        // Compression runs before encryption, and the cache file holds the encrypted bytes.
        // getBytes uses the platform default charset.
        byte[] dataEncode = Compressor.compress(content.getBytes());
        dataEncode = Util.desEncrypt(dataEncode, "YOUR_DES_KEY");

        ByteArrayInputStream stream = new ByteArrayInputStream(dataEncode);
        // The same cache file name is used on every call, so each upload overwrites the previous
        // file.
        String filePath = PATH.getCacheDir() + "bookshelf.tmp";
        FILE.writeFile(stream,filePath);



        // 上传文件
        uploader = new FileUploader();

        uploader.prepare(filePath,userId,"operation_log",true);
        uploader.upload();
    }

    public void setListener(OnHttpEventListener listener){
        this.listener = listener;
    }

    /**
     * JSON key names for the report head. BodyKeys gives the top-level keys and BookRecordKeys the
     * per-book keys.
     */
    public class HeadKeys{
        public static final String DEVICE_ID = "p2";

        public static final String USER_ID = "userid";

        public static final String DEVICE_INFO = "p16";

        public static final String BOOK_COUNT = "count";

    }

    public class BodyKeys{

        public static final String HEAD = "head";

        public static final String DATA = "data";

    }

    public class BookRecordKeys{

        public static final String BOOK_NAME = "bookname";

        public static final String BOOK_TYPE = "booktype";

        public static final String READ_TIME = "readtime";

        public static final String BOOK_SIZE = "booksize";

        public static final String READ_PERCENT = "readpercent";

    }


}
