/*
 * Serializable list of recharge ways, each with an id, a name, a jump_url target, an is_hot flag
 * and a weigth value; RechargeWay is a non-static inner class.
 */
package com.torbedor.iReader.nativeBookStore.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 功能： 充值方式返回实体
 */
public class RechargeWayListBean implements Serializable {

    public static final long serialVersionUID = -7649623840153789628L;

    public ArrayList<RechargeWay> recharge_list;

    public class RechargeWay implements Serializable {
        public static final long serialVersionUID = 4694528249095386155L;

        public int id;
        public String name;
        public String jump_url;
        public int is_hot;
        public int weigth;

    }
}
