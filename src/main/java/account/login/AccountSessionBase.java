/*
 * Shared state and response handling for login and bind tasks. A process-wide tick,
 * lastTickMillis, marks the newest session. cancel3 sets both the tick and the session's own start
 * time, and isCancelled compares them, so only the most recently started session gets true.
 * handleLoginResponse parses the server JSON and rejects error codes and account conflicts. It
 * then asks the callback before replacing the account, updates the Account singleton, stores
 * last-login data and calls refreshAccount. signParams adds a timestamp and hash signature to a
 * parameter map.
 */
package account.login;

import android.os.SystemClock;

import com.torbedor.iReader.JNI.runtime.Security;
import com.torbedor.iReader.account.Account;
import com.torbedor.utils.Util;

import util.StringUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * 登录/绑定的基类
 */
public abstract class AccountSessionBase implements SessionStatus {

    /**
     * Error codes kept in errorCode; ERROR_CONFLICT is set when a non-normal login answers for a
     * different user.
     */
    public static final int SYSTEM_ERROR = -10;
    public static final int ERROR_GENERIC = -1;
    public static final int ERROR_CONFLICT = -2;
    public static final String KEY_TIMESTAMP = "timestamp";
    public static final String KEY_SIGN = "sign";
    public static class AccountResponseKeys {
        public static final String KEY_CODE = "code";
        public static final String KEY_MSG = "msg";

        public static final String KEY_BODY = "body";
        public static final String KEY_NAME = "name";
        public static final String KEY_REG_TYPE = "reg_type";
        public static final String KEY_NICK = "nick";
        public static final String KEY_AVATAR = "avatar";
        public static final String KEY_TOKEN = "token";
        public static final String KEY_NEWPHONE = "newphone";
        public static final String KEY_PCODE_SID = "pcode_sid";
        public static final String KEY_IS_NEWLY_BIND = "is_newly_bind";
        public static final String KEY_MERGED_FLAG = "merged_flag";
        public static final String KEY_ZYEID = "zyeid";
        public static final String KEY_FID = "fid";
        public static final String KEY_LANGUAGE = "language";
        public static final String KEY_AMOUNT = "amount";
    }

    public AccountChangeListener callback;
    public String loginSource;
    public LoginMethod loginType;
    public String pcodeSid;
    public boolean isNewlyBind;
    public boolean isMergedFlag;
    public long sessionStartMillis;
    public int errorCode;
    /**
     * Static and read or written only under the class lock, in recordTick, isCancelled and
     * cancel3.
     */
    public static long lastTickMillis;

    /**
     * Advances the shared tick without starting a session, so every session started earlier stops
     * matching in isCancelled.
     */
    public static void recordTick() {
        synchronized (AccountSessionBase.class) {
            lastTickMillis = SystemClock.uptimeMillis();
        }
    }

    /**
     * Returns the language value from AccountPrefs, or an empty string when that value is empty.
     */
    public static String getCachedToken() {
        String language = AccountPrefs.getInstance().getLanguage();
        return StringUtil.isEmpty(language) ? "" : language;
    }

    public static String getCachedZyeid() {
        return AccountPrefs.getInstance().getSolutionIdOrDefault();
    }

    /**
     * With no account it starts auto login; with an account but no device key it fetches the zyeid
     * for the current user name; otherwise it does nothing.
     */
    public static void refreshAccount() {
        if (!Account.getInstance().hasAccount()) {
            new AutoLoginTask().autoLogin();
        } else if (!Account.getInstance().hasDeviceKey()) {
            new ZyeidFetcher().requestZyeid(Account.getInstance().getUserName());
        }
    }

    // 本次会话仍是最近一次发起的请求时返回 true
    @Override
    public boolean isCancelled() {
        synchronized (AccountSessionBase.class) {
            return lastTickMillis == sessionStartMillis;
        }
    }

    @Override
    public void cancel3() {
        synchronized (AccountSessionBase.class) {
            // Both values are assigned in one locked step, so this session becomes current and all
            // earlier sessions are invalidated together.
            sessionStartMillis = lastTickMillis = SystemClock.uptimeMillis();
        }
    }

    /**
     * Any login type other than ChangePwd or BundPhone counts as normal.
     */
    public boolean isNormalLogin() {
        return loginType != LoginMethod.ChangePwd && loginType != LoginMethod.BundPhone;
    }

    public void setCallback(AccountChangeListener callback) {
        this.callback = callback;
    }

    public boolean isOtherUser(String userName) {
        return !Account.getInstance().getUserName().equals(userName);
    }

    /**
     * Returns true only after the account has been updated. optInt reads a missing code as 0, so a
     * reply without a code field is treated as success.
     */
    public boolean handleLoginResponse(String result) {
        try {
            JSONObject object = new JSONObject(result);
            errorCode = object.optInt(AccountResponseKeys.KEY_CODE);
            if (errorCode != 0) {
                return false;
            }
            JSONObject body = object.getJSONObject(AccountResponseKeys.KEY_BODY);
            String userName = body.optString(AccountResponseKeys.KEY_NAME);
            String regType = body.optString(AccountResponseKeys.KEY_REG_TYPE);
            String token = body.optString(AccountResponseKeys.KEY_TOKEN, "");
            String nick = body.optString(AccountResponseKeys.KEY_NICK, "");
            String avatar = body.optString(AccountResponseKeys.KEY_AVATAR, "");
            String zyeid = body.optString(AccountResponseKeys.KEY_ZYEID, "");
            // These three values stay on the instance for the caller to read after this method
            // returns.
            pcodeSid = body.optString(AccountResponseKeys.KEY_PCODE_SID, null);
            isNewlyBind = body.optBoolean(AccountResponseKeys.KEY_IS_NEWLY_BIND, false);
            isMergedFlag = body.optBoolean(AccountResponseKeys.KEY_MERGED_FLAG, false);
            // The amount field is used as the VIP level, defaulting to -1 when absent.
            int vipLevel = body.optInt(AccountResponseKeys.KEY_AMOUNT, -1);

            int fid = body.optInt(AccountResponseKeys.KEY_FID, -1);
            String language = body.optString(AccountResponseKeys.KEY_LANGUAGE, "");
            // Solution id and language are saved only when both are present, and this happens even
            // if the conflict check below then fails.
            if (fid != -1 && !StringUtil.isEmpty(language)) {
                AccountPrefs.getInstance().setSolutionAndLanguage(fid + "", language);
            }

            if (!isNormalLogin() && isOtherUser(userName)) {// 绑定、修改密码覆盖已有帐号，走冲突流程
                errorCode = AccountSessionBase.ERROR_CONFLICT;
                return false;
            }

            // If the callback vetoes the change, the method returns false without updating the
            // account, and errorCode stays 0.
            if (callback != null && isNormalLogin()) {// 是否可以直接覆盖原有帐号
                if (!callback.onBeforeAccountChange(Account.getInstance().getUserName(), userName))
                    return false;
            }

            // Order: account fields, then zyeid, last login, VIP level, and finally
            // refreshAccount, which may start auto login or a zyeid fetch.
            Account.getInstance().updateAccount(userName, regType, nick, token, avatar);
            Account.getInstance().updateZyeid(zyeid);

            Account.getInstance().saveLastLogin(loginSource, loginType);
            Account.getInstance().setVipLevel(vipLevel);
            refreshAccount();
        } catch (Exception ex) {
            // Any parse failure, such as a missing body, returns false; errorCode keeps whatever
            // was already read.
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Modifies the caller's map in place. The timestamp is added before hashing so it is signed,
     * and the sign is added after, so it is not part of the hashed string.
     */
    public static void signParams(Map<String, String> params) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        params.put(KEY_TIMESTAMP, timestamp);
        String sign = Security.hash(Util.getSortedParamStr(params));
        params.put(KEY_SIGN, sign);
    }
}
