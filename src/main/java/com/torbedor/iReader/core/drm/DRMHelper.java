package com.torbedor.iReader.core.drm;

import android.text.TextUtils;
import android.util.Base64;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;

import org.json.JSONObject;

import java.util.Map;

import app.chapter.DrmInfo;
import app.drm.ChannelProvider;
import app.drm.DrmTokenCallback;
import app.drm.EbkDrmPaths;
import app.net.HttpRequester;

/**
 * The earlier reader's DRM requests: a book's token (the engine's .zyesn file is its Base64-decoded text),
 * a chapter's or the whole book's DRM answer, and the server's clock. The server answers
 * {"code":0,"msg":"","body":{...}}; a token answer's body carries "token", a chapter answer's body also
 * what DrmInfo reads (user_name, book_id, chapter_id, fee_start_chapter, fee_unit, not_purchased,
 * expire_time, status), the clock's body "timeStamp". A chapter answer is kept as it came, beside the
 * decoded token the engine reads (.zyebsn), so getDrmInfo can check it again later.
 */
public class DRMHelper {
    private static final String INFO_SUFFIX = ".info";

    private DrmTokenCallback callback;
    private ChannelProvider timestampCallback;

    public void setCallback(DrmTokenCallback callback) {
        this.callback = callback;
    }

    public void setPurchaseCallback(DrmTokenCallback callback) {
        this.callback = callback;
    }

    public void setTimestampCallback(ChannelProvider callback) {
        this.timestampCallback = callback;
    }

    public void setListener(ChannelProvider listener) {
        this.timestampCallback = listener;
    }

    /**
     * Asks for the book's token; with needType the book's DRM kind goes along (see getDrmMsgType).
     */
    public void requestToken(int bookId, boolean needType) {
        Map<String, String> params = EbkDrmPaths.buildBookParams(bookId, needType);
        params.put(EbkDrmPaths.KEY_USER_NAME, android.net.Uri.encode(Account.getInstance().getUserName()));
        final DrmTokenCallback cb = callback;
        get(URL.drmAuthUrl, params, new DrmTokenCallback() {
            @Override
            public void onSuccess(String body) {
                String token = null;
                try {
                    token = new JSONObject(body).optString("token");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (cb == null) return;
                if (TextUtils.isEmpty(token)) {
                    cb.onFailure(-1, "no token");
                } else {
                    cb.onSuccess(token);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (cb != null) cb.onFailure(errorCode, errorMsg);
            }
        });
    }

    /**
     * The token request of a bought book (see requestToken).
     */
    public void requestAuth(int bookId, boolean needType) {
        requestToken(bookId, needType);
    }

    /**
     * Asks for the server's clock; the callback gets its text, or a failure.
     */
    public void requestTimestamp() {
        final ChannelProvider cb = timestampCallback;
        get(URL.drmTimestampUrl, null, new DrmTokenCallback() {
            @Override
            public void onSuccess(String body) {
                String timeStamp = null;
                try {
                    timeStamp = new JSONObject(body).optString("timeStamp");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (cb == null) return;
                if (TextUtils.isEmpty(timeStamp)) {
                    cb.onFailure();
                } else {
                    cb.onSuccess(timeStamp);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (cb != null) cb.onFailure();
            }
        });
    }

    public void requestTimeStamp() {
        requestTimestamp();
    }

    /**
     * Asks for a chapter's DRM; the callback gets the answer's body text (see parseDrmInfo).
     */
    public static void requestChapterDrm(int fid, int cid, DrmTokenCallback callback) {
        Map<String, String> params = EbkDrmPaths.buildChapterParams(fid, cid);
        params.put(EbkDrmPaths.KEY_USER_NAME, android.net.Uri.encode(Account.getInstance().getUserName()));
        get(URL.drmEbkUrl, params, callback);
    }

    /**
     * What a chapter DRM answer says; an answer that can't be read gives a DrmInfo whose status marks no
     * valid token.
     */
    public static DrmInfo parseDrmInfo(String result) {
        DrmInfo info = new DrmInfo();
        if (TextUtils.isEmpty(result)) return info;
        try {
            JSONObject body = new JSONObject(result);
            info.status = body.optInt("status");
            info.errorCode = body.optInt("error_code");
            info.userName = body.optString("user_name");
            info.bookId = body.optInt("book_id");
            info.chapterId = body.optInt("chapter_id");
            info.feeStartChapter = body.optInt("fee_start_chapter");
            info.feeUnit = body.optInt("fee_unit");
            info.notPurchased = body.optBoolean("not_purchased");
            info.expireTime = body.optString("expire_time");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * The DRM kept for a chapter: its own answer, else the whole book's.
     */
    public static DrmInfo getDrmInfo(int fid, int cid) {
        String result = FILE.read(EbkDrmPaths.getChapterFilePath(fid, cid) + INFO_SUFFIX);
        if (TextUtils.isEmpty(result)) {
            result = FILE.read(EbkDrmPaths.getFullBookFilePath(fid) + INFO_SUFFIX);
        }
        return parseDrmInfo(result);
    }

    public static void saveBookDrm(int fid, String result) {
        save(EbkDrmPaths.getFullBookFilePath(fid), fid, result);
    }

    public static void saveChapterDrm(int fid, int cid, String result) {
        save(EbkDrmPaths.getChapterFilePath(fid, cid), fid, result);
    }

    /**
     * The book's DRM kind as kept on the device: 10 whole book, 20 by chapter, 0 none yet.
     */
    public static int getDrmMsgType(int fid) {
        if (FILE.isExist(EbkDrmPaths.getFullBookFilePath(fid))) {
            return 10;
        }
        return FILE.isDirExist(EbkDrmPaths.getBookDirPath(fid)) ? 20 : 0;
    }

    private static void save(String path, int fid, String result) {
        try {
            String token = new JSONObject(result).optString("token");
            EbkDrmPaths.ensureBookDir(fid);
            if (!TextUtils.isEmpty(token)) {
                FILE.writeFile(Base64.decode(token, Base64.DEFAULT), path);
            }
            FILE.writeFile(result, path + INFO_SUFFIX);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * GETs the url with the parameters (their values already URL-encoded); the callback gets the answer's body text when its code is 0, else
     * the code and message (-1 when no answer could be read).
     */
    private static void get(String url, Map<String, String> params, final DrmTokenCallback callback) {
        StringBuilder full = new StringBuilder(url);
        if (params != null) {
            char separator = url.indexOf('?') < 0 ? '?' : '&';
            for (Map.Entry<String, String> entry : params.entrySet()) {
                full.append(separator).append(entry.getKey()).append('=')
                        .append(entry.getValue() == null ? "" : entry.getValue());
                separator = '&';
            }
        }
        HttpRequester requester = new HttpRequester((request, event, data) -> {
            if (event == 0) {
                if (callback != null) callback.onFailure(-1, String.valueOf(data));
            } else if (event == 5) {
                try {
                    JSONObject json = new JSONObject(String.valueOf(data));
                    int code = json.optInt("code", -1);
                    if (code == 0) {
                        JSONObject body = json.optJSONObject("body");
                        if (callback != null) callback.onSuccess(body == null ? "" : body.toString());
                    } else if (callback != null) {
                        callback.onFailure(code, json.optString("msg"));
                    }
                } catch (Exception e) {
                    if (callback != null) callback.onFailure(-1, e.getMessage());
                }
            }
        });
        requester.getStringAsync(URL.decorateUrl(full.toString()));
    }
}
