/*
 * Decides whether first-run guides should appear, and keeps the state they depend on in two
 * places. Per-guide seen flags live in SPHelperTemp preferences. A small JSON file at
 * PATH.getGuideFile() holds a new-user flag, the version name it was written under and a
 * completion flag. markNewUser creates that file, markGuideComplete adds the completion flag to
 * it, and shouldShowGuide and isNewUserVersionMatch read it back through readFileText. Flags in
 * the file are written as the string "true" and read with optString, so the readers compare
 * strings rather than JSON booleans.
 */
package com.torbedor.iReader.guide;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import app.config3.AppBuildInfo;
import com.torbedor.iReader.app.PATH;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideUtil {

    /**
     * These guideNew keys, and the ones further down, match what shouldShowGuide builds as
     * "guideNew" + key for TYPE_NEW_USER; for example, key 8 reads the flag stored under
     * GUIDE_NEW8_KEY.
     */
    public static final String GUIDE_NEW8_KEY = "guideNew8";
    public static final String GUIDE_NEW9_KEY = "guideNew9";
    public static final String GUIDE_NEW10_KEY = "guideNew10";
    public static final String GUIDE_NEW11_KEY = "guideNew11";
    public static final String GUIDE_NEW12_KEY = "guideNew12";
    public static final String GUIDE_NEW13_KEY = "guideNew13";
    public static final String GUIDE_NEW14_KEY = "guideNew14";
    public static final String GUIDE_DICT = "guideDict";
    public static final String BOOK_SHELF_SEARCH_GUIDE = "book_shelf_search";
    public static final String ONLINE_DISCOVER_GUIDE = "online_discover";
    public static final String ONLINE_GESTURE_BACK_GUIDE = "online_gesture_back";
    public static final String ONLINE_HOME_GUIDE = "online_home";

    public static final int SIZE_SMALL = 12;
    public static final int SIZE_MEDIUM = 16;
    public static final int SIZE_LARGE = 20;

    /**
     * Only TYPE_NEW_USER and TYPE_OLD_USER have cases in shouldShowGuide; any other type, this one
     * included, reads the old-user flag and then returns false.
     */
    public static final int TYPE_OTHER = 101;

    public static final int TYPE_NEW_USER = 1001;
    public static final int TYPE_OLD_USER = 1002;

    public static final String GUIDE_HEAD_RECOMMEND_KEY = "guideHeadRecommend";
    /** 是否新用户key */
    public static final String NEW_USER_KEY = "newUser";
    /** 是否完成引导key */
    public static final String GUIDE_COMPLETE_KEY = "guideComplete";
    /** 引导的版本号key */
    public static final String GUIDE_APP_VERSION_KEY = "guideAppVersion";
    public static final String GUIDE_IMMERSIVE_KEY = "guideImmersive";
    public static final String GUIDE_READ_BOTTOM_MENU_KEY = "guideReadBottomMenu";

    public static final String BOOKLIST_DETAIL_GUIDE = "booklist_detail";
    public static final String BOOKLIST_SELF_GUIDE = "booklist_self";
    public static final String BOOKLIST_SELF2_GUIDE = "booklist_self2";

    public static final String READ_MORE_REDPOINT_GUIDE = "read_more_redpoint";
    public static final String READ_MORE_GUIDE = "read_more";
    public static final String READ_MORE_CARTOON_GUIDE = "read_more_cartoon";

    public static final int STEP_1 = 1;
    public static final int STEP_2 = 2;
    public static final int STEP_3 = 3;
    public static final int STEP_4 = 4;
    public static final int STEP_5 = 5;
    public static final int STEP_6 = 6;
    public static final int STEP_7 = 7;
    public static final int STEP_8 = 8;

    public static final String GUIDE_NEW1_KEY = "guideNew1";
    public static final String GUIDE_NEW2_KEY = "guideNew2";
    public static final String GUIDE_NEW3_KEY = "guideNew3";
    public static final String GUIDE_NEW4_KEY = "guideNew4";
    public static final String GUIDE_NEW5_KEY = "guideNew5";
    public static final String GUIDE_NEW6_KEY = "guideNew6";

    /**
     * Holds the version name and package name, so a step stored under one version name is not
     * found under a key built with another.
     */
    public static final String GUIDE_STEP_KEY = "guideStep" + AppBuildInfo.INSTANCE.getVersionName() + APP.getPackageName();
    /** 旧用户引导key前缀 */
    public static final String GUIDE_OLD_PREFIX = "guideOld" + AppBuildInfo.INSTANCE.getVersionName();
    /**
     * Old-user keys are the prefix plus the guide number, matching what shouldShowGuide builds for
     * TYPE_OLD_USER with key 12 or 16; because the prefix holds the version name, a flag set under
     * one version name is not found after it changes.
     */
    public static final String GUIDE_OLD12_KEY = GUIDE_OLD_PREFIX + "12";
    public static final String GUIDE_OLD16_KEY = GUIDE_OLD_PREFIX + "16";

    /**
     * @return 是否展示引导
     */
    public static boolean shouldShowGuide(int key, int type) {
        boolean isVisible = false;
        boolean isVisibled = false;

        // 获取是否已经展示
        if (type == TYPE_NEW_USER) {
            // Example: key 3 with TYPE_NEW_USER reads the same flag as GUIDE_NEW3_KEY; every other
            // type reads GUIDE_OLD_PREFIX + key.
            isVisibled = SPHelperTemp.getInstance().getBoolean("guideNew" + key, false);
        } else {
            isVisibled = SPHelperTemp.getInstance().getBoolean(GUIDE_OLD_PREFIX + key, false);
        }
        // A guide already marked as shown never shows again; isVisible is still false here.
        if (isVisibled) {
            return isVisible;
        }

        boolean isNewUser_online = false;
        boolean isComplete = false;
        boolean isAppVersion = false;
        boolean isGuideNew3 = false;

        try {
            // Without a guide file all flags stay false, so a new-user guide is refused while an
            // old-user guide is shown through the first old-user condition.
            if (new File(PATH.getGuideFile()).exists()) {
                String data = readFileText(PATH.getGuideFile());
                // A file that exists but is empty or unreadable (readFileText gives null) hides
                // every guide outright.
                if (TextUtils.isEmpty(data)) {
                    return false;
                }
                JSONObject json = new JSONObject(data);
                String onlineValue = json.optString(NEW_USER_KEY, "false");
                String isCompleteValue = json.optString(GUIDE_COMPLETE_KEY, "false");
                // A missing version entry defaults to the current version name, so it counts as a
                // match.
                String appVersion = json.optString(GUIDE_APP_VERSION_KEY, AppBuildInfo.INSTANCE.getVersionName());
                isNewUser_online = "true".equals(onlineValue);
                isComplete = "true".equals(isCompleteValue);
                isAppVersion = AppBuildInfo.INSTANCE.getVersionName().equals(appVersion);

                // 判断引导3是否尚未展示
                isGuideNew3 = !SPHelperTemp.getInstance().getBoolean(GUIDE_NEW3_KEY, false);
            }
        } catch (Exception e) {
            // If parsing the JSON fails, no flag has been set yet, so the switch decides as if the
            // file were absent.
            e.printStackTrace();
        }
        // isVisibled is always false past the early return. New users therefore need an unfinished
        // guide under the same version. Old-user guides show for non-new users, for new users
        // whose file version differs, or for new users who have not seen guide 3.
        switch (type) {
            case TYPE_NEW_USER:
                // 新用户 && 没有看过 && 未完成引导 && 版本一致
                if (isNewUser_online && !isVisibled && !isComplete && isAppVersion) return true;
                break;
            case TYPE_OLD_USER:
                if ((!isNewUser_online && !isVisibled)  // 旧用户 && 没有看过
                        || (isNewUser_online && !isVisibled && !isAppVersion) // 新用户 && 没有看过 && 版本不一致
                        || (isNewUser_online && !isVisibled && isGuideNew3)) { // 新用户 && 没有看过 && 引导3未看过
                    return true;
                }
                break;
        }
        return false;
    }

    public static void markGuideComplete() {
        try {
            // Needs a file written earlier by markNewUser; if it is missing or empty nothing is
            // written, so completion is never recorded without the new-user entry.
            String data = readFileText(PATH.getGuideFile());
            if (TextUtils.isEmpty(data)) {
                return;
            }
            // 写入引导完成标记
            JSONObject json = new JSONObject(data);
            json.put(GUIDE_COMPLETE_KEY, "true");
            // Opening the stream truncates the file, and the whole JSON, including the existing
            // new-user and version entries, is rewritten as UTF-8.
            FileOutputStream fos = new FileOutputStream(PATH.getGuideFile());
            try {
                fos.write(json.toString().getBytes("UTF-8"));
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            // Failures are only logged; callers cannot tell whether the flag was saved.
            e.printStackTrace();
        }
    }

    /**
     * Returns the whole file decoded as UTF-8, or null when the file is missing, has zero bytes or
     * any read fails; callers treat null and empty alike through TextUtils.isEmpty.
     */
    public static String readFileText(String path) {
        String data = null;
        try {
            File file = new File(path);
            if (!file.exists()) {
                return data;
            }
            FileInputStream fis = new FileInputStream(file);
            try {
                byte[] buff = new byte[1024];
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int readById = -1;
                // Reads in 1024-byte chunks until read returns -1 at the end of the stream; a
                // 2500-byte file arrives as 1024, 1024 and 452 bytes.
                while ((readById = fis.read(buff, 0, buff.length)) > 0) {
                    baos.write(buff, 0, readById);
                }
                if (baos.size() > 0) {
                    byte[] dumpData = baos.toByteArray();
                    data = new String(dumpData, "UTF-8");
                }
            } finally {
                fis.close();
            }
            return data;
        } catch (Exception e) {
            return data;
        }
    }

    /**
     * Starts a fresh file holding only the new-user flag and the current version name, dropping
     * any completion flag written before, so the completion check in shouldShowGuide passes again.
     */
    public static void markNewUser() {
        try {
            // 新用户标记写入文件
            File file = new File(PATH.getGuideFile());
            FileOutputStream fos = new FileOutputStream(file);
            JSONObject json = new JSONObject();
            json.put(NEW_USER_KEY, "true");
            json.put(GUIDE_APP_VERSION_KEY, AppBuildInfo.INSTANCE.getVersionName());
            fos.write(json.toString().getBytes("UTF-8"));
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return 是否是新用户并且版本能够匹配
     */
    public static boolean isNewUserVersionMatch() {
        // Reads the same file as shouldShowGuide, but completion plays no part in the result: true
        // only when newUser is "true" and the stored version matches the current one, a missing
        // version counting as a match.
        String data = readFileText(PATH.getGuideFile());
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        boolean isNewRes = false;
        boolean isNewUser = false;
        boolean isNewVersion = false;
        boolean isCompleted = false;
        try {
            JSONObject json = new JSONObject(data);
            String onlineValue = json.optString(NEW_USER_KEY, "false");
            String versionValue = json.optString(GUIDE_APP_VERSION_KEY, AppBuildInfo.INSTANCE.getVersionName());
            String completeValue = json.optString(GUIDE_COMPLETE_KEY, "false");
            isNewUser = "true".equals(onlineValue);
            isCompleted = "true".equals(completeValue);
            isNewVersion = AppBuildInfo.INSTANCE.getVersionName().equals(versionValue);
            if (isNewUser && isNewVersion) {
                isNewRes = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isNewRes;
    }
}
