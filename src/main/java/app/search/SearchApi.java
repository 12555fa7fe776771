/*
 * Builds the search plugin's request URLs and turns the server's JSON replies into model objects.
 * Each static builder joins a base address from the ServerConfig singleton with an action query
 * and then passes it through appendPluginParams. Each public parse method takes the raw reply as
 * an Object and returns null unless it is a String. Otherwise it reads a result code (from "code",
 * or "status" for two endpoints) and parses the body only when that code is zero; a JSONException
 * is printed and the partly filled ApiResponse is still returned. parseMixedResponse is the widest
 * path: it sends each optional body section to a private parser that tags a BookSummary with a
 * type number, drops empty sections and sorts the rest by the server's order value. The class
 * holds no state beyond constants, so the parse methods can be called in any order on any
 * instance.
 */
package app.search;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import app.voucher.BookInfo2;
import app.voucher.BookList;
import app.voucher.BookSummary;
import app.voucher.ChapterInfo;
import app.voucher.OrderInfo;
import app.voucher.PayResult;
import app.voucher.PayStatus;
import app.voucher.RecommendBook;
import app.voucher.VoucherDetailInfo;
import app.voucher.VoucherItem;
import app.voucher.VoucherList;
import app.voucher.VoucherResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 搜索接口
 */
public class SearchApi {
	
	/**
	 * 插件
	 */
	public static final String PLUGIN_NAME = "pluginweb_search";
	/**
	 * PLUGIN_NAME and PLUGIN_VERSION are the values appendPluginParams adds to every URL built
	 * here, so the server can see which local plugin version sent the request.
	 */
	public static final int PLUGIN_VERSION = 13;
	
	/** 操作返回值的键值对 */
	public static final int RESULT_OK = 0;
	/**
	 * The parse methods compare the response code with RESULT_OK (zero) and only then read the
	 * body; any other code leaves data unset.
	 */
	public static final int RESULT_FAIL = 1;

	/** 操作返回值的 Json key */
	public static final String KEY_CODE = "code";      // 操作结果代码
	public static final String KEY_MSG = "msg";        // 消息
	public static final String KEY_BODY = "body";      // 具体数据
	
	/** 数据的 Json key */
	/** 相关书籍 */
	public static final String KEY_BOOK   = "book";
	/** 排序 */
	public static final String KEY_ORDER  = "order";
	/** 页数信息模块 */
	public static final String KEY_PAGE              = "page";
	/**
	 * These four keys are read from a section's "page" object. parseGuessBooks treats that object
	 * as optional, while parseActivities and parseBookLists require it and every key in it.
	 */
	public static final String KEY_CURRENT_PAGE      = "currentPage";
	public static final String KEY_TOTAL_PAGE        = "totalPage";
	public static final String KEY_TOTAL_RECORD      = "totalRecord";
	public static final String KEY_PAGE_SIZE         = "pageSize";
	/** 数据信息模块 */
	public static final String KEY_DATAS   = "datas";
	/**
	 * Each element of a section's "datas" array carries its payload under data_info. In guess-book
	 * sections it also has a numeric data_type that picks the payload parser.
	 */
	public static final String KEY_DATA_INFO = "data_info";
	public static final String KEY_DATA_TYPE = "data_type";
	/** 热门标签 */
	public static final String KEY_TAGS    = "tags";
	/** 猜你喜欢 */
	public static final String KEY_RECOM_YOU_LIKE    = "recom_you_like";
	
	/**
	 * 给链接拼接插件名称与版本参数
	 */
	public static String appendPluginParams(String apiUrl) {
	    // A null URL yields an empty string rather than null, so callers can concatenate or load
	    // the result without a check.
	    if (apiUrl == null) {
	        return "";
	    }
	    
	    String result = apiUrl;
	    // A URL that already carries "&pluginName=" or "&pluginVersion=" past its first character
	    // is returned unchanged, which keeps the parameters from being added twice.
	    if (result.indexOf("&pluginName=") > 0 || result.indexOf("&pluginVersion=") > 0) {
	        
	    } else {
	        if (result.indexOf('?') >= 0) {
	            result += "&pluginName=" + PLUGIN_NAME + "&pluginVersion=" + PLUGIN_VERSION;
	        } else {
                result += "?pluginName=" + PLUGIN_NAME + "&pluginVersion=" + PLUGIN_VERSION;
	        }
	        
	    }
	    return result;
	}
	
	/**
	 * 获取联想词的链接（告诉后台本地插件的版本号）
	 */
    public static String buildSuggestionUrl(String keyword) {
        // The keyword is percent-encoded so spaces or non-ASCII characters cannot break the query;
        // for example, "a b" is sent as "a%20b".
        String result = ServerConfig.getInstance().getApiUrl()
                + "?Act=getSuggestionWithType&word=" + Uri.encode(keyword);
        return appendPluginParams(result);
    }

    // 设置到货提醒
    public static String buildIsbnNoticeUrl(String isbncode) {
        // The ISBN is inserted as given, without encoding, so callers must pass a value that can
        // stand in a query string as it is.
        String result = ServerConfig.getInstance().getApiUrl()
                + "?Act=searchSetIsbnNotice&isbn=" + isbncode;
        return appendPluginParams(result);
    }
    
	/**
	 * 构建排行榜，链接 : #4B232
	 */
    public static String buildRankResultUrl() {
        // Only the title is encoded, and sectionId, key and pk are fixed literals, so each call
        // yields the same URL apart from the host part taken from ServerConfig.
        String result = ServerConfig.getInstance().getAppUrl() 
                + "?ca=Rank.Result&sectionId=3076&title=" 
                + Uri.encode("连载") + "&key=4B232&pk=client_searchDefault";
        return appendPluginParams(result);
    }
    
    /**
     * 构建频道入口，链接 : #4B364
     */
    public static String buildChannelIndexUrl() {
        String result = ServerConfig.getInstance().getAppUrl() 
                + "?ca=Channel.Index&key=4B364&pk=client_searchDefault";
        return appendPluginParams(result);
    }
    
    /**
     * 构建频道页，链接 : #4B102
     */
    public static String buildChannelPageUrl() {
        String result = ServerConfig.getInstance().getAppUrl() 
                + "?ca=Channel.Index&key=4B102&pk=client_searchDefault";
        return appendPluginParams(result);
    }
    
    /**
     * 构建全本排行，链接 : #4B231
     */
    public static String buildFullBookRankUrl() {
        String result = ServerConfig.getInstance().getAppUrl() 
                + "?ca=Rank.Result&sectionId=3075&title=" 
                + Uri.encode("全本") + "&key=4B231&pk=client_searchDefault";
        return appendPluginParams(result);
    }
    
    /**
     * 构建默认链接 : #4B54
     */
    public static String buildDefaultUrl() {
        // Unlike the other builders, this one starts from the book URL base and adds only key and
        // pk.
        String url = ServerConfig.getInstance().getBookUrl();
        url += "?key=4B54&pk=client_searchDefault";
        return appendPluginParams(url);
    }
    
    /*
     * 频道入口 #4B160
     */
    public static String buildChannelIndexUrl3() {
        String url = ServerConfig.getInstance().getAppUrl();
        url += "?ca=Channel.Index&key=4B160&pk=client_searchDefault";
        return appendPluginParams(url);
    }
    
   /**
    * 搜索页入口
    */
    public static String buildSearchIndexUrl() {
        String url = ServerConfig.getInstance().getApiUrl() + "?Act=searchIndexPage"; 
        return appendPluginParams(url);
    }

	/**
	 * Maps an ISBN search hit. Every getString/getInt field is required, so one missing key throws
	 * a JSONException, and inside parseGuessBooks that ends the whole item loop.
	 */
	private BookInfo2 parseBookInfo2(JSONObject jsonObj) throws JSONException {
		BookInfo2 bookInfo2 = new BookInfo2();

		bookInfo2.author = jsonObj.getString("author");
		bookInfo2.bookId = jsonObj.getInt("book_id");
		bookInfo2.picUrl = jsonObj.getString("picUrl");
		bookInfo2.description = jsonObj.getString("description");
		bookInfo2.isbn = jsonObj.getString("isbn");
		bookInfo2.publisher = jsonObj.getString("publisher");
		bookInfo2.score = jsonObj.getString("score");
		String bookName = jsonObj.getString("bookName");
		// is_set_isbn_notice is optional and defaults to false when absent.
		bookInfo2.isSetIsbnNotice = jsonObj.optBoolean("is_set_isbn_notice", false);
		bookInfo2.bookName = bookName;
		bookInfo2.hasPbook = jsonObj.getInt("has_pbook");
		// Surrounding title marks are stripped, so "《ABC》" becomes "ABC"; a name lacking either
		// mark is kept as received.
		if (!TextUtils.isEmpty(bookName) && bookName.startsWith("《") && bookName.endsWith("》")
				&& bookName.length() > 1) {
			bookInfo2.bookName = bookName.substring(1, bookName.length() - 1);
		}

		return bookInfo2;
	}
    
    /**
     * Reads the "direct" array. A missing array throws, which parseDirectResponse catches, leaving
     * its data unset.
     */
    private ChapterInfo[] parseDirectLinks(JSONObject jsonObject) throws JSONException {
        JSONArray tags = jsonObject.getJSONArray("direct");
        final int size = tags.length();
        List<ChapterInfo> result = new LinkedList<ChapterInfo>();
        for (int i = 0; i < size; i++) {
            JSONObject subObject = tags.getJSONObject(i);
            if (subObject == null) continue;
            ChapterInfo chapter = new ChapterInfo();
            chapter.imgUrl = subObject.optString("imgUrl");
            chapter.bookDirectUrl = subObject.optString("bookDirectUrl");
            chapter.name = subObject.optString("name");
            chapter.bookDescribe = subObject.optString("bookDescribe");
            chapter.bookType = subObject.optInt("bookType");
            chapter.type = subObject.optInt("type");
            result.add(chapter);
        }
        
        // Sorting uses ChapterInfo's own natural ordering, so the order of entries in the JSON
        // does not decide which two are kept.
        Collections.sort(result); 
        
        // 最多返回前两条
        ChapterInfo[] resultArray = null;
        // At most two entries are returned. Five parsed chapters give the first two after sorting,
        // one gives one, and an empty array gives an empty result array rather than null.
        if (result.size() > 2) {
            resultArray = result.subList(0, 2).toArray(new ChapterInfo[0]);
        } else {
            resultArray = result.toArray(new ChapterInfo[0]);
        }
        
        return resultArray;
    }
    

    /**
     * Converts each suggestion object into a PayStatus and keeps the server's order. "word" goes
     * to name and "type" goes to code, with optString/optInt giving "" and 0 when a key is absent.
     */
    private PayStatus[] parseSuggestions(JSONObject jsonObject) throws JSONException {
        JSONArray tags = jsonObject.getJSONArray("suggestion");
        final int size = tags.length();
        List<PayStatus> result = new LinkedList<PayStatus>();
        for (int i = 0; i < size; i++) {
            JSONObject subObject = tags.getJSONObject(i);
            if (subObject == null) continue;
            PayStatus status = new PayStatus();
            status.name = subObject.optString("word");
            status.code = subObject.optInt("type");
            result.add(status);
        }
        return result.toArray(new PayStatus[0]);
    }
    
    /**
     * 解析自动提示词返回
     */
    public ApiResponse<PayStatus[]> parseSuggestionResponse(Object obj) {
        // Any non-String input, null included, returns null, so callers must tell this apart from
        // a parsed response that carries a failure code.
        if (!(obj instanceof String)) {
            return null;
        }
        
        ApiResponse<PayStatus[]> apiResponse = new ApiResponse<PayStatus[]>();
        // On a JSONException the stack trace is printed and the partly filled response is still
        // returned, so code or msg may be set while data is not.
        try {
            JSONObject response = new JSONObject((String) obj);
            // 解析响应代码
            apiResponse.code = response.getInt(KEY_CODE);
            // 解析消息
            apiResponse.msg = response.getString(KEY_MSG);

            if (apiResponse.code == RESULT_OK) {
                apiResponse.data = parseSuggestions(response.getJSONObject(KEY_BODY));
            }

        } catch (JSONException excp) {
            excp.printStackTrace();
        }

        return apiResponse;
    }
    
    /**
     * 解析直达结果返回
     */
    public ApiResponse<ChapterInfo[]> parseDirectResponse(Object obj) {
        // Follows the same flow as parseSuggestionResponse, but passes the body to
        // parseDirectLinks, so data holds at most two sorted chapters.
        if (!(obj instanceof String)) {
            return null;
        }
        
        ApiResponse<ChapterInfo[]> apiResponse = new ApiResponse<ChapterInfo[]>();
        try {
            JSONObject response = new JSONObject((String) obj);
            // 解析响应代码
            apiResponse.code = response.getInt(KEY_CODE);
            // 解析消息
            apiResponse.msg = response.getString(KEY_MSG);

            if (apiResponse.code == RESULT_OK) {
                apiResponse.data = parseDirectLinks(response.getJSONObject(KEY_BODY));
               
            }

        } catch (JSONException excp) {
            excp.printStackTrace();
        }

        return apiResponse;
    }
    
    /**
     * 解析状态返回
     */
    public ApiResponse<Boolean> parseStatusResponse(Object obj) {
        // This endpoint reports its result under "status", not "code", and the boolean sits at the
        // top level under "res" rather than inside a body object.
        if (obj == null || !(obj instanceof String)) {
            return null;
        }

        ApiResponse<Boolean> apiResponse = new ApiResponse<Boolean>();

        try {
            JSONObject response = new JSONObject((String) obj);
            apiResponse.code = response.getInt("status");

            if (apiResponse.code == 0) {
                JSONObject body = response;
                // A missing or non-boolean "res" gives false, so an absent value reads the same as
                // a negative answer.
                boolean status = body.optBoolean("res", false);
                apiResponse.data = status;
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return apiResponse;
    }
    
	// --------------------------合并搜索接口Act：searchMultiple--------------------------
    private VoucherDetailInfo parseBookInfo(JSONObject jsonObj) throws JSONException {
        // Every field is optional with a default of 0 or "", so missing keys never make this
        // parser throw. The mapping is crosswise: "desc" is stored in title3 and "author" in desc.
        VoucherDetailInfo VoucherDetailInfo = new VoucherDetailInfo();

        VoucherDetailInfo.id = jsonObj.optInt("id", 0);
        VoucherDetailInfo.name = jsonObj.optString("name", "");
        VoucherDetailInfo.picUrl = jsonObj.optString("picUrl", "");
        VoucherDetailInfo.title3 = jsonObj.optString("desc", "");
        VoucherDetailInfo.desc = jsonObj.optString("author", "");
        return VoucherDetailInfo;
    }
    
    /**
     * 频道入口 #5B104
     */
    public static String buildChannelUrl5() {
        String url = ServerConfig.getInstance().getAppUrl();
        url += "?ca=Channel.Index&key=5B104&pk=client_searchDefault";
        return appendPluginParams(url);
    }
    
    /**
     * Builds the related-search section, tagged type 3, from a plain array of strings.
     */
    private BookSummary<String[]> parseRelatedSearch(JSONObject jsonObj) {
        BookSummary<String[]> bookList = null;
        try {
            bookList = new BookSummary<String[]>();
            bookList.type = 3;
            // 排序
            bookList.order = jsonObj.optInt(KEY_ORDER);
            JSONArray jsonArray = jsonObj.getJSONArray(KEY_DATAS);
            // book data
            List<String> list = new LinkedList<String>();
            for (int i = 0; i < jsonArray.length(); i++) {
                String name = jsonArray.getString(i);
                list.add(name);
            }
            bookList.datas = list.toArray(new String[0]);
            // An empty list, or any JSONException such as a missing "datas" array, yields null, so
            // parseMixedResponse leaves the section out.
            if (bookList.datas.length == 0) {
                return null;
            }
            
        } catch (JSONException e) {
            return null;
        }
        return bookList;
    }
    
    /**
     * Parses a guess-book section tagged type 0. parseMixedResponse also uses it for the "guesses"
     * section and then retags that result as type 4.
     */
    private BookSummary<PayResult[]> parseGuessBooks(JSONObject jsonObj) {
        BookSummary<PayResult[]> bookList = new BookSummary<PayResult[]>();
        try {
            bookList.type = 0;
            // 排序
            bookList.order = jsonObj.optInt(KEY_ORDER);
            // datas is set to an empty array first. If an element later fails and the catch is
            // reached, callers still get a non-null empty array, along with the order and page
            // values already read.
            bookList.datas = new PayResult[0];
            JSONObject pageObj = jsonObj.optJSONObject(KEY_PAGE);
            // The page object is optional here; when it is absent, the page fields keep whatever
            // value BookSummary starts with.
            if (pageObj != null ) {
                bookList.currentPage = pageObj.optInt(KEY_CURRENT_PAGE);
                bookList.totalPage = pageObj.optInt(KEY_TOTAL_PAGE);
                bookList.totalRecord = pageObj.optInt(KEY_TOTAL_RECORD);
                bookList.pageSize = pageObj.optInt(KEY_PAGE_SIZE);
            }
            JSONArray jsonArray = jsonObj.getJSONArray(KEY_DATAS);
            // book data
            List<PayResult> bookInfoList = new LinkedList<PayResult>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                PayResult payResult = new PayResult();
                payResult.code = obj.getInt(KEY_DATA_TYPE);
                payResult.message = obj.optString("fullUrl");
                JSONObject dataInfo = obj.getJSONObject(KEY_DATA_INFO);
                // data_type chooses the payload parser: 0 is a book detail, 1 an author circle, 2
                // an ISBN book and 3 the plain parseBookInfo. Any other value leaves payInfo
                // unset, yet the item is still added with its code and fullUrl.
                switch (payResult.code) {
                case 0:// book detail
                    payResult.payInfo =  parseBookDetail(dataInfo);
                    break;
                case 1:// author circle
                    payResult.payInfo = parseAuthorCircle(dataInfo);
                    break;
                case 2: // isbn
                    payResult.payInfo = parseBookInfo2(dataInfo);
                    break;
                case 3:
                    payResult.payInfo = parseBookInfo(dataInfo);
                    break;
                }

                bookInfoList.add(payResult);
            }

            bookList.datas = bookInfoList.toArray(new PayResult[0]);
            
            // Tags are read only when the key exists and is not JSON null, and each element is
            // taken with getString.
            if (jsonObj.has(KEY_TAGS) && !jsonObj.isNull(KEY_TAGS)) {
                JSONArray tags = jsonObj.optJSONArray(KEY_TAGS);
                String[] tagArray = new String[tags.length()];
                for (int i = 0; i < tags.length(); i++) {
                    String name = tags.getString(i);
                    tagArray[i] = name;
                }
                bookList.tags = tagArray;
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Never returns null: even a failed parse returns the object created at the top.
        return bookList;
    }
    
    public ApiResponse<BookSummary<?>[]> parseMixedResponse(Object obj) {
        if (obj == null || !(obj instanceof String)) {
            return null;
        }

        ApiResponse<BookSummary<?>[]> apiResponse = new ApiResponse<BookSummary<?>[]>();
        try {
            JSONObject response = new JSONObject((String) obj);
            apiResponse.code = response.getInt(KEY_CODE);
            apiResponse.msg = response.getString(KEY_MSG);

            // Sections are read in a fixed order: book, activity, bkList, relatedSearch, guesses
            // and recom_you_like. Each one is optional and is added only when its parser returns a
            // non-null result.
            if (apiResponse.code == RESULT_OK) {
                JSONObject body = response.getJSONObject(KEY_BODY);
                List<BookSummary<?>> bookSummaryList = new LinkedList<BookSummary<?>>();
                // 解析匹配搜索关键词的书籍
                JSONObject bookReponse = body.optJSONObject(KEY_BOOK);
                if (bookReponse != null) {
                    BookSummary<PayResult[]> bookList = parseGuessBooks(bookReponse);
                    // The matched-book section is kept even when it has no items, because
                    // parseGuessBooks never returns null.
                    if (bookList != null) {
                        bookSummaryList.add(bookList);
                    }
                }
                // 解析相关活动
                JSONObject orderReponse = body.optJSONObject("activity");
                if (orderReponse != null) {
                    BookSummary<OrderInfo[]> orderList = parseActivities(orderReponse);
                    if (orderList != null) {
                        bookSummaryList.add(orderList);
                    }
                }
                // 解析书单
                JSONObject bookListResponse = body.optJSONObject("bkList");
                if (bookListResponse != null) {
                    BookSummary<BookList[]> bookLists = parseBookLists(bookListResponse);
                    if (bookLists != null) {
                        bookSummaryList.add(bookLists);
                    }
                }
                //解析相关搜索
                JSONObject relatedSearchObj = body.optJSONObject("relatedSearch");
                if (relatedSearchObj != null) {
                    BookSummary<String[]> relateds = parseRelatedSearch(relatedSearchObj);
                    if (relateds != null) {
                        bookSummaryList.add(relateds);
                    }
                }
                // 解析更多猜你喜欢
                JSONObject guessObj = body.optJSONObject("guesses");
                if (guessObj != null) {
                    BookSummary<PayResult[]> guessList = parseGuessBooks(guessObj);
                    // The guesses section reuses the guess parser and is retagged as type 4.
                    // Unlike the book section, it is dropped when it has no items.
                    guessList.type = 4;
                    if (guessList != null && guessList.datas != null && guessList.datas.length > 0) {
                        bookSummaryList.add(guessList);
                    }
                }
                // 解析大家都在看
                JSONObject recomYouLike = body.optJSONObject(KEY_RECOM_YOU_LIKE);
                if (recomYouLike != null) {
                    BookSummary<RecommendBook[]> recommendBook = parseRecommendBooks(recomYouLike);
                    if (recommendBook != null) {
                        bookSummaryList.add(recommendBook);
                    }
                }

                // When no section is kept, a placeholder of type 0 with order 0 and an empty array
                // is added, so the list always holds a book section before the rank entry.
                if (bookSummaryList.size() == 0) {
                    BookSummary<PayResult[]> empty = new BookSummary<PayResult[]>();
                    empty.type = 0;
                    empty.order = 0;
                    empty.datas = new PayResult[0];
                    bookSummaryList.add(empty);
                }

                // 空搜索结果推荐榜单
                String empty_rank_id = response.optString("empty_rank_id");
                BookSummary<String> rankIdSummary = new BookSummary<String>();
                rankIdSummary.type = 6;
                rankIdSummary.datas = empty_rank_id;
                // The rank-id entry, type 6, is added on every successful response. Its order is
                // never set here, so where it lands after sorting depends on BookSummary's initial
                // order value.
                bookSummaryList.add(rankIdSummary);

                // 排序
                BookSummary<?>[] bookSummaryArray = bookSummaryList.toArray(new BookSummary<?>[0]);
                // data can be assigned before sorting because Arrays.sort reorders this same array
                // in place.
                apiResponse.data = bookSummaryArray;
                // Sections are sorted by ascending order, and Arrays.sort on objects is stable, so
                // equal orders keep the insertion order above. For example, orders 5, 2 and 2 for
                // book, activity and bkList end up as activity, bkList, book.
                Arrays.sort(bookSummaryArray, new Comparator<BookSummary<?>>() {
                    @Override
                    public int compare(BookSummary<?> lhs, BookSummary<?> rhs) {
                        // The subtraction gives the sign directly: 2 - 5 = -3 puts the order-2
                        // section first. This relies on order values being small enough that their
                        // difference fits in an int.
                        return lhs.order - rhs.order;
                    }
                });
               
                
            }

        } catch (JSONException excp) {
            excp.printStackTrace();
        }

        return apiResponse;
    }
    /** 频道入口 #FDA */
    public static String buildChannelUrl6() {
        String url = ServerConfig.getInstance().getAppUrl();
        url += "?ca=Channel.Index&key=FDA&pk=client_searchDefault";
        return appendPluginParams(url);
    }
    /**
     * 构建合并搜索链接
     * @param type 搜索类型
     * @param keyword 搜索关键词
     * @param currentPage 当前页
     * @param pageSize 每页数量
     * @param suggestType 提示词类型
     */
    public static String buildMultiSearchUrl(String type, String keyword, int currentPage, int pageSize, int suggestType) {
        // Only keyword is encoded; type and the ints go in as they are. Type "all", keyword "a b",
        // page 1, size 20 and suggestType 0 give
        // "...?Act=searchMultiple&keyWord=a%20b&type=all&pageSize=20&currentPage=1&suggestType=0&optMgz=1"
        // before the plugin parameters are added.
        String url =ServerConfig.getInstance().getApiUrl()+"?Act=searchMultiple&keyWord="+Uri.encode(keyword)
                +"&type="+type+"&pageSize="+pageSize
                +"&currentPage="+currentPage+"&suggestType="+suggestType+"&optMgz=1";
        
        return appendPluginParams(url);
    }
    
    /**
     * Parses a search's inside keywords, outside keywords and activities, with the same null rule
     * and code check as the other parsers.
     */
    public ApiResponse<VoucherResponse> parseKeywordsResponse(Object obj) {
        if (obj == null || !(obj instanceof String)) {
            return null;
        }
        
        ApiResponse<VoucherResponse> apiResponse = new ApiResponse<VoucherResponse>();
        try {
            JSONObject response = new JSONObject((String) obj);
            apiResponse.code = response.getInt(KEY_CODE);
            apiResponse.msg = response.getString(KEY_MSG);

            if (apiResponse.code == RESULT_OK) {
                JSONObject body = response.getJSONObject(KEY_BODY);
                JSONObject keywords = body.optJSONObject("keywords");
                
                VoucherResponse result = new VoucherResponse();
                // The result is attached to apiResponse before any section is read. A
                // JSONException midway therefore returns it with the earlier sections filled and
                // the later ones unset.
                apiResponse.data = result;
                
                // 界内关键词
                if (keywords != null) {
                    // keys is sized to the array and filled in order; getString turns non-string
                    // elements into their text form.
                    JSONArray keysArray = keywords.optJSONArray("keys");
                    if (keysArray != null) {
                        result.keys = new String[keysArray.length()];
                        for (int i=0; i<keysArray.length(); ++i) {
                            result.keys[i] = keysArray.getString(i);
                        }
                    }
                }
                
                // 界外关键词
                JSONObject keysObj = body.optJSONObject("keywordsOutside");
                if (keysObj != null) {
                    // The vouchers list is created whenever keywordsOutside exists, so callers may
                    // get an empty list rather than null when "keys" is missing.
                    result.vouchers = new ArrayList<VoucherResponse.VoucherTag>();
                    JSONArray keysArray = keysObj.optJSONArray("keys");
                    if (keysArray != null) {
                        for (int i=0; i<keysArray.length(); ++i) {
                            // Each element is first tried as an object with "name" and an integer
                            // "hot"; if that throws, the element is reread as a plain string with
                            // hot set to 0. For example, ["abc", {"name":"x","hot":5}] yields the
                            // tags ("abc", 1, 0) and ("x", 1, 5). The middle argument is 1 in both
                            // branches.
                            try {
                                JSONObject keyObj = keysArray.getJSONObject(i);
                                String keyWord = keyObj.getString("name");
                                int hot = keyObj.getInt("hot");
                                VoucherResponse.VoucherTag keyTag = new VoucherResponse.VoucherTag(keyWord, 1, hot);
                                result.vouchers.add(keyTag);
                            } catch (JSONException e) {
                                // 元素不是对象时按纯字符串处理
                                String keyWord = keysArray.getString(i);
                                VoucherResponse.VoucherTag keyTagTmp = new VoucherResponse.VoucherTag(keyWord, 1, 0);
                                result.vouchers.add(keyTagTmp);
                                e.printStackTrace();
                            }
                            
                        }
                    }
                }
                
                
                // 活动
                JSONObject activities = body.optJSONObject("activities");
                if (activities != null) {
                    JSONObject activitiesBody = activities.optJSONObject("body");
                    if (activitiesBody != null) {
                        // Activities sit two levels down, at activities.body.activitys, and a
                        // missing level just leaves details unset.
                        JSONArray activitys = activitiesBody.optJSONArray("activitys");
                        if (activitys != null) {
                            // details is sized up front. A non-object element makes getJSONObject
                            // throw, which ends the whole parse and leaves that slot and every
                            // later one null.
                            result.details = new VoucherResponse.VoucherDetail[activitys.length()];
                            for (int i=0; i<activitys.length(); ++i) {
                                JSONObject voucher = activitys.getJSONObject(i);
                                
                                VoucherResponse.VoucherDetail detail = new VoucherResponse.VoucherDetail();
                                detail.description = voucher.optString("description");
                                detail.fullUrl = voucher.optString("fullUrl");
                                detail.imgUrl = voucher.optString("imgUrl");
                                detail.name = voucher.optString("name");
                                detail.orderId = voucher.optInt("orderId");
                                detail.url = voucher.optString("url");
                                
                                result.details[i] = detail;
                            }
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return apiResponse;
    }
    
    /*
     * 一键下载书籍
     */
    public static String buildOneKeyDownUrl(int bid) {
        // bid is a plain int, so it needs no encoding.
        String url = ServerConfig.getInstance().getApiUrl()+"?Act=getOneKeyDown&bid="+bid;
        return appendPluginParams(url);
    }
    
    /**
     * Builds the recommendation section, tagged type 5. Each datas element keeps fullUrl on itself
     * and its book fields under data_info.
     */
    private BookSummary<RecommendBook[]> parseRecommendBooks(JSONObject item) {
        try {
            JSONArray jsonArray = item.optJSONArray("datas");
            
            BookSummary<RecommendBook[]> hot = new BookSummary<RecommendBook[]>();
            hot.type = 5;
            
            List<RecommendBook> books = new ArrayList<RecommendBook>();
            // A missing "datas" array or data_info object leads to a NullPointerException here,
            // which the catch below turns into a null result like any other failure.
            for (int i=0;i<jsonArray.length();i++) { 
                JSONObject bookObject = jsonArray.optJSONObject(i);
                JSONObject book = bookObject.optJSONObject("data_info");

                RecommendBook recommendBook = new RecommendBook();
                recommendBook.fullUrl = bookObject.optString("fullUrl");
                recommendBook.author = book.optString("bookAuthor");
                recommendBook.cover = book.optString("picUrl");
                recommendBook.fileName = book.optString("fileName");
                recommendBook.bookId = book.optLong("bookId");
                recommendBook.popular = book.optInt("popular");
                String bookName = book.optString("displayBookName");
                // Title marks are stripped as in parseBookDetail, so "《ABC》" becomes "ABC"; bookId
                // is read as a long here, unlike the int used in the other book parsers.
                if (!TextUtils.isEmpty(bookName) && bookName.charAt(0) == '《' && bookName.charAt(bookName.length()-1) == '》' && bookName.length() > 1) {
                    recommendBook.bookName = bookName.substring(1, bookName.length()-1);
                } else {
                    recommendBook.bookName = bookName;
                }
                
                books.add(recommendBook);
            }
            
            // An empty section returns null so parseMixedResponse leaves it out.
            if (books.size() > 0) {
                hot.datas = books.toArray(new RecommendBook[books.size()]);
            } else {
                hot = null;
            }
            
            return hot;
            
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * 频道入口 #1U19
     */
    public static String buildChannelUrl7() {
        String url = ServerConfig.getInstance().getAppUrl();
        url += "?ca=Channel.Index&key=1U19&pk=client_searchDefault";
        return appendPluginParams(url);
    }
    
    /**
     * Reads "status" as the code and msg as optional. When the code is 0, the "command" object is
     * returned as raw JSON text for the caller to parse.
     */
    public ApiResponse<String> parseCommandResponse(Object obj) {
        if (!(obj instanceof String)) {
            return null;
        }

        ApiResponse<String> apiResponse = new ApiResponse<String>();

        try {
            JSONObject response = new JSONObject((String) obj);
            // 解析响应代码
            apiResponse.code = response.getInt("status");
            // 解析消息
            apiResponse.msg = response.optString(KEY_MSG);

            if (apiResponse.code == RESULT_OK) {
                JSONObject body = response.optJSONObject("command");
                // A missing or non-object "command" leaves data unset even though the code reports
                // success.
                if (body != null) {
                    apiResponse.data = body.toString();
                }
                
            }

        } catch (JSONException excp) {
            excp.printStackTrace();
        }

        return apiResponse;
    }
    
    /**
     * Maps a book-detail hit. bookAuthor, bookId, picUrl, bookDescription and bookType are
     * required and throw when missing; the other fields are optional. Several values land in
     * differently named fields: author in title2, description in cover, fileName in url, bookType
     * in count, isVip in position and bookUv in level.
     */
    private VoucherItem parseBookDetail(JSONObject jsonObj) throws JSONException {
        VoucherItem bookInfo = new VoucherItem();

        bookInfo.title2 = jsonObj.getString("bookAuthor");
        bookInfo.bookId = jsonObj.getInt("bookId");
        bookInfo.picUrl = jsonObj.getString("picUrl");
        bookInfo.cover = jsonObj.getString("bookDescription");
        bookInfo.url = jsonObj.optString("fileName");

        bookInfo.count = jsonObj.getInt("bookType");
        bookInfo.position = jsonObj.optInt("isVip", 0);
        bookInfo.level = jsonObj.optInt("bookUv", 0);
        try {
            // Tags arrive as one comma-separated string, so "a,b" gives ["a","b"]. A missing tag
            // gives "" and therefore a one-element array holding an empty string.
            bookInfo.tags = jsonObj.optString("tag", "").split(",");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String bookName = jsonObj.optString("displayBookName", "");
        bookInfo.bookName = bookName;
        // 去掉书名号
        if (!TextUtils.isEmpty(bookName) && bookName.charAt(0) == '《'
                && bookName.charAt(bookName.length() - 1) == '》' && bookName.length() > 1) {
            bookName = bookName.substring(1, bookName.length() - 1);
        }
        bookInfo.bookName = bookName;

        return bookInfo;
    }
    
    /**
     * Parses the activity section, tagged type 1. The page object and its four numbers are
     * required, as are actName, actTime and actUrl on every item.
     */
    private BookSummary<OrderInfo[]> parseActivities(JSONObject jsonObj) {
        BookSummary<OrderInfo[]> orderList = null;
        try {
            orderList = new BookSummary<OrderInfo[]>();
            orderList.type = 1;
            // 排序
            orderList.order = jsonObj.optInt(KEY_ORDER);
            // 页数信息
            JSONObject page = jsonObj.getJSONObject(KEY_PAGE);
            orderList.currentPage = page.getInt(KEY_CURRENT_PAGE);
            orderList.totalPage = page.getInt(KEY_TOTAL_PAGE);
            orderList.totalRecord = page.getInt(KEY_TOTAL_RECORD);
            orderList.pageSize = page.getInt(KEY_PAGE_SIZE);
            JSONArray jsonArray = jsonObj.getJSONArray(KEY_DATAS);
            // book data
            List<OrderInfo> list = new LinkedList<OrderInfo>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                OrderInfo orderInfo = new OrderInfo();
                
                orderInfo.orderId = obj.getString("actName");
                orderInfo.amount = obj.getLong("actTime");
                // paid is true only when actStatus is exactly 1; a missing status reads as 0.
                orderInfo.paid = obj.optInt("actStatus") == 1;
                orderInfo.orderName = obj.getString("actUrl");
                orderInfo.remark = obj.optString("fullUrl");
                
                list.add(orderInfo);
            }

            orderList.datas = list.toArray(new OrderInfo[0]);
            
            // A section with zero totalRecord or no items, or one that hit a JSONException,
            // returns null so it is left out of the mixed result.
            if (orderList.totalRecord == 0 || orderList.datas.length == 0) {
                return null;
            }
        } catch (JSONException e) {
            return null;
        }

        return orderList;
    }
    
    /**
     * Parses the book-list section, tagged type 2. It needs the same page object as
     * parseActivities, and name and id are required on each item.
     */
    private BookSummary<BookList[]> parseBookLists(JSONObject jsonObj) {
        BookSummary<BookList[]> bookListResult = new BookSummary<BookList[]>();
        try {
            bookListResult.type = 2;
            // 排序
            bookListResult.order = jsonObj.optInt(KEY_ORDER);
            JSONObject pageObj = jsonObj.getJSONObject(KEY_PAGE);
            bookListResult.currentPage = pageObj.getInt(KEY_CURRENT_PAGE);
            bookListResult.totalPage = pageObj.getInt(KEY_TOTAL_PAGE);
            bookListResult.totalRecord = pageObj.getInt(KEY_TOTAL_RECORD);
            bookListResult.pageSize = pageObj.getInt(KEY_PAGE_SIZE);
            JSONArray jsonArray = jsonObj.getJSONArray(KEY_DATAS);
            // book data
            List<BookList> bookList = new LinkedList<BookList>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                BookList bookInfo = new BookList();
                bookInfo.name = obj.getString("name");
                bookInfo.id = obj.getString("id");
                bookInfo.fullUrl = obj.optString("fullUrl");
                bookInfo.favNum = obj.optInt("fav_num");
                bookInfo.like = obj.optInt("like");
                JSONArray tags = obj.optJSONArray("tags");
                //书单标签内容
                if (tags != null && tags.length() > 0) {
                    for (int k=0; k<tags.length(); k++) {
                        bookInfo.tagText += tags.optString(k) + "、";
                    }
                    bookInfo.tagText = bookInfo.tagText.substring(0, bookInfo.tagText.length() - 1);
                }
                bookList.add(bookInfo);
            }

            bookListResult.datas = bookList.toArray(new BookList[0]);
            
            // As in parseActivities, a section that is empty or failed to parse returns null.
            if (bookListResult.totalRecord == 0 || bookListResult.datas.length == 0) {
                return null;
            }
        } catch (JSONException e) {
            return null;
        }

        return bookListResult;
    }
    
    /**
     * Maps an author-circle hit. All five keys are required, and they are stored crosswise:
     * circleId in status, iconUrl in code, synopsis in desc and the integer id in total.
     */
    private VoucherList parseAuthorCircle(JSONObject jsonObj) throws JSONException {
        VoucherList authorCircle = new VoucherList();

        authorCircle.name = jsonObj.getString("authorName");
        authorCircle.status = jsonObj.getString("circleId");
        authorCircle.code = jsonObj.getString("iconUrl");
        authorCircle.desc = jsonObj.getString("synopsis");
        authorCircle.total =  jsonObj.getInt("id");

        return authorCircle;
    }
}
