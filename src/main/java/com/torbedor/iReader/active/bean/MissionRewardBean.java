package com.torbedor.iReader.active.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * The rewards page's answer, handed to MissionRewardCallback with its list of items.
 */
@Keep
public class MissionRewardBean implements Serializable {
}
