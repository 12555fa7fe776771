/*
 * Republishes drawable resource IDs from R.drawable as mutable static int fields of an abstract
 * class with no instance members, so callers can read them as ResourceIdBlockA.name instead of
 * going through R. Every field is filled once, in declaration order, when the class is first
 * initialized, and nothing else in the class reads or changes them.
 */
package app.resources;

public abstract class ResourceIdBlockA {
  /**
   * Not final, so the compiler never inlines this value into callers and each read fetches the
   * field. An assignment from any class changes what every later reader sees, while R.drawable
   * itself is left untouched.
   */
  public static int ad_ad2_bg = R.drawable.ad_ad2_bg;
  public static int ad_bookmark_add = R.drawable.ad_bookmark_add;
  public static int ad_btn_lock_new_bg_selecter = R.drawable.ad_btn_lock_new_bg_selecter;
  public static int base_main_btn_bg_selector = R.drawable.base_main_btn_bg_selector;
  public static int base_main_btn_bg_selector_onclicked = R.drawable.base_main_btn_bg_selector_onclicked;
  public static int base_main_prompt_dialog_btn_bg_selector = R.drawable.base_main_prompt_dialog_btn_bg_selector;
  public static int base_main_prompt_dialog_one_btn_bg_selector = R.drawable.base_main_prompt_dialog_one_btn_bg_selector;
  public static int bdpush_kitkat_close_btn = R.drawable.bdpush_kitkat_close_btn;
  public static int bdpush_kitkat_close_btn_selected = R.drawable.bdpush_kitkat_close_btn_selected;
  public static int bdpush_kitkat_close_btn_sic = R.drawable.bdpush_kitkat_close_btn_sic;
  public static int bdpush_mz_notify_battery = R.drawable.bdpush_mz_notify_battery;
  public static int bdpush_mz_notify_battery_sim = R.drawable.bdpush_mz_notify_battery_sim;
  public static int bdpush_mz_notify_image_background = R.drawable.bdpush_mz_notify_image_background;
  public static int bdpush_mz_notify_image_background_sim = R.drawable.bdpush_mz_notify_image_background_sim;
  public static int bdsdk_webview_ad_bg_gray = R.drawable.bdsdk_webview_ad_bg_gray;
  public static int bdtts_error_audio = R.drawable.bdtts_error_audio;
  public static int bdtts_error_network = R.drawable.bdtts_error_network;
  public static int bdtts_error_speech = R.drawable.bdtts_error_speech;
  public static int bdtts_loading = R.drawable.bdtts_loading;
  /**
   * The numbered bdtts_loading_ fields, 0 through 6, each copy their own R.drawable entry; nothing
   * here links them to bdtts_loading or to each other, so code that wants them in sequence must
   * name each one.
   */
  public static int bdtts_loading_0 = R.drawable.bdtts_loading_0;
  public static int bdtts_loading_1 = R.drawable.bdtts_loading_1;
  public static int bdtts_loading_2 = R.drawable.bdtts_loading_2;
  public static int bdtts_loading_3 = R.drawable.bdtts_loading_3;
  public static int bdtts_loading_4 = R.drawable.bdtts_loading_4;
  public static int bdtts_loading_5 = R.drawable.bdtts_loading_5;
  public static int bdtts_loading_6 = R.drawable.bdtts_loading_6;
  public static int vipSuccessImage = R.drawable.wallet_reward_icon;
}
