package com.torbedor.iReader.active.bean;

import androidx.annotation.Keep;

/**
 * Detail of a reward task; its gifts are claimed one by one (GiftItem: id and name).
 */
@Keep
public class MissionDetailBean {

    @Keep
    public static class GiftItem {
        public int id;
        public String name;
    }
}
