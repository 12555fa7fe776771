/*
 * A static facade that forwards the channel lookup, the customer-id setup and the preinstall-file
 * check to one shared PreinstallChannel loader. Replacing the preinstall field redirects every one
 * of these calls.
 */
package app.misc;

/**
 * 渠道管理
 */
public class ChannelManager {

    /**
     * 当前预装文件加载器
     */
    public static PreinstallChannel preinstall = new PreinstallChannel();

    /**
     * 获取渠道号
     * @return 无渠道：null
     */
    public static String getChannel() {
        return preinstall.getChannel();
    }

    /**
     * 初始化 customerId
     * @return 有渠道：true，无渠道：false
     */
    public static boolean initCustomerId() {
        return preinstall.initCustomerId();
    }

    /**
     * 是否包含预装文件
     */
    public static boolean hasPreinstall() {
        return preinstall.hasPreinstallFile();
    }

}
