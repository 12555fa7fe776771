/*
 * Logs in automatically by posting to the server, parsing the JSON reply into the Account
 * singleton and reporting the outcome through a TokenCallback. autoLogin sends the request; a
 * failed parse or request goes through retry, which re-enters autoLogin until the retry counter
 * reaches MAX_RETRIES. The counter and last attempt time are static, so every instance shares
 * them, and the counter restarts once two minutes pass since the last recorded attempt.
 */
package account.login;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.tools.RequestUtil;

import app.store.NavConfigManager;
import util.StringUtil;

import org.json.JSONObject;

public class AutoLoginTask extends AccountSessionBase {
    public static final int MAX_RETRIES = 3;
    /**
     * Shared by all instances; counts retries since the window last reset, from 0 up to
     * MAX_RETRIES.
     */
    public static int retryCount = 0;
    public static final int RETRY_WINDOW_MS = 2 * 60 * 1000;
    public static long lastAttemptTime = 0;
    public TokenCallback callback3;

    /**
     * Returns true only when code is 0, the body parses, and the callback, if set, accepts the
     * account change; errorCode keeps the server code for the caller.
     */
    private boolean parseLoginResponse(String responseText) {
        try {
            JSONObject root = new JSONObject(responseText);
            errorCode = root.optInt("code");
            if (errorCode != 0) {
                return false;
            }

            JSONObject payload = root.getJSONObject("body");
            String userName = payload.optString("name");
            String accountType = payload.optString("reg_type");
            String ztToken = payload.optString("token", "");
            String nick = payload.optString("nick", "");
            String zyeid = payload.optString("zyeid", "");
            int fid = payload.optInt("fid", -1);
            String language = payload.optString("language", "");
            // Stored only when both are present, since fid defaults to -1 and language to empty.
            if (fid != -1 && !StringUtil.isEmpty(language)) {
                AccountPrefs.getInstance().setSolutionAndLanguage("" + fid, language);
            }
            // Lets the callback refuse switching from the current user name to the new one; a
            // refusal returns false, which the listener treats as a failure and retries.
            if(callback != null && !callback.onBeforeAccountChange(Account.getInstance().getUserName(),userName))
            {
                return false;
            }
            Account.getInstance().loginAndResetVip(userName, accountType, nick, ztToken);
            Account.getInstance().updateZyeid(zyeid);
            NavConfigManager.getInstance().fetchFromServer();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void retry() {
        // Counts 0, 1 and 2 each allow another attempt, so up to four requests run before false
        // with code -1 is reported.
        if (retryCount < MAX_RETRIES) {
            retryCount++;
            autoLogin();
        } else {
            if (callback3 != null) {
                callback3.onTokenResult(false, -1);
            }
        }
    }

    public void autoLogin() {
        long now = System.currentTimeMillis();
        // Example: attempts 150 seconds apart exceed the 120000 ms window, so the counter restarts
        // at 0; Math.abs also restarts it if the clock moved backwards.
        if (Math.abs(now - lastAttemptTime) >= RETRY_WINDOW_MS) {
            lastAttemptTime = now;
            retryCount = 0;
        }

        cancel3();
        if (callback3 != null) {
            callback3.onFailure();
        }

        String url = "https://api.books.example/user/login/auto";

        RequestUtil.onPostData(url, null, (task1, event1, message1) -> {
            switch (event1) {
                case 0:
                    // request failed
                    if (!isCancelled()) {
                        break;
                    }
                    retry();
                    break;
                case 5:
                    // response body received
                    if (!isCancelled()) {
                        break;
                    }

                    String responseText = (String) message1;
                    boolean loginSuccess = parseLoginResponse(responseText);

                    if (!loginSuccess) {
                        retry();
                    } else {
                        // A success clears the counter so later failures get the full retry
                        // allowance.
                        retryCount = 0;
                        if (callback3 != null) {
                            callback3.onTokenResult(loginSuccess, errorCode);
                        }
                    }
                    break;
            }
        });
    }

    public void setCallback(TokenCallback callback) {
        callback3 = callback;
    }
}
