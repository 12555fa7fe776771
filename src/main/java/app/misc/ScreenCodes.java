/*
 * Maps a screen resolution to an integer code, accepting either orientation of each known size and
 * returning 0 when no size matches. Several constants share a value, and most SCREEN_TYPE_* codes
 * are never returned by the lookup.
 */
package app.misc;

//屏分析

public class ScreenCodes {
    /**
     * Like the SCREEN_TYPE_* constants further down, this is never returned by getScreenCode.
     */
    public static final int  SCREEN_TYPE_5 = 5;
    public static final int  SCREEN_TYPE_6 = 6;
    public static final int  SCREEN_320X240 = 4;
	public static final int SCREEN_480X320 = 11;
	public static final int SCREEN_800X480 = 12;
    public static final int SCREEN_854X480 = 14;
    public static final int SCREEN_480X360 = 15;
    public static final int SCREEN_640X960 = 19;
	/**
	 * An alias of SCREEN_800X480, so a 480x800 screen and an 800x480 screen both get 12.
	 */
	public static final int  SCREEN_480X800 = SCREEN_800X480;



    /**
     * Only exact pairs match, so 1280x720 or 481x800 returns 0. Example: getScreenCode(480, 854)
     * fails the first two tests, matches the third and returns 14.
     */
    public static int getScreenCode(int width, int height) {
    	//遍历所有的分辨率，检查是否在其中
    	if(width == 240 && height == 320 || width == 320 && height == 240) {
    		return SCREEN_320X240;
    	}
    	if(width == 800 && height == 480 || width == 480 && height == 800) {
    		return SCREEN_800X480;
    	}
    	if(width == 854 && height == 480 || width == 480 && height == 854) {
    		return SCREEN_854X480;
    	}
        if(width == 960 && height == 640 || width == 640 && height == 960) {
            return SCREEN_640X960;
        }

        // The constants used here are declared further down, which Java allows because they are
        // compile-time constants. These three sizes all return 16, so callers cannot tell them
        // apart.
        if((width == 1280 && height == 768) || (width == 768 && height == 1280)) {
        	return SCREEN_1280X768;
        }
        if((width == 1280 && height == 800) || (width == 800 && height == 1280)) {
        	return SCREEN_1280X800;
        }
        if((width == 1280 && height == 854) || (width == 854 && height == 1280)) {
        	return SCREEN_1280X854;
        }
        if((width == 800 && height == 600) || (width == 600 && height == 800)) {
        	return SCREEN_800X600;
        }
        if((width == 480 && height == 320) || (width == 320 && height == 480)) {
        	return SCREEN_480X320;
        }
        if((width == 480 && height == 360) || (width == 360 && height == 480)) {
        	return SCREEN_480X360;
        }
        // No constant has the value 0, so 0 marks an unknown resolution.
        return 0;
    }

    /**
     * 1280的屏有3种，这里统一定义为同一值
     */
    public static final int  SCREEN_1280X768 = 16;
    public static final int  SCREEN_1280X800 = 16;
    public static final int  SCREEN_1280X854 = 16;
    /**
     * Same value as the three 1280 codes, and no resolution test in getScreenCode refers to it.
     */
    public static final int  SCREEN_1280_ALT = 16;

    /**
     * Returned for 800x600 in either orientation.
     */
    public static final int  SCREEN_800X600 = 17;
    /**
     *以下未知
     */
    public static final int  SCREEN_TYPE_18 = 18;
    public static final int  SCREEN_TYPE_21 = 21;
    public static final int  SCREEN_TYPE_50 = 50;
    public static final int  SCREEN_TYPE_51 = 51;
    public static final int  SCREEN_TYPE_52 = 52;
    public static final int  SCREEN_TYPE_53 = 53;
    public static final int  SCREEN_TYPE_54 = 54;
    public static final int  SCREEN_TYPE_56 = 56;
    public static final int  SCREEN_TYPE_57 = 57;
    public static final int  SCREEN_TYPE_58 = 58;
    public static final int  SCREEN_TYPE_59 = 59;
    public static final int  SCREEN_TYPE_60 = 60;

    public static final int  SCREEN_TYPE_61 = 61;

    public static final int  SCREEN_TYPE_62 = 62;
}
