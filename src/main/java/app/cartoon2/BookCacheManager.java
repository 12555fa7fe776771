package app.cartoon2;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 卡通书缓存管理: per book, the chapter cookies / cached file paths kept while the book is open.
 */
public class BookCacheManager {

    private static final BookCacheManager INSTANCE = new BookCacheManager();

    /** Key: bookId; value: chapter index/id -> cookie or cached file path. */
    private final ConcurrentHashMap<String, ConcurrentHashMap<Integer, String>> books =
            new ConcurrentHashMap<String, ConcurrentHashMap<Integer, String>>();
    private final Set<String> loaded = new HashSet<String>();

    public static BookCacheManager getInstance() {
        return INSTANCE;
    }

    private ConcurrentHashMap<Integer, String> book(String bookId) {
        ConcurrentHashMap<Integer, String> map = books.get(bookId);
        if (map == null) {
            map = new ConcurrentHashMap<Integer, String>();
            ConcurrentHashMap<Integer, String> old = books.putIfAbsent(bookId, map);
            if (old != null) {
                map = old;
            }
        }
        return map;
    }

    public void prepare(String bookId) {
        if (bookId != null) {
            book(bookId);
        }
    }

    public void release(String bookId) {
        if (bookId != null) {
            books.remove(bookId);
            synchronized (loaded) {
                loaded.remove(bookId);
            }
        }
    }

    public void finishLoad(String bookId) {
        if (bookId != null) {
            synchronized (loaded) {
                loaded.add(bookId);
            }
        }
    }

    public boolean isLoaded(String bookId) {
        synchronized (loaded) {
            return loaded.contains(bookId);
        }
    }

    public void put(String bookId, int chapter, String value) {
        if (bookId != null && value != null) {
            book(bookId).put(chapter, value);
        }
    }

    public String getCookie(String bookId, int chapterId) {
        Map<Integer, String> map = bookId == null ? null : books.get(bookId);
        return map == null ? null : map.get(chapterId);
    }

    public String getCachePath(String bookId, int index) {
        return getCookie(bookId, index);
    }

    public void removeChapter(String bookId, int index) {
        Map<Integer, String> map = bookId == null ? null : books.get(bookId);
        if (map != null) {
            map.remove(index);
        }
    }

    public void flushBook(String bookId) {
        synchronized (loaded) {
            loaded.remove(bookId);
        }
    }

    public void resetBook(String bookId) {
        Map<Integer, String> map = bookId == null ? null : books.get(bookId);
        if (map != null) {
            map.clear();
        }
        flushBook(bookId);
    }

    public void clearBook(String bookId) {
        release(bookId);
    }

    public void clearCache(String bookId) {
        release(bookId);
    }
}
