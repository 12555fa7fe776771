package com.torbedor.iReader.Platform.Share;

import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

/**
 * The default handling of a share's outcome: a failure shows its message (or the generic share
 * failure) as a toast; done, no platform chosen and cancelled stay quiet.
 */
public class ShareStatus implements IShareStatus
{
    @Override
    public void onShareStatus(MessageReq req, int status, String statusDes)
    {
        if (status != 0 && status != 7 && status != 8)
        {
            APP.showToast(TextUtils.isEmpty(statusDes) ? APP.getString(R.string.share_fail) : statusDes);
        }
    }
}
