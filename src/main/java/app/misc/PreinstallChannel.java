/*
 * Supplies the paths of a preinstall channel file and a fixed channel name to
 * PreinstallChannelBase. The fallback directory is read once, when the class initializes, from the
 * ro.preinstall.path system property through reflection. A fixed directory is used instead when
 * the property is null or empty or the lookup throws.
 */
package app.misc;

import com.torbedor.iReader.tools.LOG;

import java.lang.reflect.Method;

public class PreinstallChannel extends PreinstallChannelBase {

    public static final String APPCHANNEL_DIR = "/system/etc/appchannel";
    public static final String PREINSTALL_FILE_PATH = PreinstallChannel.APPCHANNEL_DIR + "/iReader_preinstall.txt";
    public static final String PREINSTALL_FILE_NAME = "iReader_preinstall.txt";
    /**
     * Declared before PREINSTALL_FILE because static fields initialize in order. The file name is
     * appended with no separator, so the directory must end in one.
     */
    public static final String PREINSTALL_DIR = PreinstallChannel.detectPreinstallDir();
    public static final String PREINSTALL_FILE = PREINSTALL_DIR + PREINSTALL_FILE_NAME;

    public static String detectPreinstallDir() {
        try {
            Class<?> sysPropsClazz = Class.forName("android.os.SystemProperties");
            Method getMethod = sysPropsClazz.getDeclaredMethod("get", String.class);
            String dir = (String) getMethod.invoke(sysPropsClazz, "ro.preinstall.path");
            LOG.logInfoDefault("ro.preinstall.path : " + dir);
            if (dir == null || dir.isEmpty()) {
                return "/data/yzfswj/another/";
            }
            return dir;
        } catch (Exception e) {
            // Fall back to product preinstall directory
            return "/data/yzfswj/another/";
        }
    }

    @Override
    public String getFilePath() {
        return PreinstallChannel.PREINSTALL_FILE_PATH;
    }

    @Override
    public String getFallbackPath() {
        return PreinstallChannel.PREINSTALL_FILE;
    }

    @Override
    public String getChannelName() {
        return "VIVO 120177";
    }
}
