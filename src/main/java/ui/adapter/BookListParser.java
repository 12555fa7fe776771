package ui.adapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads a page of replenished books from the body of a book list answer: the books under
 * "addition_books" (each with its comment id, book id, name, author, cover and the adder's nick
 * name), the count shown before them under "count" and the count still to come under "total".
 */
public class BookListParser {

    public static BookListPage parseBookListPage(JSONObject body) {
        BookListPage page = new BookListPage();
        page.loadedCount = body.optInt("count");
        page.remainCount = body.optInt("total");
        JSONArray books = body.optJSONArray("addition_books");
        page.items = new ArrayList<>();
        for (int i = 0; books != null && i < books.length(); i++) {
            JSONObject o = books.optJSONObject(i);
            if (o == null) {
                continue;
            }
            BookItem3 item = new BookItem3();
            item.commentId = o.optString("cmnt_id");
            item.bookId = o.optString("book_id");
            item.bookName = o.optString("name");
            item.bookAuthor = o.optString("author");
            item.coverUrl = o.optString("cover");
            item.nickName = o.optString("nick_name");
            page.items.add(item);
        }
        return page;
    }
}
