package com.torbedor.iReader.tools;

import android.os.Environment;
import android.os.StatFs;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;

import java.io.File;

import util.StringUtil;

public class SDCARD {
    public static final int MIN_FREE_MB = 10;
    public static String sdcardDir;
    /**
     * -1 means unchecked, 0 not mounted, 1 mounted. With isCheckMountState, any cached 0 or 1 is
     * returned without asking Environment again; passing false always rechecks.
     */
    public static int mountState = -1;

    public static boolean updateMountState(boolean isCheckMountState) {
        if (isCheckMountState) {
            if (mountState > 0) {
                return true;
            } else if (mountState == -1) {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    mountState = 1;
                    return true;
                } else {
                    mountState = 0;
                }
            }
            return false;
        } else {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                mountState = 1;
                return true;
            } else {
                mountState = 0;
            }
            return false;
        }
    }

    /**
     * 获取存储卡的可用空间 单位M byte
     */
    public static int getAvailableMb() {
        // An empty directory reports 0 MB. Any StatFs failure returns 11, which still exceeds
        // MIN_FREE_MB, so hasEnoughSpace is true.
        if (getSdcardDir().equals("")) return 0;
        try {
            StatFs fs = new StatFs(getStorageDir());
            long size = fs.getBlockSize();
            long free = fs.getAvailableBlocks();
            // For example, 4096-byte blocks × 2560 free blocks = 10 MB.
            return (int) (size * free / 1024 / 1024);
        } catch (Exception e) {
        }
        return 11;
    }

    /**
     * 获取存储卡的可用空间 单位 byte
     */
    public static long getAvailableBytes() {
        if (getSdcardDir().equals("")) return 0;
        try {
            StatFs fs = new StatFs(getStorageDir());
            long size = fs.getBlockSize();
            int free = fs.getAvailableBlocks();
            return size * free;
        } catch (Exception e) {
        }
        return 11;
    }

    public static boolean hasEnoughSpace() {
        return getAvailableMb() > MIN_FREE_MB;
    }

    public static boolean isMounted() {
        return updateMountState(true);
    }

    public static String getStorageDir() {
        return getSdcardDir() + File.separator;
    }

    /**
     * SD卡目录
     */
    public static String getSdcardDir() {
        // Only a non-empty path is cached, so after a failure each call tries again.
        if (StringUtil.isNotEmpty(sdcardDir)) return sdcardDir;
        if (isMounted()) {
            try {
                // On Android R and later, for new users, or after migration, the app-specific
                // external directory is used; otherwise the shared storage root.
                if (Util.isAndroidVersionAtLeastR() || Util.isNewUser() || SPHelper.getInstance().getBoolean("has_migrated_data", false)) {
                    File file = APP.getAppContext().getExternalFilesDir(null);
                    if (file != null) {
                        sdcardDir = file.getAbsolutePath();
                    }
                } else {
                    sdcardDir = Environment.getExternalStorageDirectory().toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 如果sdcardDir没有初始化成功, 就将其设置为缺省值, 以防产生不必要的异常
        if (sdcardDir == null) {
            sdcardDir = "";
        }
        LOG.logInfoDefault("mSDCardDir: " + sdcardDir);
        return sdcardDir;
    }

    public static boolean hasSpaceAtLeast(double size) {
        // size is in MB and needs 100 MB of headroom, e.g. 50 requires at least 150 available.
        return getAvailableMb() >= size + 100;
    }
}
