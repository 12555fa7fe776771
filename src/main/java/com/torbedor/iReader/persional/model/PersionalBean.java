/*
 * Plain data holder with no behaviour of its own: fields for coin and voucher amounts, two coupon
 * expiry values, level, registration type, status, contact and profile text, a version id and a
 * VipInfoParser. Each field is public and also has a getter and setter that read or write it
 * directly with no checks, so code may use either route and both always see the same value.
 * Unassigned fields stay null for strings and objects and 0 for ints.
 */
package com.torbedor.iReader.persional.model;

import vip.VipInfoParser;

public class PersionalBean {
    public int mCoinAmount;

    public int mCouponExpire;

    public String mCreateTime;

    public String mImageAvatar;

    public int mLevel;

    public String mMail;

    public String mNick;

    public int mPhone;

    /**
     * Kept separate from mCouponExpire; nothing here derives one from the other, so each must be
     * set on its own.
     */
    public int mRealCouponExpire;

    public int mRegType;

    public String mStatus;

    public String mVersionId;

    /**
     * Holds the VipInfoParser reference itself, so the getter hands back that same object and
     * changes made through it are seen by every holder of this bean.
     */
    public VipInfoParser mVipInfo;

    public int mVouncherAmount;

    public int getCoinAmount() {
        return mCoinAmount;
    }

    public int getCouponExpire() {
        return mCouponExpire;
    }

    public String getCreateTime() {
        return mCreateTime;
    }

    public String getImageAvatar() {
        return mImageAvatar;
    }

    public int getLevel() {
        return mLevel;
    }

    public String getMail() {
        return mMail;
    }

    public String getNick() {
        return mNick;
    }

    public int getPhone() {
        return mPhone;
    }

    public int getRealCouponExpire() {
        return mRealCouponExpire;
    }

    public int getRegType() {
        return mRegType;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getVersionId() {
        return mVersionId;
    }

    public VipInfoParser getVipInfo() {
        return mVipInfo;
    }

    public int getVouncherAmount() {
        return mVouncherAmount;
    }

    public void setCoinAmount(int coinAmount) {
        mCoinAmount = coinAmount;
    }

    public void setCouponExpire(int couponExpire) {
        mCouponExpire = couponExpire;
    }

    public void setCreateTime(String createTime) {
        mCreateTime = createTime;
    }

    public void setImageAvatar(String imageAvatar) {
        mImageAvatar = imageAvatar;
    }

    public void setLevel(int level) {
        mLevel = level;
    }

    public void setMail(String mail) {
        mMail = mail;
    }

    public void setNick(String nick) {
        mNick = nick;
    }

    public void setPhone(int phone) {
        mPhone = phone;
    }

    public void setRealCouponExpire(int realCouponExpire) {
        mRealCouponExpire = realCouponExpire;
    }

    public void setRegType(int regType) {
        mRegType = regType;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public void setVersionId(String versionId) {
        mVersionId = versionId;
    }

    public void setVipInfo(VipInfoParser vipInfo) {
        mVipInfo = vipInfo;
    }

    public void setVouncherAmount(int vouncherAmount) {
        mVouncherAmount = vouncherAmount;
    }

}
