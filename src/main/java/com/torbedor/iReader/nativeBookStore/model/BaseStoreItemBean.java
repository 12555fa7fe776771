/*
 * Base bean for store list items, carrying a style key, a long id and a name, plus the string
 * constants for style values and JSON type values. STYLE_LIST gathers a subset of the style
 * constants into one array. Only the values matter when strings are matched: a constant's name and
 * its value can differ, and two constants can share one value.
 */
package com.torbedor.iReader.nativeBookStore.model;

public class BaseStoreItemBean extends BasePageInfoBean {
    /**
     * Same value as JSON_TYPE_COMMENT, just as STYLE_MENU matches JSON_TYPE_MENU, so equals()
     * cannot tell these pairs apart.
     */
    public static final String STYLE_COMMENT = "comment";

    public static final String SECTION_STYLE_CUSTOM_SIX_MAXCP = "SECTION_STYLE_CUSTOM_SIX_MAXCP";
    public static final String SECTION_STYLE_SINGLE = "SECTION_STYLE_SINGLE";
    public static final String SECTION_STYLE_CUSTOM_IMAGE = "SECTION_STYLE_CUSTOM_IMAGE";
    public static final String SECTION_STYLE_HORIZON = "SECTION_STYLE_HORIZON";
    public static final String SECTION_STYLE_HORIZON_DISCOUNT = "SECTION_STYLE_HORIZON_DISCOUNT";
    public static final String SECTION_STYLE_CUSTOM_TXT = "SECTION_STYLE_CUSTOM_TXT";
    public static final String SECTION_STYLE_CUSTOM_MANY = "SECTION_STYLE_CUSTOM_MANY";
    public static final String SECTION_STYLE_CUSTOM_PD = "SECTION_STYLE_CUSTOM_PD";
    public static final String SECTION_STYLE_SIGLE_BOOK_COMMENT = "SECTION_STYLE_SIGLE_BOOK_COMMENT";
    public static final String SECTION_STYLE_SIGLE_BOOK_WEEKLY = "SECTION_STYLE_SIGLE_BOOK_WEEKLY";
    public static final String SECTION_STYLE_TEXT = "SECTION_STYLE_TEXT";

    /**
     * Its value is SECTION_STYLE_CUSTOM_BC, not its own name, so a string matched against it must
     * carry that value.
     */
    public static final String SECTION_STYLE_COMMENT_BOOK = "SECTION_STYLE_CUSTOM_BC";
    public static final String SECTION_STYLE_CUSTOM_SINGLE = "SECTION_STYLE_CUSTOM_SINGLE";
    public static final String SECTION_STYLE_CUSTOM_SIX = "SECTION_STYLE_CUSTOM_SIX";
    public static final String SECTION_STYLE_CUSTOM_FOUR = "SECTION_STYLE_CUSTOM_FOUR";

    public static final String STYLE_MENU = "menu";
    public static final String STYLE_BAR = "STYLE_BAR";
    public static final String STYPE_TITLE_BAR_IMAGE = "STYPE_TITLE_BAR_IMAGE";
    public static final String STYLE_COMMENT_ITEM = "comment_item";
    public static final String STYLE_COMMENT_REPLY_ITEM = "comment_item_reply";
    public static final String STYLE_COMMENT_MORE_REPLY_ITEM = "comment_item_more_reply";
    public static final String STYLE_COMMENT_BOTTOM = "comment_bottom";

    public static final String JSON_TYPE_SECTION = "section";
    public static final String JSON_TYPE_SECTION_CUSTOM_PD = "custom_section_pd";
    public static final String JSON_TYPE_COMMENT = "comment";
    public static final String JSON_TYPE_COMMENT_BOOK = "custom_section_bc";
    public static final String JSON_TYPE_VIP = "vip";
    public static final String JSON_TYPE_AD = "ad";
    public static final String JSON_TYPE_MENU = "menu";
    public static final String JSON_TYPE_CUSTOM_SECTION = "custom_section";
    /**
     * These numeric styles are held as strings, so they match only string values such as "16" or
     * "13", not JSON numbers.
     */
    public static final String SUBJECT_STYLE_SINGLE_BOOK = "16";
    public static final String SUBJECT_STYLE_MUL_BOOK = "13";
    public static final String SUBJECT_STYLE_IMAGE_TEXT = "8";
    public static final String SUBJECT_STYLE_IMAGE = "sps_image";
    public static final String SUBJECT_STYLE_CONTENT = "sps_content";
    public static final String SUBJECT_STYLE_H1 = "sps_h1";
    public static final String SUBJECT_STYLE_H2 = "sps_h2";
    public static final String NEW_STYLE67 = "NEW_STYLE67";
    public static final String NEW_STYLE66 = "NEW_STYLE66";
    public static final String STYLE_KR_DESC = "STYLE_KR_DESC";
    public static final String SUBJECT_STYLE_IMAGE_TITLE = "15";
    public static final String SUBJECT_STYLE_COMMENT = "17";
    public static final String AD_STYLE_TOP_IMAGE = "AD_STYLE_TOP_IMAGE";
    public static final String AD_STYLE_SMALL_IMAGE = "AD_STYLE_SMALL_IMAGE";
    /**
     * The value AD_STYLE_BIG_IMG differs from the constant's name.
     */
    public static final String AD_STYLE_BIG_IMAGE = "AD_STYLE_BIG_IMG";
    public static final String VIP_STYLE = "STYPE_VIP";
    public static final String STYLE_SUBJECT_TEXT = "11";

    /**
     * Collects thirty of the style constants: section, bar, ad, VIP, the NEW_STYLE values and the
     * subject styles. STYLE_COMMENT, STYLE_MENU, the comment item styles, SUBJECT_STYLE_CONTENT,
     * SUBJECT_STYLE_H1, SUBJECT_STYLE_H2, STYLE_KR_DESC and all JSON_TYPE values are left out of
     * it.
     */
    public static String[] STYLE_LIST = new String[]{
            SECTION_STYLE_CUSTOM_MANY,SECTION_STYLE_CUSTOM_SIX_MAXCP,SECTION_STYLE_SIGLE_BOOK_COMMENT,
            SECTION_STYLE_SIGLE_BOOK_WEEKLY,SECTION_STYLE_CUSTOM_PD,
            STYLE_BAR, STYPE_TITLE_BAR_IMAGE,
            AD_STYLE_SMALL_IMAGE, AD_STYLE_TOP_IMAGE, AD_STYLE_BIG_IMAGE ,
            SECTION_STYLE_CUSTOM_IMAGE,
            SECTION_STYLE_CUSTOM_TXT,
            SECTION_STYLE_HORIZON,
            SECTION_STYLE_SINGLE,
            SECTION_STYLE_HORIZON_DISCOUNT,
            SECTION_STYLE_TEXT,VIP_STYLE, NEW_STYLE67, NEW_STYLE66, STYLE_SUBJECT_TEXT, SUBJECT_STYLE_IMAGE,

            SUBJECT_STYLE_MUL_BOOK,SUBJECT_STYLE_SINGLE_BOOK,SUBJECT_STYLE_COMMENT,
            SUBJECT_STYLE_IMAGE_TITLE,SUBJECT_STYLE_IMAGE_TEXT,SECTION_STYLE_CUSTOM_SINGLE,
            SECTION_STYLE_CUSTOM_SIX,SECTION_STYLE_CUSTOM_FOUR,SECTION_STYLE_COMMENT_BOOK};
    /**
     * Holds one of the style values above; mID and mName identify the item, and BookEntity.build
     * sets mID from the rank object's id.
     */
    public String mStyle;
    public long mID;
    public String mName;
}
