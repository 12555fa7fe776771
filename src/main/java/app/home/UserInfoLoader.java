/*
 * Fetches a user profile over HTTP and reports it to a PersonalCallback: a parsed profile on code
 * 0, a refresh on code 7, and a logout on request failure or a parse error. An atomic flag lets
 * only one request be in flight at a time, and detach clears the callback so later responses reach
 * nobody.
 */
package app.home;

import com.torbedor.iReader.persional.model.PersionalBean;
import com.torbedor.iReader.tools.RequestUtil;

import vip.VipInfoParser;

import app.shelf.PersonalCallback;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class UserInfoLoader {
    /**
     * Set by compareAndSet before a request and cleared when event 5 or 0 arrives; while it is
     * set, requestUserInfo returns without sending.
     */
    public AtomicBoolean loading = new AtomicBoolean(false);
    public PersonalCallback listener;

    public UserInfoLoader(PersonalCallback l) {
        listener = l;
    }

    public void requestUserInfo() {
        if (loading.compareAndSet(false, true)) {
            RequestUtil.onGetData(true, false, "https://api.ireaderm.net/user/info", (isCache, event, data) -> {
                switch (event) {
                    case 5://请求成功
                        // loading is reset before the null check, so an empty response still
                        // allows a later request; a null payload notifies nobody.
                        loading.set(false);
                        if (data == null) {
                            return;
                        }
                        PersionalBean bean = new PersionalBean();
                        try {
                            JSONObject jsonObject = new JSONObject((String) data);
                            int code = jsonObject.getInt("code");
                            // Codes other than 0 and 7 reach no callback. Profile fields use opt
                            // getters, so missing keys do not throw, and vip is parsed only when
                            // present.
                            if (code == 0) {
                                JSONObject body = jsonObject.getJSONObject("body");
                                bean.setVouncherAmount(body.optInt("voucher_amount"));
                                bean.setRegType(body.optInt("reg_type"));
                                bean.setStatus(body.optString("status"));
                                bean.setVersionId(body.optString("version_id"));
                                bean.setCoinAmount(body.optInt("coin_amount"));
                                bean.setNick(body.optString("nick"));
                                bean.setLevel(body.optInt("level"));
                                bean.setImageAvatar(body.optString("avatar"));
                                bean.setCouponExpire(body.optInt("coupon_expire"));//即将过期
                                bean.setRealCouponExpire(body.optInt("coupon_total"));//真正券过期
                                JSONObject vipObj = body.optJSONObject("vip");//会员
                                if (vipObj != null) {
                                    bean.setVipInfo(VipInfoParser.parse(vipObj));
                                }
                                if (listener != null) {
                                    listener.onPersonalLoaded(bean);
                                }
                            } else if (code == 7) {
                                if (listener != null) {
                                    listener.onRefresh();
                                }
                            }
                        } catch (Exception e) {
                            // Any parse failure, including a missing code or body, is reported to
                            // the listener as a logout.
                            e.printStackTrace();
                            if (listener != null) {
                                listener.onLogout();
                            }
                        }
                        break;
                    case 0://请求失败
                        loading.set(false);
                        if (listener != null) {
                            listener.onLogout();
                        }
                        break;
                }
            });
        }
    }

    /**
     * Drops only the callback; a request already in flight still completes and resets loading.
     */
    public void detach() {
        listener = null;
    }
}
