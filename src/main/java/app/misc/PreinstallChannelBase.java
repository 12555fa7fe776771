/*
 * Reads a channel value from a JSON preinstall file, trying the subclass's primary path first and
 * then its fallback path. initCustomerId copies a non-empty channel into Device.CUSTOMER_ID.
 * Subclasses supply the file path and a channel name used in log messages, and may also supply a
 * fallback path.
 */
package app.misc;

import android.text.TextUtils;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import org.json.JSONObject;

import util.StringUtil;

/**
 * 抽象预装渠道
 */
public abstract class PreinstallChannelBase {

    /**
     * 获取渠道号
     * @return 无渠道：null
     */
    public String getChannel() {
        String json = readChannel(getFilePath());
        // org.json's optString returns "" when the key is missing, so a file without a "channel"
        // field also leads to the fallback being read.
        if (StringUtil.isEmpty(json)) {
            json = readChannel(getFallbackPath());
        }
        return json;
    }

    private String readChannel(String path) {
        String json = null;
        try {
            String info = FILE.read(path);
            JSONObject jsonObject = new JSONObject(info);
            json = jsonObject.optString("channel");
        } catch (Exception e) {
            LOG.logInfoDefault(getChannelName() + " read preinstall channel error, path: " + path);
        }
        return json;
    }

    /**
     * 初始化 customerId
     * @return 有渠道：true，无渠道：false
     */
    public boolean initCustomerId() {
        boolean hasCustomerId = false;
        // The existence check comes first, so without either file no read is attempted and the
        // method returns false.
        if (hasPreinstallFile()) {
            String customerId = getChannel();
            if (!TextUtils.isEmpty(customerId)) {
                Device.CUSTOMER_ID = customerId;
                hasCustomerId = true;
            }
        }
        return hasCustomerId;
    }

    /**
     * 是否包含预装文件
     */
    public boolean hasPreinstallFile() {
        return FILE.isExist(getFilePath())
                || FILE.isExist(getFallbackPath());
    }

    /**
     * 预装文件路径
     */
    public abstract String getFilePath();

    /**
     * 备用文件路径
     */
    public String getFallbackPath() {
        return null;
    }

    /**
     * 预装渠道名称
     */
    public abstract String getChannelName();

}
