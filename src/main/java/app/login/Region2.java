/*
 * Plain value holder for one dialing region: its phone code, display name and country
 * abbreviation. getLocalizedName replaces the name with a string resource for ten known
 * abbreviations and returns the stored name for any other.
 */
package app.login;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

public class Region2 {
    public String code;      // 电话区号
    public String countryName; // 国家名称
    public String countryCode;// 国家英文缩写

    /**
     * Leaves all three fields null.
     */
    public Region2() {
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCode() {
        return code;
    }

    /**
     * The argument order is code, name, abbreviation, and RegionManager relies on it when building
     * entries.
     */
    public Region2(String code, String countryName, String countryCode) {
        this.code = code;
        this.countryName = countryName;
        this.countryCode = countryCode;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getLocalizedName() {
        // The comparison ignores case, so "tw" and "TW" both match. A null countryCode matches no
        // branch and falls through to countryName.
        if ("TW".equalsIgnoreCase(countryCode)) {
            return APP.getString(R.string.region_code_tw);
        } else if ("HK".equalsIgnoreCase(countryCode)) {
            return APP.getString(R.string.region_code_hk);
        } else if ("SG".equalsIgnoreCase(countryCode)) {
            return APP.getString(R.string.region_code_sg);
        } else if ("MY".equalsIgnoreCase(countryCode)) {
            return APP.getString(R.string.region_code_my);
        } else if ("MO".equalsIgnoreCase(countryCode)) {
            return APP.getString(R.string.region_code_mo);
        } else if ("JP".equalsIgnoreCase(countryCode)) {
            return APP.getString(R.string.region_code_jp);
        } else if ("KR".equalsIgnoreCase(countryCode)) {
            return APP.getString(R.string.region_code_kr);
        } else if ("RU".equalsIgnoreCase(countryCode)) {
            return APP.getString(R.string.region_code_ru);
        } else if ("IN".equalsIgnoreCase(countryCode)) {
            return APP.getString(R.string.region_code_in);
        } else if ("US".equalsIgnoreCase(countryCode)) {
            return APP.getString(R.string.region_code_us);
        }
        // Example: "TH" or "VN" has no branch, so countryName is returned unchanged.
        return countryName;
    }
}
