package com.torbedor.iReader.nativeBookStore.model;

/**
 * The store's VIP row: the signed-in user's VIP state, or none.
 */
public class StoreVipItem extends BaseStoreItemBean {
    public VipInfo mVipInfo;

    public StoreVipItem() {
        this.mStyle = "STYPE_VIP";
    }

    public VipInfo getVipInfo() {
        return mVipInfo;
    }

    public void setVipInfo(VipInfo vipInfo) {
        this.mVipInfo = vipInfo;
    }

    public static class VipInfo {
        /**
         * Below zero for a user who is no VIP.
         */
        public int level = -1;
        public boolean renewEnable;
        public String expireAt;

        public int getLevel() {
            return level;
        }

        public boolean isRenewEnable() {
            return renewEnable;
        }

        public String getExpireAt() {
            return expireAt;
        }
    }
}
