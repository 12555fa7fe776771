package com.torbedor.iReader.Platform.Share;

/**
 * Told how a share went: status 0 done, 7 no platform chosen, 8 cancelled, else an error code, with its message.
 */
public interface IShareStatus
{
    void onShareStatus(MessageReq req, int status, String statusDes);
}
