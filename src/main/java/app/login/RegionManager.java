/*
 * Keeps one static, insertion-ordered map of dialing regions keyed by phone code and fills it on
 * demand. getRegions returns the map if it already has entries. Otherwise it reads JSON stored
 * under REGION_CONFIG_KEY and parses its "smscode" array. When nothing is stored or parsing leaves
 * the map empty, it loads a built-in list of eleven regions. saveRegionConfig only stores the
 * text, so the map is rebuilt from it only once the map is null or emptied by clearRegions.
 * showCurrentRegion chooses which entry to show in two text views.
 */
package app.login;

import android.text.TextUtils;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import account.login.AccountPrefs;
import app.stats.LanguageUtil;

/**
 * 国家区号配置
 */
public class RegionManager {

    public static final String REGION_CONFIG_KEY = "region_config";

    /**
     * Shared by all callers and null until the first load. Its insertion order decides the
     * last-resort entry in showCurrentRegion.
     */
    public static LinkedHashMap<String, Region2> regionMap;

    /**
     * Indexed in step with resIds and codes in loadDefaultRegions. Reordering one array without
     * the others pairs a phone code with the wrong country.
     */
    public static final String[] PHONE_PREFIXES = new String[]{
            "+852", // HK
            "+853", // MO
            "+886", // TW
            "+65",  //SG
            "+60",  //MY
            "+66",  //TH
            "+62",  //ID
            "+91",  //IN
            "+84",  //VN
            "+63",  //PH
            "+82",  //KR
    };

    /**
     * 解析 JSON 字符串并填充 regionMap
     */
    public static void parseRegionConfig(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            JSONArray smsCodes = json.optJSONArray("smscode");
            // A missing "smscode" array returns before regionMap is touched, so any earlier
            // entries stay.
            if (smsCodes == null) return;

            if (regionMap == null) {
                regionMap = new LinkedHashMap<>();
            } else {
                regionMap.clear();
            }

            for (int i = 0; i < smsCodes.length(); i++) {
                JSONObject item = smsCodes.getJSONObject(i);
                // optString yields "" for a missing key, so an item without "code" is stored under
                // the empty key.
                String code = item.optString("code");
                String country = item.optString("country");
                String countryCode = item.optString("countryCode");

                Region2 region = new Region2(code, country, countryCode);
                // A repeated code replaces the earlier entry's value but keeps that entry's
                // original position in the order.
                regionMap.put(code, region);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Malformed JSON or a non-object item ends up here, and the defaults replace whatever
            // had been parsed so far.
            loadDefaultRegions();
        }
    }

    /**
     * 存储 jsonStr 到 SPHelper
     */
    public static void saveRegionConfig(String jsonStr) {
        // Empty or null text is not written, so any previously stored config remains.
        if (!TextUtils.isEmpty(jsonStr)) {
            SPHelper.getInstance().setString(REGION_CONFIG_KEY, jsonStr);
        }
    }

    /**
     * 加载默认的区号到 map
     */
    public static void loadDefaultRegions() {
        try {
            if (regionMap == null) {
                regionMap = new LinkedHashMap<>();
            } else if (regionMap != null) {
                regionMap.clear();
            }

            int[] resIds = new int[]{
                    R.string.region_hk, // HK
                    R.string.region_am, // MO
                    R.string.region_tw, // TW
                    R.string.region_sp, // SG
                    R.string.region_my, // MY
                    R.string.region_th, // TH
                    R.string.region_id, // ID
                    R.string.region_in, // IN
                    R.string.region_vn, // VN
                    R.string.region_ph, // PH
                    R.string.region_kr, // KR
            };
            String[] codes = new String[]{
                    "HK", "MO", "TW", "SG", "MY",
                    "TH", "ID", "IN", "VN", "PH", "KR"
            };


            for (int i = 0; i < resIds.length; i++) {
                // Example: index 0 is keyed "+852", named from region_hk, with abbreviation "HK".
                Region2 region = new Region2(PHONE_PREFIXES[i], APP.getString(resIds[i]), codes[i]);
                regionMap.put(PHONE_PREFIXES[i], region);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取存储的区号列表
     */
    public static Map<String, Region2> getRegions() {
        if (regionMap != null && !regionMap.isEmpty()) {
            return regionMap;
        }
        String jsonStr = SPHelper.getInstance().getString(REGION_CONFIG_KEY, "");
        if (TextUtils.isEmpty(jsonStr)) {
            loadDefaultRegions();
        } else {
            parseRegionConfig(jsonStr);
            // Parsing can return early and leave the map null or empty, and the defaults cover
            // that case.
            if (regionMap == null || regionMap.isEmpty()) {
                loadDefaultRegions();
            }
        }

        return regionMap;
    }

    public static void clearRegions() {
        // After this, the next getRegions call reloads from storage or the defaults.
        if (regionMap != null)
            regionMap.clear();
    }

    public static void showCurrentRegion(TextView tvRegion, TextView tvCode) {
        Map<String, Region2> map = getRegions();
        boolean isSettled = false;
        String sysDefList = LanguageUtil.resolveSystemLanguage();
        String sysDef = "";
        String backupArea = "";
        if (!TextUtils.isEmpty(sysDefList)) {
            // A value containing exactly one '-', such as "zh-TW", yields "TW". Any other shape
            // leaves sysDef empty.
            String[] sysCodeList = sysDefList.split("-");
            if (sysCodeList.length == 2)
                sysDef = sysCodeList[1].toUpperCase();
        }
        String currentArea = AccountPrefs.getSalesArea();
        // The first entry matching the sales area wins at once. Entries matching sysDef are only
        // remembered, and the last one seen is kept as the backup.
        for (String key : map.keySet()) {
            String mark = map.get(key).getCountryCode();
            if (currentArea.equalsIgnoreCase(mark)) {
                isSettled = true;
                tvRegion.setText(map.get(key).getLocalizedName());
                tvCode.setText(map.get(key).getCode());
                break;
            } else if (sysDef.equalsIgnoreCase(mark)) {
                backupArea = key;
            }
        }
        if (!isSettled) {
            if (!TextUtils.isEmpty(backupArea)) {
                tvRegion.setText(map.get(backupArea).getLocalizedName());
                tvCode.setText(map.get(backupArea).getCode());
            } else {
                // With neither match, the first entry in insertion order is shown.
                String key = map.keySet().iterator().next();
                tvRegion.setText(map.get(key).getLocalizedName());
                // This shows the map key, which equals the entry's code because both loaders key
                // entries by code.
                tvCode.setText(key);
            }
        }
    }
}
