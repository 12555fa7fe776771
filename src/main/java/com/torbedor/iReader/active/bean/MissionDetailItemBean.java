package com.torbedor.iReader.active.bean;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * One mission of a reward task: its name and progress, its state (0 to do, 1 gifts to claim,
 * 2 claimed) and its gifts; a mission in stages claims the gifts of each stage apart.
 */
@Keep
public class MissionDetailItemBean {
    public static final int STATUS_TODO = 0;
    public static final int STATUS_CLAIMABLE = 1;
    public static final int STATUS_CLAIMED = 2;

    public int id;
    public String name;
    public String progress;
    public int status;
    public List<MissionDetailBean.GiftItem> gifts = new ArrayList<>();
    public List<Stage> stages = new ArrayList<>();

    @Keep
    public static class Stage {
        public String name;
        public int status;
        public List<MissionDetailBean.GiftItem> gifts = new ArrayList<>();
    }
}
