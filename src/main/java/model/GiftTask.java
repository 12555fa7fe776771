package model;

import java.util.ArrayList;

/**
 * One step of a welfare gift (e.g. a day of a sign-in run): its time and text, whether it can be
 * taken yet and whether it was taken, the reward id to claim and the rewards it gives.
 */
public class GiftTask {
    public String time;
    public String text;
    public boolean available;
    public boolean received;
    public String rewardId;
    public ArrayList<GiftItem> rewards = new ArrayList<GiftItem>();
}
