package model;

import java.util.ArrayList;

/**
 * A welfare gift activity as the gift page shows it: header, description and button, whether its
 * reward can be / was received, where its link goes, and its steps (tasks) or rewards (items).
 */
public class UploaderBase {
    public String activityId;
    public String rewardId;
    public String subTitle;
    public String headImageUrl;
    public String description;
    public String buttonText;
    public String jumpUrl;
    public boolean receivable;
    public boolean received;
    public ArrayList<GiftTask> tasks = new ArrayList<GiftTask>();
    public ArrayList<GiftItem> items = new ArrayList<GiftItem>();
}
