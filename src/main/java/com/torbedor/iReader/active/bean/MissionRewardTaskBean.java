package com.torbedor.iReader.active.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * One task of the rewards page: its id and names, and where its "go" button leads (op_info.url).
 * Passed to the task detail screen as the "task_info" extra.
 */
@Keep
public class MissionRewardTaskBean implements Serializable {
    public int id;
    public String name;
    public String display_name;
    public OpInfo op_info;

    @Keep
    public static class OpInfo implements Serializable {
        public String url;
    }
}
