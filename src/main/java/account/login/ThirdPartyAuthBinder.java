/*
 * Connects a third-party authorization flow to an AccountBindTask. authorize registers
 * authCallback with ShareHelper for a share type, and the result goes through onAuthResult, which
 * hands the uid, access token and expiry to loginCallback.bind only when resultCode is 1.
 */
package account.login;

import android.content.Context;

import com.torbedor.iReader.tools.LOG;

import app.auth.AuthToken2;
import app.auth.ShareCallback;
import app.auth.ShareHelper;

public class ThirdPartyAuthBinder
{
    public ShareCallback authCallback = new ShareCallback()
    {
        @Override
        public void onResult(String shareType, int resultCode, AuthToken2 authToken,
                String errorDescription)
        {
            onAuthResult(shareType, resultCode, authToken, errorDescription);
        }
    };
    
    public AccountBindTask loginCallback;

    public ThirdPartyAuthBinder(AccountBindTask callback)
    {
        this.loginCallback = callback;  
    }
    

    public void authorize(Context context, String type)
    {
        ShareHelper.registerCallback(context, type, authCallback);
    }
    
    /**
     * 授权回调
     *
     */
    private void onAuthResult(String shareType, int resultCode, AuthToken2 authToken,
            String errorDescription)
    {
        // One share-type literal maps to 2 and every other type to 0; the value is computed before
        // resultCode is checked, and results other than 1 are dropped without a callback.
        int authorType = shareType.equals("weixin") ? 2 : 0;
        if (resultCode == 1)
        {
            final String uid = authToken.uid;
            final String aToken = authToken.accessToken;
            final String expires = String.valueOf(authToken.expiresIn);
            LOG.I("Author", "authorType:" + shareType + " uid:" + uid + " expires:" + expires);
            if(loginCallback != null) {
                loginCallback.bind(shareType, authorType, uid, aToken, expires);
            }
        }
    }
}
