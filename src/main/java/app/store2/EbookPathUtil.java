/*
 * Builds a book's file path in the books directory, using the .ebk3 extension for type 0 and .epub
 * for every other type.
 */
package app.store2;

import com.torbedor.iReader.app.PATH;

public class EbookPathUtil {

    /**
     * 根据type 返回 存放书籍的路径
     * type：0 ebk3，其他 epub
     */
    public static String buildBookPath(int type, String name) {
        String path;
        if (type == 0) { // ebk3
            path = (PATH.getBooksDir()) + name + ".ebk3";
        } else {
            path = (PATH.getBooksDir()) + name + ".epub";
        }
        return path;
    }

}
