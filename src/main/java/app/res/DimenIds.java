/*
 * Holds fifteen mutable public static int ids, each equal to the hex number in its name;
 * dimen_7f07023c holds 0x7F070000 (2131165184) plus 572, which is 2131165756.
 */
package app.res;

public abstract class DimenIds {

    public static int dimen_7f07023c = 2131165756;
    public static int dimen_7f07024a = 2131165770;
    public static int dimen_7f07024d = 2131165773;
    public static int dimen_7f07024f = 2131165775;
    public static int dimen_7f070251 = 2131165777;
    public static int dimen_7f070254 = 2131165780;
    public static int dimen_7f07025d = 2131165789;
    public static int dimen_7f070264 = 2131165796;
    public static int dimen_7f07026f = 2131165807;
    public static int dimen_7f070278 = 2131165816;
    public static int dimen_7f07027b = 2131165819;
    public static int dimen_7f070293 = 2131165843;
    public static int dimen_7f0702a2 = 2131165858;
    public static int dimen_7f0702a3 = 2131165859;
    /**
     * Suffixes rise but skip values, so 0x7F07023D, for example, has no field.
     */
    public static int dimen_7f0702a6 = 2131165862;

    // Resources of the store screens, read by name.
    public static int flowHorizontalSpacing = R.dimen.store_flow_horizontal_spacing;
    public static int flowVerticalSpacing = R.dimen.store_flow_vertical_spacing;
    public static int rowHorizontalPadding = R.dimen.store_row_horizontal_padding;
    public static int tabPadding = R.dimen.store_tab_padding;
    public static int tabTitleTextSize = R.dimen.store_tab_title_text_size;
    public static int tagCornerRadius = R.dimen.store_tag_corner_radius;
    public static int tagPaddingHorizontal = R.dimen.store_tag_padding_horizontal;
    public static int tagPaddingVertical = R.dimen.store_tag_padding_vertical;
    public static int tagStrokeWidth = R.dimen.store_tag_stroke_width;
    public static int tagTextSize = R.dimen.store_tag_text_size;
    public static int dimenB = R.dimen.store_filter_padding;
    public static int dimenC = R.dimen.store_filter_spacing;
    public static int dimenD = R.dimen.store_rank_tab_padding;
    public static int dimenE = R.dimen.store_filter_margin;
    public static int dimenH = R.dimen.store_filter_item_padding;
    public static int dimenJ = R.dimen.store_filter_line_spacing;
    public static int dimenM = R.dimen.store_filter_text_size;
    public static int itemMinWidth = R.dimen.search_item_min_width;
    public static int menuOptionGap = R.dimen.menu_option_gap;
    public static int tagHorizontal = R.dimen.detail_tag_horizontal;
    public static int tagVertical = R.dimen.detail_tag_vertical;
    public static int tagSpacing = R.dimen.detail_tag_spacing;
    public static int tabIndicatorHeight = R.dimen.pages_tab_indicator_height;
    public static int categoryListPadding = R.dimen.category_list_padding;
}
