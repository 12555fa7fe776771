package com.torbedor.iReader.account;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An open-platform token: the open user id, access token and its lifetime, the auth code and user
 * name handed to the asking app, and the codes of the request that produced it.
 */
public class AuthToken implements Parcelable {
    private int code;
    private int resultCode;
    private String openUid;
    private String accessToken;
    private long expiresIn;
    private String authCode;
    private String userName;

    public AuthToken() {
    }

    protected AuthToken(Parcel in) {
        readFromParcel(in);
    }

    /** Reads the fields back in the order writeToParcel wrote them (used for out-parameters). */
    public void readFromParcel(Parcel in) {
        code = in.readInt();
        resultCode = in.readInt();
        openUid = in.readString();
        accessToken = in.readString();
        expiresIn = in.readLong();
        authCode = in.readString();
        userName = in.readString();
    }

    public static final Creator<AuthToken> CREATOR = new Creator<AuthToken>() {
        @Override
        public AuthToken createFromParcel(Parcel in) {
            return new AuthToken(in);
        }

        @Override
        public AuthToken[] newArray(int size) {
            return new AuthToken[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeInt(resultCode);
        dest.writeString(openUid);
        dest.writeString(accessToken);
        dest.writeLong(expiresIn);
        dest.writeString(authCode);
        dest.writeString(userName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getOpenUid() {
        return openUid;
    }

    public void setOpenUid(String openUid) {
        this.openUid = openUid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
