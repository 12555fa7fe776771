package com.torbedor.iReader.active.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * One row of the rewards page's list.
 */
@Keep
public class MissionRewardItemBean implements Serializable {
}
