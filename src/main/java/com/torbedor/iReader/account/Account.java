package com.torbedor.iReader.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.torbedor.app.net.api.IHttp;
import com.torbedor.readnovel.common.account.IAccount;
import com.torbedor.router.api.Router;

import org.json.JSONObject;

import java.net.URLEncoder;

import account.login.AccountCallback;
import account.login.AccountChangeListener;
import account.login.LoginMethod;
import account.login.NameChangeListener;
import appcontext.AppContextHolder;

/**
 * The signed-in account of the earlier screens: user name, registration type, token, nick, avatar,
 * device key (zyeid) and VIP level, kept in the "iReader_account" preferences. Where nothing has
 * been stored yet, the names are read from the program's current account.
 */
public class Account {
    private static final String PREFS = "iReader_account";
    private static final String KEY_NAME = "name";
    private static final String KEY_TYPE = "type";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_NICK = "nick";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_ZYEID = "zyeid";
    private static final String KEY_VIP = "vip_level";
    private static final String KEY_PROFILE = "profile";
    private static final String KEY_LAST_SOURCE = "last_login_source";
    private static final String KEY_LAST_TYPE = "last_login_type";

    private static final Account INSTANCE = new Account();

    private String userName = "";
    private String userType = "";
    private String token = "";
    private String nickName = "";
    private String avatar = "";
    private String zyeid = "";
    private String profile = "";
    private int vipLevel = -1;
    private boolean loaded;
    private boolean loginSuccess;

    private AccountChangeListener accountListener;
    private NameChangeListener profileListener;

    public static Account getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context context = AppContextHolder.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private synchronized void ensureLoaded() {
        if (!loaded) {
            refreshAccountData();
        }
    }

    /** The program's current account, or null when its provider is not registered. */
    private static IAccount current() {
        try {
            Object provider = Router.getInstance().getProvider("/main/account/account/ac");
            return provider instanceof IAccount ? (IAccount) provider : null;
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized void refreshAccountData() {
        SharedPreferences sp = prefs();
        if (sp == null) {
            return;
        }
        userName = sp.getString(KEY_NAME, "");
        userType = sp.getString(KEY_TYPE, "");
        token = sp.getString(KEY_TOKEN, "");
        nickName = sp.getString(KEY_NICK, "");
        avatar = sp.getString(KEY_AVATAR, "");
        zyeid = sp.getString(KEY_ZYEID, "");
        profile = sp.getString(KEY_PROFILE, "");
        vipLevel = sp.getInt(KEY_VIP, -1);
        loaded = true;
    }

    public synchronized void saveUserInfo() {
        SharedPreferences sp = prefs();
        if (sp == null) {
            return;
        }
        sp.edit().putString(KEY_NAME, userName)
                .putString(KEY_TYPE, userType)
                .putString(KEY_TOKEN, token)
                .putString(KEY_NICK, nickName)
                .putString(KEY_AVATAR, avatar)
                .putString(KEY_ZYEID, zyeid)
                .putString(KEY_PROFILE, profile)
                .putInt(KEY_VIP, vipLevel)
                .apply();
    }

    public String getUserName() {
        ensureLoaded();
        if (TextUtils.isEmpty(userName)) {
            IAccount account = current();
            if (account != null && account.getName() != null) {
                return account.getName();
            }
        }
        return userName;
    }

    public String getUserId() {
        return getUserName();
    }

    public String getUid() {
        return getUserName();
    }

    public String getUserType() {
        ensureLoaded();
        return userType;
    }

    public String getSessionId() {
        ensureLoaded();
        if (TextUtils.isEmpty(token)) {
            IAccount account = current();
            if (account != null && account.getZysid() != null) {
                return account.getZysid();
            }
        }
        return token;
    }

    public String getNickName() {
        ensureLoaded();
        if (TextUtils.isEmpty(nickName)) {
            IAccount account = current();
            if (account != null && account.getNick() != null) {
                return account.getNick();
            }
        }
        return nickName;
    }

    public String getUserAvatar() {
        ensureLoaded();
        if (TextUtils.isEmpty(avatar)) {
            IAccount account = current();
            if (account != null && account.getAvatar() != null) {
                return account.getAvatar();
            }
        }
        return avatar;
    }

    public boolean hasAccount() {
        return !TextUtils.isEmpty(getUserName());
    }

    public boolean hasToken() {
        return !TextUtils.isEmpty(getSessionId());
    }

    public boolean hasDeviceKey() {
        ensureLoaded();
        return !TextUtils.isEmpty(zyeid);
    }

    /** True once a login of this process has given the account a token. */
    public boolean getLoginSuccess() {
        return loginSuccess && hasToken();
    }

    /** The user's query parameters for earlier-generation URLs: user name and registration type. */
    public String getAuthQuery() {
        return "usr=" + encode(getUserName()) + "&rgt=" + encode(getUserType());
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** Signs the payload the way the program signs its requests; empty when it cannot. */
    public String encryptPayload(String payload) {
        Object http;
        try {
            http = Router.getInstance().getProvider("/main/net/http");
        } catch (Exception e) {
            http = null;
        }
        if (!(http instanceof IHttp) || payload == null) {
            return "";
        }
        return ((IHttp) http).sign("RSA-SHA256", payload);
    }

    public void setAccountListener(AccountChangeListener listener) {
        accountListener = listener;
    }

    public void setProfileListener(NameChangeListener listener) {
        profileListener = listener;
    }

    /** Loads the stored account and reports whether there is one. */
    public void login(Context context, AccountCallback callback) {
        refreshAccountData();
        loginSuccess = hasToken();
        if (callback != null) {
            callback.onComplete(hasAccount(), 0);
        }
    }

    public void updateAccount(String userName, String regType, String nick, String token, String avatar) {
        String old;
        synchronized (this) {
            ensureLoaded();
            old = this.userName;
            this.userName = userName == null ? "" : userName;
            this.userType = regType == null ? "" : regType;
            this.nickName = nick == null ? "" : nick;
            this.token = token == null ? "" : token;
            loginSuccess = !TextUtils.isEmpty(this.token);
            saveUserInfo();
        }
        setUserAvatar(avatar);
        notifyChanged(old, userName);
    }

    /** A login that starts the VIP state over. */
    public void loginAndResetVip(String userName, String regType, String nick, String token) {
        synchronized (this) {
            vipLevel = -1;
        }
        updateAccount(userName, regType, nick, token, getUserAvatar());
    }

    /** Switches to another account whose token is not known here. */
    public void switchAccount(String userName, String regType) {
        updateAccount(userName, regType, "", "", "");
    }

    private void notifyChanged(String oldName, String newName) {
        AccountChangeListener listener = accountListener;
        if (listener != null) {
            listener.onAfterAccountChange(oldName, newName);
        }
    }

    public synchronized void updateZyeid(String zyeid) {
        ensureLoaded();
        if (!TextUtils.isEmpty(zyeid)) {
            this.zyeid = zyeid;
            saveUserInfo();
        }
    }

    public synchronized void updateProfile(String profile) {
        ensureLoaded();
        this.profile = profile == null ? "" : profile;
        saveUserInfo();
    }

    public synchronized void setNickName(String nick) {
        ensureLoaded();
        nickName = nick == null ? "" : nick;
        saveUserInfo();
    }

    public void setUserAvatar(String url) {
        String old;
        synchronized (this) {
            ensureLoaded();
            old = avatar;
            avatar = url == null ? "" : url;
            saveUserInfo();
        }
        NameChangeListener listener = profileListener;
        if (listener != null && !TextUtils.isEmpty(avatar) && !avatar.equals(old)) {
            listener.onValueChanged(old, avatar);
        }
    }

    public void setAvatarUrl(String url) {
        setUserAvatar(url);
    }

    public synchronized void setVipLevel(int level) {
        ensureLoaded();
        vipLevel = level;
        saveUserInfo();
    }

    public synchronized void setVip(boolean vip) {
        setVipLevel(vip ? Math.max(vipLevel, 0) : -1);
    }

    public synchronized int getVipLevel() {
        ensureLoaded();
        return vipLevel;
    }

    /** Re-reads the stored VIP level; without a token the account has none. */
    public synchronized void refreshVip() {
        ensureLoaded();
        if (!hasToken()) {
            vipLevel = -1;
        }
    }

    public void saveLastLogin(String source, LoginMethod type) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putString(KEY_LAST_SOURCE, source == null ? "" : source)
                    .putString(KEY_LAST_TYPE, type == null ? "" : type.name())
                    .apply();
        }
    }

    /** Takes a login response ({code, body: {name, reg_type, nick, token, avatar, zyeid}}). */
    public boolean handleLoginResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            if (object.optInt("code", -1) != 0) {
                return false;
            }
            JSONObject body = object.getJSONObject("body");
            updateAccount(body.optString("name"), body.optString("reg_type"), body.optString("nick", ""),
                    body.optString("token", ""), body.optString("avatar", ""));
            updateZyeid(body.optString("zyeid", ""));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Drops the token; the user name stays. */
    public synchronized void clearSession() {
        ensureLoaded();
        token = "";
        loginSuccess = false;
        saveUserInfo();
    }
}
