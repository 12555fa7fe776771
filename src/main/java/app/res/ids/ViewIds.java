/*
 * Declares view ids as public, non-final static ints, one per field, read by name from other code.
 * Every value has the hex prefix 7f0a. Since 0x7f0a0000 is 2131361792, each value equals
 * 2131361792 plus the last four hex digits of its name. The fields are not declared in numeric
 * order, so their position in the file means nothing. Look one up by name or by value.
 */
package app.res.ids;

// View ids; each field is named after its value.
public abstract class ViewIds {
    /**
     * Worked check: 0x0181 is 385, and 2131361792 + 385 = 2131362177, which matches. Any edited
     * value must keep this match, or the name will mislead.
     */
    public static int id_7f0a0181 =  2131362177;
    public static int id_7f0a0597 =  2131363223;
    public static int id_7f0a0709 =  2131363593;
    /**
     * Highest value in the class: 0x088b is 2187, giving 2131363979.
     */
    public static int id_7f0a088b =  2131363979;
    public static int id_7f0a0182 =  2131362178;
    public static int id_7f0a0598 =  2131363224;
    public static int id_7f0a0713 =  2131363603;
    public static int id_7f0a0183 =  2131362179;
    public static int id_7f0a05c1 =  2131363265;
    public static int id_7f0a0726 =  2131363622;
    public static int id_7f0a018c =  2131362188;
    /**
     * 0x0622 is 1570, giving 2131363362. The run from 0622 to 062b, one step apart, ends at
     * 2131363371.
     */
    public static int id_7f0a0622 =  2131363362;
    public static int id_7f0a0727 =  2131363623;
    /**
     * Start of a run from 01b0 to 01b5, spread over every third line. 0x01b0 is 432, so the run
     * covers 2131362224 to 2131362229.
     */
    public static int id_7f0a01b0 =  2131362224;
    public static int id_7f0a0623 =  2131363363;
    public static int id_7f0a0728 =  2131363624;
    public static int id_7f0a01b1 =  2131362225;
    public static int id_7f0a0624 =  2131363364;
    public static int id_7f0a0743 =  2131363651;
    public static int id_7f0a01b2 =  2131362226;
    public static int id_7f0a0625 =  2131363365;
    public static int id_7f0a0749 =  2131363657;
    public static int id_7f0a01b3 =  2131362227;
    public static int id_7f0a0626 =  2131363366;
    public static int id_7f0a0754 =  2131363668;
    public static int id_7f0a01b4 =  2131362228;
    public static int id_7f0a0627 =  2131363367;
    public static int id_7f0a0755 =  2131363669;
    public static int id_7f0a01b5 =  2131362229;
    public static int id_7f0a0628 =  2131363368;
    public static int id_7f0a0767 =  2131363687;
    public static int id_7f0a01eb =  2131362283;
    public static int id_7f0a0629 =  2131363369;
    public static int id_7f0a0778 =  2131363704;
    public static int id_7f0a01f4 =  2131362292;
    public static int id_7f0a062a =  2131363370;
    public static int id_7f0a0779 =  2131363705;
    public static int id_7f0a020b =  2131362315;
    public static int id_7f0a062b =  2131363371;
    public static int id_7f0a07c2 =  2131363778;
    public static int id_7f0a0254 =  2131362388;
    /**
     * 0x0634 is 1588, giving 2131363380. The run from 0634 to 0638 ends at 2131363384.
     */
    public static int id_7f0a0634 =  2131363380;
    /**
     * Start of a run from 07e6 to 07f0. 0x07e6 is 2022, giving 2131363814.
     */
    public static int id_7f0a07e6 =  2131363814;
    public static int id_7f0a0257 =  2131362391;
    public static int id_7f0a0635 =  2131363381;
    public static int id_7f0a07e7 =  2131363815;
    public static int id_7f0a026c =  2131362412;
    public static int id_7f0a0636 =  2131363382;
    public static int id_7f0a07e8 =  2131363816;
    public static int id_7f0a026d =  2131362413;
    public static int id_7f0a0637 =  2131363383;
    public static int id_7f0a07e9 =  2131363817;
    public static int id_7f0a0271 =  2131362417;
    public static int id_7f0a0638 =  2131363384;
    public static int id_7f0a07ea =  2131363818;
    public static int id_7f0a0272 =  2131362418;
    public static int id_7f0a065e =  2131363422;
    public static int id_7f0a07eb =  2131363819;
    public static int id_7f0a0278 =  2131362424;
    public static int id_7f0a0675 =  2131363445;
    public static int id_7f0a07ec =  2131363820;
    public static int id_7f0a0287 =  2131362439;
    public static int id_7f0a067b =  2131363451;
    public static int id_7f0a07ed =  2131363821;
    public static int id_7f0a029e =  2131362462;
    public static int id_7f0a067e =  2131363454;
    public static int id_7f0a07ee =  2131363822;
    public static int id_7f0a029f =  2131362463;
    /**
     * 0x068d is 1677, giving 2131363469. Values stay one apart up to 0693 at 2131363475.
     */
    public static int id_7f0a068d =  2131363469;
    public static int id_7f0a07ef =  2131363823;
    public static int id_7f0a02ba =  2131362490;
    public static int id_7f0a068e =  2131363470;
    public static int id_7f0a07f0 =  2131363824;
    public static int id_7f0a03b5 =  2131362741;
    public static int id_7f0a068f =  2131363471;
    /**
     * The run jumps past 07f1 and 07f2, from 2131363824 to 2131363827. Not every value inside a
     * run's range has a field.
     */
    public static int id_7f0a07f3 =  2131363827;
    public static int id_7f0a040e =  2131362830;
    public static int id_7f0a0690 =  2131363472;
    public static int id_7f0a07f4 =  2131363828;
    /**
     * Lowest value in the class: 0x00a9 is 169, so 2131361792 + 169 = 2131361961.
     */
    public static int id_7f0a00a9 =  2131361961;
    public static int id_7f0a040f =  2131362831;
    public static int id_7f0a0691 =  2131363473;
    public static int id_7f0a07f5 =  2131363829;
    public static int id_7f0a00ac =  2131361964;
    /**
     * 0x0410 is 1040, giving 2131362832. The run continues to 041c at 2131362844 but passes over
     * 0416, so 2131362837 is followed by 2131362839.
     */
    public static int id_7f0a0410 =  2131362832;
    public static int id_7f0a0692 =  2131363474;
    public static int id_7f0a07f6 =  2131363830;
    public static int id_7f0a00ae =  2131361966;
    public static int id_7f0a0411 =  2131362833;
    public static int id_7f0a0693 =  2131363475;
    public static int id_7f0a07f7 =  2131363831;
    public static int id_7f0a00b7 =  2131361975;
    public static int id_7f0a0412 =  2131362834;
    public static int id_7f0a069a =  2131363482;
    public static int id_7f0a07f8 =  2131363832;
    public static int id_7f0a00d5 =  2131362005;
    public static int id_7f0a0413 =  2131362835;
    public static int id_7f0a069b =  2131363483;
    public static int id_7f0a07f9 =  2131363833;
    public static int id_7f0a0118 =  2131362072;
    public static int id_7f0a0414 =  2131362836;
    public static int id_7f0a06b3 =  2131363507;
    public static int id_7f0a07fa =  2131363834;
    public static int id_7f0a011c =  2131362076;
    public static int id_7f0a0415 =  2131362837;
    public static int id_7f0a06b7 =  2131363511;
    public static int id_7f0a07fb =  2131363835;
    public static int id_7f0a011d =  2131362077;
    public static int id_7f0a0417 =  2131362839;
    public static int id_7f0a06b8 =  2131363512;
    public static int id_7f0a07fc =  2131363836;
    public static int id_7f0a011e =  2131362078;
    public static int id_7f0a0418 =  2131362840;
    public static int id_7f0a06b9 =  2131363513;
    public static int id_7f0a07fd =  2131363837;
    public static int id_7f0a012f =  2131362095;
    public static int id_7f0a0419 =  2131362841;
    public static int id_7f0a06ba =  2131363514;
    public static int id_7f0a07fe =  2131363838;
    public static int id_7f0a0130 =  2131362096;
    public static int id_7f0a041a =  2131362842;
    public static int id_7f0a06bb =  2131363515;
    public static int id_7f0a07ff =  2131363839;
    public static int id_7f0a0131 =  2131362097;
    public static int id_7f0a041b =  2131362843;
    /**
     * 0x06f8 is 1784, giving 2131363576. This run reaches 0709 at 2131363593 but passes over 06fc
     * and 0701.
     */
    public static int id_7f0a06f8 =  2131363576;
    /**
     * 07ff (2047) and 0800 (2048) are neighbours. The hex digits carry, but the decimal values
     * 2131363839 and 2131363840 still differ by one.
     */
    public static int id_7f0a0800 =  2131363840;
    public static int id_7f0a0132 =  2131362098;
    public static int id_7f0a041c =  2131362844;
    public static int id_7f0a06f9 =  2131363577;
    public static int id_7f0a0803 =  2131363843;
    public static int id_7f0a0133 =  2131362099;
    public static int id_7f0a0421 =  2131362849;
    public static int id_7f0a06fa =  2131363578;
    public static int id_7f0a0809 =  2131363849;
    public static int id_7f0a0139 =  2131362105;
    public static int id_7f0a0422 =  2131362850;
    public static int id_7f0a06fb =  2131363579;
    public static int id_7f0a0818 =  2131363864;
    /**
     * 0x0145 is 325, giving 2131362117. Values stay one apart through 014d at 2131362125.
     */
    public static int id_7f0a0145 =  2131362117;
    public static int id_7f0a0437 =  2131362871;
    public static int id_7f0a06fd =  2131363581;
    public static int id_7f0a082a =  2131363882;
    public static int id_7f0a0146 =  2131362118;
    public static int id_7f0a0438 =  2131362872;
    public static int id_7f0a06fe =  2131363582;
    public static int id_7f0a0841 =  2131363905;
    public static int id_7f0a0147 =  2131362119;
    public static int id_7f0a044c =  2131362892;
    public static int id_7f0a06ff =  2131363583;
    public static int id_7f0a0850 =  2131363920;
    public static int id_7f0a0148 =  2131362120;
    public static int id_7f0a044e =  2131362894;
    public static int id_7f0a0700 =  2131363584;
    public static int id_7f0a0851 =  2131363921;
    public static int id_7f0a0149 =  2131362121;
    public static int id_7f0a0450 =  2131362896;
    public static int id_7f0a0702 =  2131363586;
    public static int id_7f0a0854 =  2131363924;
    public static int id_7f0a014a =  2131362122;
    public static int id_7f0a0451 =  2131362897;
    public static int id_7f0a0703 =  2131363587;
    public static int id_7f0a0859 =  2131363929;
    public static int id_7f0a014b =  2131362123;
    public static int id_7f0a0470 =  2131362928;
    public static int id_7f0a0704 =  2131363588;
    public static int id_7f0a0881 =  2131363969;
    public static int id_7f0a014c =  2131362124;
    public static int id_7f0a0474 =  2131362932;
    public static int id_7f0a0705 =  2131363589;
    public static int id_7f0a0882 =  2131363970;
    public static int id_7f0a014d =  2131362125;
    public static int id_7f0a0475 =  2131362933;
    public static int id_7f0a0706 =  2131363590;
    public static int id_7f0a0886 =  2131363974;
    public static int id_7f0a0151 =  2131362129;
    public static int id_7f0a0483 =  2131362947;
    public static int id_7f0a0707 =  2131363591;
    public static int id_7f0a0887 =  2131363975;
    public static int id_7f0a0155 =  2131362133;
    public static int id_7f0a0596 =  2131363222;
    public static int id_7f0a0708 =  2131363592;
    /**
     * Last field: 0x0888 is 2184, giving 2131363976, three below id_7f0a088b near the top of the
     * class.
     */
    public static int id_7f0a0888 =  2131363976;

    // Named ids of the store bindings.
    public static int book_item_title = R.id.book_item_title;
    public static int book_item_icon = R.id.book_item_icon;
    public static int book_item_subtitle = R.id.book_item_subtitle;
    public static int book_item_divider = R.id.book_item_divider;
    public static int book_item_price = R.id.book_item_price;
    public static int book_item_count = R.id.book_item_count;
    public static int icon_grid_icon_first = R.id.icon_grid_icon_first;
    public static int icon_grid_icon_second = R.id.icon_grid_icon_second;
    public static int icon_grid_icon_third = R.id.icon_grid_icon_third;
    public static int icon_grid_icon_fourth = R.id.icon_grid_icon_fourth;
    public static int icon_grid_item_first = R.id.icon_grid_item_first;
    public static int icon_grid_item_second = R.id.icon_grid_item_second;
    public static int icon_grid_item_third = R.id.icon_grid_item_third;
    public static int icon_grid_item_fourth = R.id.icon_grid_item_fourth;
    public static int icon_grid_label_first = R.id.icon_grid_label_first;
    public static int icon_grid_label_second = R.id.icon_grid_label_second;
    public static int icon_grid_label_third = R.id.icon_grid_label_third;
    public static int icon_grid_label_fourth = R.id.icon_grid_label_fourth;
    public static int list_section_list = R.id.list_section_list;
    public static int list_section_top_divider = R.id.list_section_top_divider;
    public static int list_section_bottom_divider = R.id.list_section_bottom_divider;
    public static int random_book_view = R.id.random_book_view;
    public static int section_header_indicator = R.id.section_header_indicator;
    public static int section_header_first_divider = R.id.section_header_first_divider;
    public static int section_header_second_divider = R.id.section_header_second_divider;
    public static int section_header_more = R.id.section_header_more;
    public static int section_header_scroll_shadow = R.id.section_header_scroll_shadow;
    public static int store_bottom_group = R.id.store_bottom_group;
    public static int store_bottom_refresh = R.id.store_bottom_refresh;
    public static int vip_gear_view = R.id.vip_gear_view;
    public static int vip_page_second_container = R.id.vip_page_second_container;
    public static int vip_page_third_container = R.id.vip_page_third_container;
    public static int vip_page_fourth_container = R.id.vip_page_fourth_container;
    public static int vip_page_image_one = R.id.vip_page_image_one;
    public static int vip_page_image_two = R.id.vip_page_image_two;
    public static int vip_page_image_three = R.id.vip_page_image_three;
    public static int vip_page_image_four = R.id.vip_page_image_four;
    public static int vip_page_image_five = R.id.vip_page_image_five;
    public static int vip_page_image_six = R.id.vip_page_image_six;
    public static int vip_page_image_seven = R.id.vip_page_image_seven;
    public static int vip_page_list = R.id.vip_page_list;
    public static int vip_page_bottom_bar = R.id.vip_page_bottom_bar;
    public static int vip_page_label_one = R.id.vip_page_label_one;
    public static int vip_page_label_two = R.id.vip_page_label_two;
    public static int vip_page_label_three = R.id.vip_page_label_three;
    public static int vip_page_label_four = R.id.vip_page_label_four;
    public static int vip_page_label_five = R.id.vip_page_label_five;
    public static int vip_page_label_six = R.id.vip_page_label_six;
    public static int vip_page_label_seven = R.id.vip_page_label_seven;
    public static int vip_page_divider_one = R.id.vip_page_divider_one;
    public static int vip_page_divider_two = R.id.vip_page_divider_two;
    public static int vip_page_user = R.id.vip_page_user;
    public static int vip_page_more_icon = R.id.vip_page_more_icon;
    public static int vip_page_more_text = R.id.vip_page_more_text;
    public static int feedBookView = R.id.feedBookView;
    public static int divider = R.id.divider;
    public static int image = R.id.image;
    public static int flowLayout = R.id.flowLayout;
    public static int frameLayout = R.id.frameLayout;
    public static int coverImage = R.id.coverImage;
    public static int itemTitle = R.id.itemTitle;
    public static int randomBookGroup = R.id.randomBookGroup;
    public static int sectionMore = R.id.sectionMore;
    public static int groupTitle = R.id.groupTitle;
    public static int firstBook = R.id.firstBook;
    public static int secondBook = R.id.secondBook;
    public static int thirdBook = R.id.thirdBook;
    public static int fourthBook = R.id.fourthBook;
    public static int newFeedBook = R.id.newFeedBook;
    public static int linearLayout = R.id.linearLayout;
    public static int contentLayout = R.id.contentLayout;
    public static int sectionTitle = R.id.sectionTitle;
    public static int text = R.id.text;
    public static int vip_page_top_container = R.id.vip_page_top_container;
}
