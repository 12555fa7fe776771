/*
 * Singleton that coordinates uploading reading experience records and refreshing the stats file.
 * uploadExperience records the sync time and resets the AutoUpload date. On a background thread it
 * builds the payload with ExperienceRecordStore, then compresses and DES-encrypts it; an empty
 * payload goes straight to doUpload. httpListener sends byte replies to handleUploadResponse,
 * which decrypts and decompresses them and stores the next order id and interval. It retries once
 * on status 0 or 3, and otherwise clears the stat file and calls doUpload. doUpload's listener
 * swaps in the cached stats file on event 7 and reports the parsed stats.
 */
package account.login;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.account.ExperienceOpenBookManager;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.utils.Util;
import com.torbedor.net.OnHttpEventListener;

import app.http.HttpRequestBase;
import app.net.HttpRequester;
import app.stats.Compressor;

import org.json.JSONObject;

public final class ExperienceUploader extends UploaderBase {
    public static ExperienceUploader instance = null;
    public Thread uploadThread;
    public ExperienceUploadListener listener;
    public HttpRequester httpRequester;
    /**
     * Once stopUpload sets this, uploadExperience and doUpload return early; nothing in this class
     * resets it.
     */
    public boolean stopped = false;
    /**
     * Counts consecutive replies with status 0 or 3; any other status resets it to 0.
     */
    public int retryCount = 0;

    public static ExperienceUploader getInstance() {
        if (instance == null) {
            synchronized (ExperienceUploader.class) {
                if (instance == null)
                    instance = new ExperienceUploader();
            }
        }
        return instance;
    }

    // 记录的日期为 0 或不是今天时返回 true
    private boolean shouldUploadToday() {
        // When AutoUpload is unset, the default is today's date, so the method returns false.
        int d = SPHelperTemp.getInstance()
                .getInt("AutoUpload", Util.getCurrDate());
        return d == 0 || d != Util.getCurrDate();
    }

    /**
     * Requires a non-empty userName, a device flag other than -1, and stopped being false. Any
     * previous requester is cancelled before these checks finish.
     */
    public synchronized void uploadExperience() {
        if (TextUtils.isEmpty(userName)) {
            return;
        }
        if (httpRequester != null) {
            httpRequester.cancel();
            httpRequester = null;
        }
        int flag = Device.getDeviceFlagFromApp();
        if (flag == -1) {
            return;
        }
        if (stopped)
            return;
        SPHelperTemp.getInstance()
                .setLong("Exp_Syn_Date",
                        System.currentTimeMillis());
        // Writing 0 makes shouldUploadToday return true from now on.
        saveUploadDate(0);
        uploadThread = new Thread(new Runnable() {

            @Override
            public void run() {
                String content = new ExperienceRecordStore(userName)
                        .buildUploadJson();
                // With nothing to upload, the method goes straight to fetching stats through
                // doUpload.
                if (TextUtils.isEmpty(content)) {
                    doUpload();
                    return;
                }
                try {
                    // Compression comes before encryption; handleUploadResponse reverses this by
                    // decrypting first and then decompressing.
                    byte[] result = Compressor.compress(content
                            .getBytes("UTF-8"));
                    result = Util.desEncrypt(result,
                            "<DES_KEY>");
                    httpRequester = new HttpRequester();
                    httpRequester.setOnHttpEventListener(httpListener);
                } catch (Exception e) {

                }
            }
        }, "Upload Exp");
        uploadThread.start();
    }

    /**
     * Reports status 1 when there is no user name, and status 2 on a request error.
     */
    private void doUpload() {
        if (TextUtils.isEmpty(userName)) {
            if (listener != null) {
                listener.onStatus(1);
            }
            return;
        }
        if (httpRequester != null) {
            httpRequester.cancel();
            httpRequester = null;
        }
        if (stopped)
            return;

        httpRequester = new HttpRequester();
        httpRequester.setOnHttpEventListener(new OnHttpEventListener() {

            @Override
            public void onHttpEvent(HttpRequestBase task, int event, Object data) {
                switch (event) {
                    case 0: // 请求出错
                        if (listener != null) {
                            listener.onStatus(2);
                        }
                        break;
                    case 7: // 文件下载完成，用缓存文件替换统计文件
                        // Deletes the current stats file, renames the .cache download into its
                        // place, then loads and reports it.
                        FILE.delete(ReadStatStore.statFileName);
                        FILE.rename(ReadStatStore.statFileName + ".cache",
                                ReadStatStore.statFileName);
                        loadAndNotify();
                        break;
                }
            }
        });
    }

    private void loadAndNotify() {
        ExperienceStats ret = new ExperienceStats();
        ret.loadFromFile();
        notifyStats(ret);
    }

    private void notifyStats(ExperienceStats result) {
        if (listener != null) {
            listener.onStats(result);
        }
    }

    /**
     * The order id is cleared and the interval set to 10000 ms before parsing, so these values
     * remain if the JSON parse fails. With intervalSecond 30, the stored interval is 30000 ms; if
     * the field is missing, 10000 times 1000 stores 10000000 ms.
     */
    private void handleUploadResponse(byte[] data) {
        try {
            byte[] result = Util.desDecrypt(data, "<DES_KEY>");
            result = Compressor.decompress(result);
            String ret = new String(result, "UTF-8");

            // 初始化请求码和间隔时间
            SPHelperTemp.getInstance()
                    .setString("Exp_Syn_Date_OrderId", "");//默认成功了就将orderid设置为空
            SPHelperTemp.getInstance()
                    .setLong("Exp_Syn_Date_Length", 10000L);//干脆服务器默认给10s
            JSONObject json = new JSONObject(ret);
            // 存储orderId，orderId可能为空，容错
            String orderId = json.optString("nextOrderId", "");
            ExperienceOpenBookManager.getInstance().setNextOrderId(orderId);
            int time = json.optInt("intervalSecond", 10000);
            SPHelperTemp.getInstance()
                    .setLong("Exp_Syn_Date_Length", time * 1000);
            int state = json.optInt("status", 1);
            // The first such reply raises the count to 1 and uploads again. A second consecutive
            // one raises it to 2 and only returns.
            if (state == 0 || state == 3) {
                retryCount++;
                if (retryCount <= 1) {
                    uploadExperience();
                }
                return;
            }

            // On success it resets the count, clears the stat file, notifies the manager, waits 3
            // seconds on the calling thread, and then fetches stats.
            retryCount = 0;
            ReadStatStore.clearStatFile();
            ExperienceOpenBookManager.getInstance().onExperienceUploaded(userName);
            Thread.sleep(3000L);
            doUpload();
        } catch (Exception ex) {
            LOG.I("LOG", "ERROR..paserUploadForResult");
            // Any decrypt, decompress or parse failure is reported as status 2.
            if (listener != null) {
                listener.onStatus(2);
            }
        }
    }

    /**
     * Event 0 falls back to doUpload; event 6 carries the reply bytes for handleUploadResponse.
     */
    public OnHttpEventListener httpListener = new OnHttpEventListener() {

        @Override
        public void onHttpEvent(HttpRequestBase task, int event, Object data) {

            switch (event) {
                case 0: // 请求出错
                    doUpload();
                    break;
                case 6: // 请求完成，data 为返回的字节数据
                    byte[] ret = (byte[]) data;
                    handleUploadResponse(ret);
                    break;
            }
        }

    };

    public synchronized ExperienceUploadListener getListener() {
        return listener;
    }

    public synchronized void stopUpload() {
        if (httpRequester != null) {
            httpRequester.cancel();
            httpRequester = null;
        }
        stopped = true;
    }

    /**
     * Sets the user name, then skips the upload when shouldUploadToday is true or an upload thread
     * is still alive; otherwise it starts one.
     */
    public synchronized void onRecordAppended(String userName) {
        setUserName(userName);
        if (shouldUploadToday()) {
            return;
        }
        if (uploadThread != null && uploadThread.isAlive()) {
            return;
        }

        uploadExperience();
    }

    public synchronized void setUploadListener(ExperienceUploadListener l) {
        listener = l;
    }

    /**
     * uploadExperience writes 0 here.
     */
    public synchronized void saveUploadDate(int value) {
        SPHelperTemp.getInstance().setInt("AutoUpload", value);
    }


}
