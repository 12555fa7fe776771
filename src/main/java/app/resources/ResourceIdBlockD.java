/*
 * Publishes layout resource IDs from R.layout as mutable static int fields of an abstract class
 * with no instance members, so other code can name a layout through ResourceIdBlockD instead of
 * R.layout. Each field copies the R.layout entry of the same name once, during class
 * initialization, in declaration order.
 */
package app.resources;

public abstract class ResourceIdBlockD {
  /**
   * These values are layout IDs, not view IDs, yet they are plain ints like those in
   * ResourceIdBlockC. Nothing at compile time stops one from being used where an R.id value is
   * expected; the R.layout source in each initializer is the only record of the kind.
   */
  public static int ui_tree_list_item_expand = R.layout.ui_tree_list_item_expand;
  public static int ui_tree_list_item_simple = R.layout.ui_tree_list_item_simple;
  public static int video_loading = R.layout.video_loading;
  public static int vv_simple_guide = R.layout.vv_simple_guide;
  public static int action_bar_backnav_layout = R.layout.action_bar_backnav_layout;
  public static int anim_guide = R.layout.anim_guide;
  public static int aps_card = R.layout.aps_card;
  public static int aps_image = R.layout.aps_image;
  public static int aps_margin = R.layout.aps_margin;
  public static int aps_stroke = R.layout.aps_stroke;
  public static int aps_text = R.layout.aps_text;
  public static int alx_comment_layout = R.layout.alx_comment_layout;
  public static int aly_comment_item_layout = R.layout.aly_comment_item_layout;
  public static int aly_comment_layout = R.layout.aly_comment_layout;
  public static int ay_collection_item_layout = R.layout.ay_collection_item_layout;
  public static int ay_comment_item_layout = R.layout.ay_comment_item_layout;
  public static int ay_collect_layout = R.layout.ay_collect_layout;
  public static int ay_comment_layout = R.layout.ay_comment_layout;
  public static int af_error_layout = R.layout.af_error_layout;
  public static int af_guide_scmoreview_tab_item = R.layout.af_guide_scmoreview_tab_item;
  public static int af_guide_tab_help_item = R.layout.af_guide_tab_help_item;
  public static int activity_simple_guide = R.layout.activity_simple_guide;
  /**
   * ad_ad2 here and ad_ad2_bg in ResourceIdBlockA read different R classes, R.layout and
   * R.drawable, so names that share a stem still come from different resource kinds.
   */
  public static int ad_ad2 = R.layout.ad_ad2;
  public static int ad_gesture_mode_new_webview_layout = R.layout.ad_gesture_mode_new_webview_layout;
  public static int ad_main_slide_ui_btn_new_share_style_layout = R.layout.ad_main_slide_ui_btn_new_share_style_layout;
  public static int ad_snap_shot_dialog_event = R.layout.ad_snap_shot_dialog_event;
  public static int af_ad_dialog_layout = R.layout.af_ad_dialog_layout;
  public static int af_download_new_layout = R.layout.af_download_new_layout;
  public static int andes_download_polyline_layout = R.layout.andes_download_polyline_layout;
  public static int base_guide_object_view_guider_web_view = R.layout.base_guide_object_view_guider_web_view;
  public static int base_search_guide_forecast_layout = R.layout.base_search_guide_forecast_layout;
  public static int base_search_newhome_row_vertical_weather = R.layout.base_search_newhome_row_vertical_weather;
  public static int base_search_home_voice_layout = R.layout.base_search_home_voice_layout;
  public static int base_search_home_layout = R.layout.base_search_home_layout;
  public static int base_search_widget_appbar_layout = R.layout.base_search_widget_appbar_layout;
  public static int base_search_wzd_sapi_login_btn_layout = R.layout.base_search_wzd_sapi_login_btn_layout;
  public static int base_search_guide_web_more = R.layout.base_search_guide_web_more;
  public static int baseui_side_switcher_view = R.layout.baseui_side_switcher_view;
  public static int base_widget_shibei_selected = R.layout.base_widget_shibei_selected;
  public static int dark_main_scope_cancel_view = R.layout.dark_main_scope_cancel_view;
  public static int default_title_menu = R.layout.default_title_menu;
  public static int dl_confirmdialog_new = R.layout.dl_confirmdialog_new;
  /**
   * ui_tree_list_item and its ui_tree_list_item_ variants are split between the first lines and
   * the end of the class. Lookups go by name, so the position of a line changes nothing.
   */
  public static int ui_bottom_tabs_item = R.layout.ui_bottom_tabs_item;
  public static int ui_mask_tree_list_layout = R.layout.ui_mask_tree_list_layout;
  public static int uiunit_loading = R.layout.uiunit_loading;
  public static int ui_tree_list_item = R.layout.ui_tree_list_item;
  /**
   * Not final, so a write from any class replaces this value for all later readers in the same
   * class loader, while R.layout.ui_tree_list_item_detail itself is unaffected.
   */
  public static int ui_tree_list_item_detail = R.layout.ui_tree_list_item_detail;
  public static int containerLayout = R.layout.wallet_container;
  public static int magic_indicator_frame = R.layout.magic_indicator_frame;
  public static int magic_indicator_page = R.layout.magic_indicator_page;
  public static int magic_indicator_tab = R.layout.magic_indicator_tab;
  public static int pay_icon_row = R.layout.pay_icon_row;
  public static int pay_method_item = R.layout.pay_method_item;
  public static int single_text_row = R.layout.single_text_row;
  public static int text_only = R.layout.text_only;
  public static int wallet_pay = R.layout.wallet_pay;
}
