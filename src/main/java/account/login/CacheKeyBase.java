/*
 * Stores a key and repoints ReadStatStore's two static backup-file paths at names built from the
 * key's MD5, so each setKey call changes them process-wide.
 */
package account.login;

import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.MD5;

public abstract class CacheKeyBase
{
    public String key;

    public void setKey(String key)
    {
        this.key = key;
        // A null key is hashed the same as an empty key.
        if (TextUtils.isEmpty(this.key))
        {
            this.key = "";
        }
        String md5 = MD5.getMD5(this.key);
        ReadStatStore.statFilePath = PATH.getBackupDir() + md5 + ".lexp";
        ReadStatStore.statFileName = PATH.getBackupDir() + md5 + ".sexp";
    }
}
