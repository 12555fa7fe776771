package com.torbedor.iReader.active.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * One row of the rewards page's list.
 */
@Keep
public class MissionRewardItemBean implements Serializable {
    /** The task the row opens (the row's tag), its description and icon. */
    public MissionRewardTaskBean task;
    public String description;
    public String iconUrl;
}
