/*
 * Recharge list response: an activity time window, the list of ChargeBean items, and one VipItem
 * block whose item_list holds the subscription options. The three nested classes are non-static
 * inner classes, so each instance belongs to an enclosing RechargeListBean.
 */
package com.torbedor.iReader.nativeBookStore.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class RechargeListBean {
    public ActiveTime act_time;
    public ArrayList<ChargeBean> items;
    public VipItem vip_items;

    /**
     * count_down is a long, while act_start and act_end are kept as raw strings and not parsed as
     * times.
     */
    public class ActiveTime {
        public long count_down;
        public String act_start;
        public String act_end;

    }

    public class VipItem implements Serializable {
        public static final long serialVersionUID = -9050593578185386030L;
        public String desc;
        public String area;
        public String channel_id;
        public ArrayList<VipSubItem> item_list;

    }

    public class VipSubItem implements Serializable {
        public static final long serialVersionUID = 6674437674322378897L;

        public int id;
        public String amount;
        public String price_show;
        public int is_recommend;
        public int is_continue;
        public String base_price_show;
        public String week_price_show;
        public String fee_id;
        public String type;  //三个值，周订阅：WEEK，月订阅：MONTH，年订阅：YEAR
        public String desc;

    }
}
