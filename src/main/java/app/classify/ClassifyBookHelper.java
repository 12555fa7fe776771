/*
 * Chooses a starter set of books and queues their downloads. The network path fetches a list
 * through InitialBooksFetcher and, for a result with code 0, passes it straight to downloadBooks.
 * The local path reads a bundled JSON asset only for a Thai language or sales area, merges its
 * gender categories, picks books by category in selectBooks and pickRandomBooks, tops up to six,
 * downloads them and posts message 3004. downloadBooks sends each book to the cartoon or file
 * downloader and saves the comma-joined ids it queued.
 */
package app.classify;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.nativeBookStore.model.InitialBooksBody;
import com.torbedor.iReader.nativeBookStore.model.Result;

import app.cartoon.BookDownloadHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import app.net.ApiCall;
import app.net.ApiCallback;
import app.net.ApiResponse;

import app.stats.LanguageUtil;

import app.chapter.DownloadManager;

import com.google.gson.Gson;

import account.login.AccountPrefs;

public class ClassifyBookHelper {

    /**
     * Entry point for the network callback; the raw Result is handed to onBooksLoaded with no
     * check of its own.
     */
    public static void processResult(Result resultBeanInitBooks) {
        onBooksLoaded(resultBeanInitBooks);
    }

    /**
     * Runs asynchronously: enqueue returns at once and the callbacks deliver the outcome, where a
     * failure is only printed and nothing is downloaded.
     */
    public static void loadBooksFromNetwork(String region, String genderPreference) {
        InitialBooksFetcher initBookApi = new InitialBooksFetcher();
        ApiCall<Result<List<InitialBooksBody.Book>>> call = initBookApi.requestInitialBooks();
        call.enqueue(new ApiCallback<Result<List<InitialBooksBody.Book>>>() {
            @Override
            public void onSuccess(ApiCall<Result<List<InitialBooksBody.Book>>> call, ApiResponse<Result<List<InitialBooksBody.Book>>> res) {
                Result result = res.body();
                processResult(result);
            }

            @Override
            public void onFailure(ApiCall<Result<List<InitialBooksBody.Book>>> call, Throwable e) {
                e.printStackTrace();

            }
        });
    }

    /**
     * Returns the whole asset decoded as UTF-8, or null when the asset is empty or cannot be
     * opened or read, since any exception is caught here.
     */
    public static String readAssetText(String fileName) {
        String res = null;
        try {

            InputStream is = APP.getAppContext().getAssets().open(fileName);
            byte[] buf = new byte[1024];

            // read all bytes, MAY block
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while (true) {
                int count = is.read(buf, 0, buf.length);
                // read gives -1 at end of stream, which ends the loop.
                if (count <= 0) {
                    break;
                }
                baos.write(buf, 0, count);
            }
            int size = baos.size();
            if (size > 0) {
                res = new String(baos.toByteArray(), "UTF-8");
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Ignores a null result or any non-zero code; otherwise passes the body list to downloadBooks
     * unchanged.
     */
    public static void onBooksLoaded(Result<List<InitialBooksBody.Book>> resultBeanInitBooks) {

        if (resultBeanInitBooks == null || resultBeanInitBooks.code != 0) {
            return;
        }
        List<InitialBooksBody.Book> bookList = resultBeanInitBooks.body;
        downloadBooks(bookList);

    }

    /**
     * Gathers female, male and secret categories, in that order, into one list, chooses books from
     * it and downloads them. Any exception raised along the way is caught and printed, and then
     * message 3004 is not sent.
     */
    public static void selectBooks(Result<InitialBooksBody> resultBeanInitBooks, String targetCategory) {
        try {
            if (resultBeanInitBooks == null || resultBeanInitBooks.code != 0) {
                return;
            }
            InitialBooksBody body = resultBeanInitBooks.body;
            List<InitialBooksBody.Category> bookList = new ArrayList<>();
            if (body != null) {

                if (body.female != null && !body.female.isEmpty()) {
                    bookList.addAll(body.female);

                }
                if (body.male != null && !body.male.isEmpty()) {
                    bookList.addAll(body.male);

                }

                if (body.secret != null && !body.secret.isEmpty()) {
                    bookList.addAll(body.secret);

                }

                String[] aryCate = null;
                // targetCategory is a comma-separated list of category names, e.g. "a,b" gives two
                // filters; null or empty means no filter.
                if (!TextUtils.isEmpty(targetCategory)) {
                    aryCate = targetCategory.split(",");
                }
                // An empty merge stops here, so neither downloads nor message 3004 happen.
                if (bookList.isEmpty()) {
                    return;
                }
                List<InitialBooksBody.Book> l = new ArrayList<>();
                // With filters, books come at random from the named categories; without, the whole
                // first category named "通用" is taken, with no cap at six.
                if (aryCate != null && aryCate.length > 0) {
                    l = pickRandomBooks(aryCate, bookList);
                } else {
                    for (InitialBooksBody.Category c : bookList) {
                        if ("通用".equals(c.category)) {
                            l.addAll(c.books);
                            break;
                        }
                    }
                }

                // Top-up: walks the categories in merge order, adding books not already picked
                // until six are held. pickRandomBooks removed its picks from c.books, so this walk
                // does not meet them again.
                if (l.size() < 6) {
                    for (InitialBooksBody.Category c : bookList) {
                        ArrayList<InitialBooksBody.Book> books = c.books;
                        if (books != null && books.size() > 0) {
                            for (InitialBooksBody.Book b : books) {
                                if (l.contains(b)) {
                                    continue;
                                }
                                l.add(b);
                                if (l.size() == 6) {
                                    break;
                                }
                            }
                        }

                        if (l.size() == 6) {
                            break;
                        }
                    }
                }

                downloadBooks(l);
                APP.sendEmptyMessage(3004);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Makes up to six rounds; in each, for every filter in turn, it takes one random book from
     * each category with that name and removes it from that category's list, so the caller's lists
     * shrink. Filters {A, B} with plenty of books give A, B, A, B, A, B; if only A matches and
     * holds two books, rounds three to six find it empty and two books return.
     */
    public static List<InitialBooksBody.Book> pickRandomBooks(String[] aryCate, List<InitialBooksBody.Category> bookList) {
        final int maxSize = 6;
        List<InitialBooksBody.Book> l = new ArrayList<>();
        int count = 0;
        while (count < maxSize && l.size() < maxSize) {
            count++;
            for (String filter : aryCate) {
                for (InitialBooksBody.Category c : bookList) {
                    if (filter != null && filter.equals(c.category)) {
                        List<InitialBooksBody.Book> books = c.books;
                        if (books == null || books.isEmpty()) {
                            continue;
                        }
                        int size = books.size();
                        Random rand = new Random();

                        // nextInt(size) lies in 0..size-1 and books is non-empty here, so the
                        // removal stays in range.
                        l.add(books.remove(rand.nextInt(size)));
                        if (l.size() >= maxSize) {
                            break;
                        }
                    }
                }
                if (l.size() >= maxSize) {
                    break;
                }
            }
        }
        return l.size() > maxSize ? l.subList(0, maxSize) : l;
    }

    /**
     * Reads the bundled list only when the system language starts with "th-" or the sales area is
     * "TH"; otherwise res stays empty and nothing happens.
     */
    public static void loadLocalBooks(String region, String categorys) {
        String res = "";
        String lang = LanguageUtil.resolveSystemLanguage();
        String salesArea = AccountPrefs.getSalesArea();
        boolean isRegionTH = false;
        if (lang.startsWith("th-") || salesArea.equals("TH")) {
            isRegionTH = true;
        }
        if (isRegionTH) {
            res = readAssetText("inner_classfy_book_th.txt");
        }
        if (TextUtils.isEmpty(res)) {
            return;
        }
        try {
            Gson parser = new Gson();
            // The TypeToken keeps the full generic type Result<InitialBooksBody>, so Gson can
            // build the nested body and its category lists.
            Type type = new TypeToken<Result<InitialBooksBody>>() {
            }.getType();
            selectBooks((Result<InitialBooksBody>) parser.fromJson(res, type), categorys);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Books without a file name are skipped entirely. Each other book is queued, logged with event
     * "nusrsd" and added to the id list, which is then stored under "file_send_books", replacing
     * any earlier value even when empty.
     */
    public static void downloadBooks(List<InitialBooksBody.Book> bookList) {

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < bookList.size(); i++) {
            InitialBooksBody.Book book = bookList.get(i);
            String url = book.downloadUrl;
            String fileName = book.fileName;

            if (!TextUtils.isEmpty(fileName)) {
                try {
                    // Cartoons go through BookDownloadHelper by id and name; the URL and file name
                    // are not passed on.
                    if (BookDownloadHelper.isCartoon(book.type)) {
                        BookDownloadHelper.downloadCartoon(String.valueOf(book.id),1,1, book.name, "",true);
                    } else {
                        String booksDir = PATH.getBooksDir();
                        // fileName is URL-decoded before joining, so encoded separators become
                        // real ones; isInsideDir then drops any book whose path resolves outside
                        // the books directory, e.g. "..%2Fx" decodes to "../x".
                        String filePath = booksDir
                                + URLDecoder.decode(fileName, "utf-8");
                        if (!isInsideDir(booksDir, filePath)) {
                            continue;
                        }
                        HashMap<String, Object> extras = new HashMap<>();
                        extras.put("getDRMAuth", false);
                        extras.put("bookVersion", 0);
                        extras.put("notShowToast", true);
                        DownloadManager.getInstance().addBookTaskDeferred(
                                book.id, filePath, 0, "",
                                url, extras);
                    }
                    BEvent.event("nusrsd", book.id);
                    sb.append(String.valueOf(book.id));
                    sb.append(",");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        // Drops the trailing comma: ids 12 and 34 give "12,34".
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        SPHelperTemp.getInstance().setString("file_send_books", sb.toString());
    }

    /**
     * Compares canonical paths, so ".." and links are resolved first. Appending the separator to
     * the base keeps a sibling such as "/data/books2/x" from passing for base "/data/books". Any
     * IOException counts as outside.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
