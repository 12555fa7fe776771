/*
 * Collects view IDs from R.id into non-final static int fields on an abstract class with no
 * instance members, so other code can name a view as ResourceIdBlockC.field. All initializers run
 * once, top to bottom, the first time the class is initialized. Each reads only R or a literal, so
 * their order does not change any value. Two fields, progress and play_progress, are set from
 * integer literals instead of R.id, and every other field copies the R.id entry that has exactly
 * its own name.
 */
package app.resources;

public abstract class ResourceIdBlockC {
  /**
   * Every R.id.X reference must match the generated entry letter for letter, case included, or the
   * line fails to compile. The field name on the left is free but is kept identical, so a caller
   * can move between ResourceIdBlockC.X and R.id.X without translation.
   */
  public static int thdl_img = R.id.thdl_img;
  public static int cross_device_head_img = R.id.cross_device_head_img;
  public static int indexIndicatorView = R.id.indexIndicatorView;
  public static int panelBg = R.id.panelBg;
  /**
   * Fields are not grouped by prefix; the wv_resizejs_guide_ entries recur every few lines. Since
   * no initializer reads another field of this class, regrouping lines is a pure reordering with
   * no effect on values.
   */
  public static int wv_resizejs_guide = R.id.wv_resizejs_guide;
  public static int thdl_title = R.id.thdl_title;
  public static int cross_device_device_name = R.id.cross_device_device_name;
  public static int ll_info = R.id.ll_info;
  public static int panelBar = R.id.panelBar;
  public static int wv_resizejs_guide_buttomdesc = R.id.wv_resizejs_guide_buttomdesc;
  public static int thdl_desc = R.id.thdl_desc;
  public static int cross_device_time_expire = R.id.cross_device_time_expire;
  public static int ui_tree_list_item_content = R.id.ui_tree_list_item_content;
  public static int panelLayoutShowTime = R.id.panelLayoutShowTime;
  public static int wv_resizejs_guide_desc = R.id.wv_resizejs_guide_desc;
  public static int qr_toast_view_content = R.id.qr_toast_view_content;
  public static int cross_device_time_processing = R.id.cross_device_time_processing;
  public static int ui_tree_list_btn_detail = R.id.ui_tree_list_btn_detail;
  public static int panelLayoutTotalTime = R.id.panelLayoutTotalTime;
  public static int wv_resizejs_guide_head = R.id.wv_resizejs_guide_head;
  public static int indicator_layout = R.id.indicator_layout;
  public static int cross_layout_action = R.id.cross_layout_action;
  public static int ui_tree_list_item_divider = R.id.ui_tree_list_item_divider;
  public static int panelTitle = R.id.panelTitle;
  public static int wv_resizejs_guide_top = R.id.wv_resizejs_guide_top;
  public static int dot = R.id.dot;
  public static int cross_layout_user_tip = R.id.cross_layout_user_tip;
  public static int ctb_Add_Bookmark_Eticlear = R.id.ctb_Add_Bookmark_Eticlear;
  public static int pb_loading = R.id.pb_loading;
  /**
   * Reading or writing any one field, such as wv_top, initializes the whole class, so all of these
   * R.id reads happen together on first use, once per class loader.
   */
  public static int wv_top = R.id.wv_top;
  /**
   * DATEPICKER_LINEAR and the other upper-case entries below are ordinary mutable fields despite
   * their constant-style names. Any code can assign to them, and such a write is seen by every
   * later reader of ResourceIdBlockC.DATEPICKER_LINEAR.
   */
  public static int DATEPICKER_LINEAR = R.id.DATEPICKER_LINEAR;
  public static int cross_layout_unusal_tip = R.id.cross_layout_unusal_tip;
  public static int ctb_grid_view_item_icon = R.id.ctb_grid_view_item_icon;
  public static int preview_history_label = R.id.preview_history_label;
  public static int option_image_show = R.id.option_image_show;
  public static int DATEPICKER_TV = R.id.DATEPICKER_TV;
  public static int cross_status_layout = R.id.cross_status_layout;
  public static int ctb_grid_view_item_text = R.id.ctb_grid_view_item_text;
  public static int preview_total_label = R.id.preview_total_label;
  public static int open_file_ok_textview = R.id.open_file_ok_textview;
  public static int DATEPICKER_IV = R.id.DATEPICKER_IV;
  public static int cross_device_browser_tip = R.id.cross_device_browser_tip;
  public static int ctb_item_content_text = R.id.ctb_item_content_text;
  public static int preivew_view_img = R.id.preivew_view_img;
  public static int qr_toast_view_title_desc = R.id.qr_toast_view_title_desc;
  public static int DATEPICKER_DIALOG_LINEAR = R.id.DATEPICKER_DIALOG_LINEAR;
  public static int cross_device_pc_download = R.id.cross_device_pc_download;
  public static int ct_btn_bottom_cancel = R.id.ct_btn_bottom_cancel;
  public static int pro_lay_imagetexing = R.id.pro_lay_imagetexing;
  public static int qr_toast_view_title = R.id.qr_toast_view_title;
  public static int DIALOG_LIST_VIEW = R.id.DIALOG_LIST_VIEW;
  public static int cross_device_pc_tip = R.id.cross_device_pc_tip;
  public static int ctc_btn_group = R.id.ctc_btn_group;
  public static int progressBar1 = R.id.progressBar1;
  public static int qr_share_card = R.id.qr_share_card;
  public static int big_progress_img = R.id.big_progress_img;
  public static int cross_device_mobile_device = R.id.cross_device_mobile_device;
  public static int ctc_btn_confirm = R.id.ctc_btn_confirm;
  /**
   * Unlike the lines around it, this is set from an integer literal, not from R.id, so it keeps
   * the number written here whatever R.id holds. A check such as view.getId() ==
   * ResourceIdBlockC.progress succeeds only for a view whose ID is exactly 2131363789.
   */
  public static int progress = 2131363789;
  public static int sharebox_header = R.id.sharebox_header;
  public static int share_act_type_title = R.id.share_act_type_title;
  public static int cross_device_qrcode_container = R.id.cross_device_qrcode_container;
  public static int ctc_btn_cancel = R.id.ctc_btn_cancel;
  public static int progressLayout = R.id.progressLayout;
  public static int sharebox_title = R.id.sharebox_title;
  public static int share_act_type_desc = R.id.share_act_type_desc;
  public static int cross_layout_share = R.id.cross_layout_share;
  public static int ctc_btn_other = R.id.ctc_btn_other;
  public static int progressProportion = R.id.progressProportion;
  public static int share_resource_icon = R.id.share_resource_icon;
  public static int share_act_type_btn = R.id.share_act_type_btn;
  public static int cross_layout_status_detail = R.id.cross_layout_status_detail;
  public static int ctc_content = R.id.ctc_content;
  public static int progressText = R.id.progressText;
  public static int share_resource_text = R.id.share_resource_text;
  public static int share_act_close = R.id.share_act_close;
  public static int cross_device_qr_desc_fist = R.id.cross_device_qr_desc_fist;
  public static int ctc_et_content = R.id.ctc_et_content;
  public static int progress_download_layout = R.id.progress_download_layout;
  public static int share_webview = R.id.share_webview;
  public static int share_act_url = R.id.share_act_url;
  public static int cross_device_qr_desc_second = R.id.cross_device_qr_desc_second;
  public static int cti_wz = R.id.cti_wz;
  public static int progress_download_layout_verticle = R.id.progress_download_layout_verticle;
  public static int ipc_record_cb_layout = R.id.ipc_record_cb_layout;
  public static int share_act_progress_bid = R.id.share_act_progress_bid;
  public static int cross_layout_qr = R.id.cross_layout_qr;
  public static int cti_iv = R.id.cti_iv;
  /**
   * progressbar, progressBar1, progressLayout and the progress_ fields each have their own
   * initializer reading their own R.id entry; a write to one of these fields never changes
   * another, even though they share a prefix.
   */
  public static int progressbar = R.id.progressbar;
  public static int confirm_record_text = R.id.confirm_record_text;
  public static int share_act_progress_text = R.id.share_act_progress_text;
  public static int cross_device_device_list = R.id.cross_device_device_list;
  /**
   * The value is read from R.id once, at initialization. A later change to an R.id field that is
   * not a compile-time constant would not reach this copy.
   */
  public static int custom_vv = R.id.custom_vv;
  public static int progress_current_download = R.id.progress_current_download;
  public static int cancel_record_text = R.id.cancel_record_text;
  public static int btn_login = R.id.btn_login;
  public static int cross_device_nothing_tip = R.id.cross_device_nothing_tip;
  public static int cwl_copyright = R.id.cwl_copyright;
  public static int progress_desc = R.id.progress_desc;
  public static int land_panel = R.id.land_panel;
  public static int btn_cancel = R.id.btn_cancel;
  public static int cross_device_nothing_tip_desc = R.id.cross_device_nothing_tip_desc;
  public static int cwl_essay = R.id.cwl_essay;
  public static int progress_video_card = R.id.progress_video_card;
  public static int land_panel_frag = R.id.land_panel_frag;
  public static int img_red_packet_bg = R.id.img_red_packet_bg;
  public static int cross_pc_down_tip = R.id.cross_pc_down_tip;
  public static int day_night_view = R.id.day_night_view;
  public static int pulldown = R.id.pulldown;
  public static int operation_area = R.id.operation_area;
  public static int textView_message = R.id.textView_message;
  /**
   * No initializer here reads another field of this class, so none of them can see a field that is
   * still at its default of 0 during initialization.
   */
  public static int imei = R.id.imei;
  public static int imgSwitchMode = R.id.imgSwitchMode;
  public static int proportion = R.id.proportion;
  public static int play_pause = R.id.play_pause;
  public static int ope_progress = R.id.ope_progress;
  public static int alarm_video_container = R.id.alarm_video_container;
  public static int sina_share = R.id.sina_share;
  public static int progress_background_image = R.id.progress_background_image;
  /**
   * Like progress above, this is a literal rather than an R.id read. It and the other fields are
   * plain ints, so Java cannot tell a view ID from any other integer. Passing one of them where a
   * drawable or layout ID is expected still compiles.
   */
  public static int play_progress = 2131363986;
  public static int incremental_update_bottom_panel = R.id.incremental_update_bottom_panel;
  public static int v_play_error = R.id.v_play_error;
  public static int customPanel = R.id.customPanel;
  public static int chapter_progress = R.id.chapter_progress;
  public static int bottom_time = R.id.bottom_time;
  public static int show_body_text = R.id.show_body_text;
  public static int v_play_loading = R.id.v_play_loading;
  public static int dlg_cancel_btn_ly = R.id.dlg_cancel_btn_ly;
  public static int percent_progress = R.id.percent_progress;
  public static int role_card_img_type = R.id.role_card_img_type;
  public static int ad_exit_cancel_btn = R.id.ad_exit_cancel_btn;
  public static int show_body_image = R.id.show_body_image;
  public static int v_play_center = R.id.v_play_center;
  public static int iv_customized_activity_image = R.id.iv_customized_activity_image;
  public static int progress_expression = R.id.progress_expression;
  public static int ad_exit_dialog_btn_ll = R.id.ad_exit_dialog_btn_ll;
  public static int show_body_card_icon = R.id.show_body_card_icon;
  public static int searchlistview = R.id.searchlistview;
  public static int gender_view = R.id.gender_view;
  public static int panoEssay = R.id.panoEssay;
  public static int ad_exit_dialog_btn_line = R.id.ad_exit_dialog_btn_line;
  public static int show_foot_text = R.id.show_foot_text;
  public static int searched_location_item_name_txt = R.id.searched_location_item_name_txt;
  /**
   * Common_City_Modify_Arrow keeps the capitalisation that R.id uses. Java treats it as a
   * different identifier from any lower-case spelling, so callers must match it exactly.
   */
  public static int Common_City_Modify_Arrow = R.id.Common_City_Modify_Arrow;
  public static int delete = R.id.delete;
  public static int dl_img = R.id.dl_img;
  public static int img_bookmark_more = R.id.img_bookmark_more;
  /**
   * Because these fields are not final, they are not constant expressions and cannot serve as case
   * labels in a switch. A caller dispatching on a view ID through this class must compare with
   * if/else chains instead.
   */
  public static int searched_location_item_address_txt = R.id.searched_location_item_address_txt;
  public static int add_vip_image = R.id.add_vip_image;
  public static int full_screen_button = R.id.full_screen_button;
  public static int dl_title = R.id.dl_title;
  public static int img_bookmark_boost = R.id.img_bookmark_boost;
  public static int loc_search_head_layout = R.id.loc_search_head_layout;
  public static int pager_selector_viewpager = R.id.pager_selector_viewpager;
  public static int iv_play = R.id.iv_play;
  public static int dl_percent = R.id.dl_percent;
  public static int set_bookmark_number_dialog = R.id.set_bookmark_number_dialog;
  public static int img_arrow = R.id.img_arrow;
  public static int pager_selector_viewpage_icon = R.id.pager_selector_viewpage_icon;
  public static int video_net_error = R.id.video_net_error;
  public static int dl_speed = R.id.dl_speed;
  public static int et_set_number = R.id.et_set_number;
  public static int city_search_edit = R.id.city_search_edit;
  public static int textView_bottom_title = R.id.textView_bottom_title;
  public static int contet_rl = R.id.contet_rl;
  public static int dl_btn_cancel = R.id.dl_btn_cancel;
  public static int guide_image_backup = R.id.guide_image_backup;
  public static int selected_icon = R.id.selected_icon;
  public static int selector_viewpager_predt_icon = R.id.selector_viewpager_predt_icon;
  public static int content_lv = R.id.content_lv;
  public static int dl_btn_resume = R.id.dl_btn_resume;
  public static int img_content = R.id.img_content;
  /**
   * Short generic names such as title, address and delete exist only in this class's namespace. A
   * caller must qualify them, as in ResourceIdBlockC.title, or static-import them, and an
   * on-demand static import becomes ambiguous if another imported class declares the same name.
   */
  public static int title = R.id.title;
  public static int tv_flow_tips = R.id.tv_flow_tips;
  public static int back_bottom_bar = R.id.back_bottom_bar;
  public static int dl_btn_ok = R.id.dl_btn_ok;
  public static int andes_download_img_start = R.id.andes_download_img_start;
  public static int selected_arrow = R.id.selected_arrow;
  public static int hycid = R.id.hycid;
  public static int call_phone = R.id.call_phone;
  public static int dl_line = R.id.dl_line;
  public static int lfk_download_bar_andes = R.id.lfk_download_bar_andes;
  public static int addrfirst = R.id.addrfirst;
  public static int tv_status = R.id.tv_status;
  public static int back_bar_coutn = R.id.back_bar_coutn;
  public static int dl_confirm_content = R.id.dl_confirm_content;
  public static int andes_download_percent_start = R.id.andes_download_percent_start;
  public static int bd_location_search_panel_layout = R.id.bd_location_search_panel_layout;
  public static int address = R.id.address;
  public static int bottom_bar_bdzyd = R.id.bottom_bar_bdzyd;
  public static int dl_confirm_cancel_button = R.id.dl_confirm_cancel_button;
  public static int lfk_download_speed_text_andes = R.id.lfk_download_speed_text_andes;
  public static int chg_city_panel_layout = R.id.chg_city_panel_layout;
  public static int video_inner_container = R.id.video_inner_container;
  /**
   * Class initialization is synchronized by the JVM, so every thread sees these initializer
   * values. A later assignment is an ordinary non-volatile write, with no guarantee that other
   * threads see it unless they synchronize.
   */
  public static int bottom_bar_btn_group = R.id.bottom_bar_btn_group;
  public static int rdl_title = R.id.rdl_title;
  public static int andes_download_percent_multi = R.id.andes_download_percent_multi;
  public static int ucs_searchbar_layout = R.id.ucs_searchbar_layout;
  public static int iv_cover_image = R.id.iv_cover_image;
  public static int bottom_bar_group = R.id.bottom_bar_group;
  public static int rdl_percent = R.id.rdl_percent;
  public static int lfk_download_speed_text_multi = R.id.lfk_download_speed_text_multi;
  public static int loc_search_layout = R.id.loc_search_layout;
  public static int iv_cover_boder = R.id.iv_cover_boder;
  public static int ap_wv_div = R.id.ap_wv_div;
  public static int rdl_speed = R.id.rdl_speed;
  public static int lfk_download_lpx_andes = R.id.lfk_download_lpx_andes;
  public static int searched_location_listview1 = R.id.searched_location_listview1;
  /**
   * searched_location_listview1 and searched_location_listview, four lines apart, read two
   * different R.id entries; code picking one by name must use the exact suffix.
   */
  public static int top_img = R.id.top_img;
  public static int ps_bottom_sheet_close_btn = R.id.ps_bottom_sheet_close_btn;
  public static int rdl_btn_cancel = R.id.rdl_btn_cancel;
  public static int andes_download_percent_retry = R.id.andes_download_percent_retry;
  public static int searched_location_listview = R.id.searched_location_listview;
  public static int foot_img = R.id.foot_img;
  public static int ps_bottom_sheet_bar = R.id.ps_bottom_sheet_bar;
  public static int rdl_btn_add2D = R.id.rdl_btn_add2D;
  public static int btn_go_guide_no_visit = R.id.btn_go_guide_no_visit;
  public static int poi_search_panel_layout = R.id.poi_search_panel_layout;
  public static int share_resource_webview = R.id.share_resource_webview;
  public static int fand_bottom_sheet_background_image = R.id.fand_bottom_sheet_background_image;
  public static int rdl_btn_phone = R.id.rdl_btn_phone;
  public static int btn_go_guide = R.id.btn_go_guide;
  public static int search_sug_icon = R.id.search_sug_icon;
  public static int vertical_webview_container = R.id.vertical_webview_container;
  public static int andes_download_threeline_title = R.id.andes_download_threeline_title;
  /**
   * RewardLabel, clientRootView and the other camel-case names are copied with their casing. A
   * case-only mismatch in a caller's reference is a compile error, not a runtime lookup failure.
   */
  public static int RewardLabel = R.id.RewardLabel;
  public static int btn_personalityrecomm = R.id.btn_personalityrecomm;
  public static int search_sug_text = R.id.search_sug_text;
  public static int img_delete = R.id.img_delete;
  public static int andes_download_threeline_speed = R.id.andes_download_threeline_speed;
  public static int web_float_wvlayout = R.id.web_float_wvlayout;
  public static int btn_personalitydetail = R.id.btn_personalitydetail;
  public static int all_cats_grid = R.id.all_cats_grid;
  public static int microblog_input = R.id.microblog_input;
  /**
   * The andes_download_threeline_ fields, like all the others, are independent ints; nothing here
   * collects them into an array or map, so code needing the whole group must name each field.
   */
  public static int andes_download_threeline_desc = R.id.andes_download_threeline_desc;
  public static int incremental_update_root_panel = R.id.incremental_update_root_panel;
  public static int cross_device_head_layout = R.id.cross_device_head_layout;
  public static int category_backgroud = R.id.category_backgroud;
  public static int tv_encode_error_tip = R.id.tv_encode_error_tip;
  public static int andes_download_threeline_sort = R.id.andes_download_threeline_sort;
  public static int btn_cont = R.id.btn_cont;
  public static int cross_device_head_desc = R.id.cross_device_head_desc;
  public static int loc_item_background = R.id.loc_item_background;
  public static int window_content = R.id.window_content;
  public static int andes_download_threeline_btn = R.id.andes_download_threeline_btn;
  public static int title_bar = R.id.title_bar;
  public static int cross_device_version = R.id.cross_device_version;
  public static int contentPanel = R.id.contentPanel;
  public static int off_diag_fl = R.id.off_diag_fl;
  public static int andes_download_threeline_speed_btn = R.id.andes_download_threeline_speed_btn;
  public static int clientRootView = R.id.clientRootView;
  public static int cross_device_head_img_bg = R.id.cross_device_head_img_bg;
  public static int frameLayout = R.id.frameLayout;
  public static int conversion_panel_layout = R.id.conversion_panel_layout;
  public static int webpage_container = R.id.webpage_container;
  public static int web_float_chongwvlayout = R.id.web_float_chongwvlayout;
  public static int cross_device_head_img_bg_top = R.id.cross_device_head_img_bg_top;
  public static int tvShowTime = R.id.tvShowTime;
  public static int panelClose = R.id.panelClose;
  /**
   * Because the class is abstract and declares only static fields, a subclass inherits these names
   * without copying them. ResourceIdBlockC.webview_btn_layout and the same name read through a
   * subclass are one shared static variable.
   */
  public static int webview_btn_layout = R.id.webview_btn_layout;
  public static int amountText = R.id.amountText;
  public static int balanceText = R.id.balanceText;
  public static int cancelText = R.id.cancelText;
  public static int checkBoxFirst = R.id.checkBoxFirst;
  public static int checkBoxSecond = R.id.checkBoxSecond;
  public static int confirmText = R.id.confirmText;
  public static int contentFrame = R.id.contentFrame;
  public static int contentLayout = R.id.contentLayout;
  public static int feeText = R.id.feeText;
  public static int firstList = R.id.firstList;
  public static int footerLayout = R.id.footerLayout;
  public static int fragmentContainer = R.id.fragmentContainer;
  public static int iconImage = R.id.iconImage;
  public static int indicator = R.id.indicator;
  public static int infoLayout = R.id.infoLayout;
  public static int itemContentLayout = R.id.itemContentLayout;
  public static int itemFirstImage = R.id.itemFirstImage;
  public static int itemSecondImage = R.id.itemSecondImage;
  public static int itemSubmitText = R.id.itemSubmitText;
  public static int listLayout = R.id.listLayout;
  public static int loadingImage = R.id.loadingImage;
  public static int noteText = R.id.noteText;
  public static int payMethodList = R.id.payMethodList;
  public static int payMethodView = R.id.payMethodView;
  public static int priceText = R.id.priceText;
  public static int rowFirstImage = R.id.rowFirstImage;
  public static int rowIconImage = R.id.rowIconImage;
  public static int rowInfoLayout = R.id.rowInfoLayout;
  public static int rowSecondImage = R.id.rowSecondImage;
  public static int rowTitleText = R.id.rowTitleText;
  public static int secondList = R.id.secondList;
  public static int singleRowText = R.id.singleRowText;
  public static int submitText = R.id.submitText;
  public static int subtitleText = R.id.subtitleText;
  public static int thirdImage = R.id.thirdImage;
  public static int tipText = R.id.tipText;
  public static int titleText = R.id.titleText;
}
