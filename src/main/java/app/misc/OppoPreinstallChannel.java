/*
 * A preinstall channel whose channel JSON sits in a fixed file under /data/etc/appchannel. It
 * keeps the base class's null fallback path.
 */
package app.misc;

/**
 * OPPO 预装渠道
 */
public class OppoPreinstallChannel extends PreinstallChannelBase {

    public static final String DIR_PATH = "/data/etc/appchannel";
    public static final String FILE_NAME = "iReader_preinstall.txt";
    public static final String FILE_PATH = DIR_PATH + "/" + FILE_NAME;

    @Override
    public String getChannelName() {
        return "OPPO 120152";
    }

    @Override
    public String getFilePath() {
        return FILE_PATH;
    }

}
