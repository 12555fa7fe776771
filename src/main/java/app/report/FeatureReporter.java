/*
 * Sends a book's feature strings, with its name, size, type and chapter count, as a form-encoded
 * POST to the URL given at construction. sendFeatures builds a JSON body with a head object and a
 * features array, URL-encodes it behind a parameter= prefix and hands the bytes to an inner
 * Uploader that wraps HttpRequester. The listener made in the constructor does nothing on any
 * event, so the response is not acted on here.
 */
package app.report;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.OnHttpEventListener;

import app.http.HttpRequestBase;
import app.net.HttpRequester;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上传文件特征值
 */
public class FeatureReporter {
    


    public OnHttpEventListener listener;

    public String tag;
    public String requestUrl;

    public Uploader uploader;


    /**
     *
     * @param url 请求地址
     */
    public FeatureReporter(String url){
        this.requestUrl = url;
        initListener();
    }

    private void initListener(){
        listener = new OnHttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequestBase req, int curStatus, Object obj) {

            }
        };
    }



    /** 发送特征值信息
     *
     * @param features 特征值集合
     * @param bookName 书籍名字
     * @param bookSize 书的大小
     * @param bookType 书的type
     * @param bookChapCount 书的章节数
     */
    public void sendFeatures(String tag, ArrayList<String> features,
                             String bookName, long bookSize,
                             int bookType,int bookChapCount){

        String data = buildJson(features,bookName,bookSize,bookType,bookChapCount);
        // buildJson returns null when any step throws, for example when features is null, and then
        // nothing is sent.
        if(data==null) return;

        try {
            LOG.E("LOG","TxtFeature:" + data);

            String paramName = "parameter=";
            // The one-argument URLEncoder.encode uses the platform default charset. The whole form
            // string is then converted to UTF-8 bytes.
            byte[] param = (paramName+ URLEncoder.encode(data)).getBytes("utf-8");

            // The tag is stored on the reporter and reused as the request tag. Each call builds a
            // new Uploader, which replaces the previous reference.
            this.tag = tag;
            uploader = new Uploader();
            uploader.init(this.requestUrl,this.tag,listener);
            uploader.post(param);

        }catch (Exception e){
            e.printStackTrace();
        }

    }


    private String buildJson(ArrayList<String> features,
                             String bookName, long bookSize,
                             int bookType,int bookChapCount){
        try{
            JSONObject body = new JSONObject();
            JSONObject head = new JSONObject();
            JSONArray features_json = new JSONArray();

            head.put(BookHeadKeys.BOOK_NAME,bookName);
            head.put(BookHeadKeys.BOOK_TYPE,bookType);
            head.put(BookHeadKeys.BOOK_SIZE,bookSize);
            head.put(BookHeadKeys.CHAP_COUNT,bookChapCount);
            // The version is sent as 0 on every request.
            head.put(BookHeadKeys.VERSION,0);

            body.put(FeatureKeys.HEAD,head);

            // Features keep their list order.
            for (int i=0;i<features.size();i++) {
                features_json.put(features.get(i));
            }
            body.put(FeatureKeys.FEATURES,features_json);


            return body.toString();

        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }



    public class BookHeadKeys{

        public static final String BOOK_NAME = "bookname";

        public static final String BOOK_TYPE = "booktype";

        public static final String BOOK_SIZE = "booksize";

        public static final String CHAP_COUNT = "chapcount";

        public static final String VERSION = "version";
    }

    public class FeatureKeys{

        public static final String HEAD = "head";

        public static final String FEATURES = "features";
    }


    public class Uploader {
        public String url;
        public String tag;

        public HttpRequester client;

        public void init(String url, String tag, OnHttpEventListener listener) {
            this.url = url;
            this.tag = tag;

            client = new HttpRequester();
            client.setOnHttpEventListener(listener);
        }

        public void post(byte[] data) {
            if (data == null)
                return;
            // The posted address is the output of URL.decorateUrl, and the Content-Type header
            // marks the body as form data.
            String urlPost = com.torbedor.iReader.app.URL.decorateUrl(url);
            client.addHeader("Content-Type", "application/x-www-form-urlencoded");
            client.postData(urlPost, data, tag);
        }
    }


}
